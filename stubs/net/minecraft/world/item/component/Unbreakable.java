// Stand-in for Minecraft 1.21.1: Unbreakable, written from how reAwakening calls it.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;

public record Unbreakable(boolean showInTooltip) {
    public static final Codec<Unbreakable> CODEC = Codec.of(u -> {
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("show_in_tooltip", u.showInTooltip);
        return tag;
    }, t -> new Unbreakable(!(t instanceof CompoundTag c) || !c.contains("show_in_tooltip") || c.getBoolean("show_in_tooltip")));
}
