// Stand-in for Minecraft 1.21.1: FireworkExplosion, written from how reAwakening calls it.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import net.minecraft.nbt.CompoundTag;

public record FireworkExplosion(Shape shape, IntList colors, IntList fadeColors, boolean hasTrail, boolean hasTwinkle) {
    public static final Codec<FireworkExplosion> CODEC = Codec.of(e -> {
        CompoundTag tag = new CompoundTag();
        tag.putString("shape", e.shape.name().toLowerCase(java.util.Locale.ROOT));
        tag.putIntArray("colors", e.colors.toIntArray());
        tag.putIntArray("fade_colors", e.fadeColors.toIntArray());
        tag.putBoolean("has_trail", e.hasTrail);
        tag.putBoolean("has_twinkle", e.hasTwinkle);
        return tag;
    }, t -> {
        CompoundTag tag = (CompoundTag) t;
        // A missing or unknown shape name throws here, where the game's codec returns an error
        // result.
        return new FireworkExplosion(Shape.valueOf(tag.getString("shape").toUpperCase(java.util.Locale.ROOT)),
                IntArrayList.wrap(tag.getIntArray("colors")), IntArrayList.wrap(tag.getIntArray("fade_colors")),
                tag.getBoolean("has_trail"), tag.getBoolean("has_twinkle"));
    });

    public enum Shape {
        SMALL_BALL, LARGE_BALL, STAR, CREEPER, BURST
    }
}
