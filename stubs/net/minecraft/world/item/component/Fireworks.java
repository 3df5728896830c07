// Stand-in for Minecraft 1.21.1: Fireworks, written from how reAwakening calls it.
package net.minecraft.world.item.component;

import java.util.List;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;

public record Fireworks(int flightDuration, List<FireworkExplosion> explosions) {
    /**
     * This codec handles only NBT compounds; the game's works with any format.
     */
    public static final Codec<Fireworks> CODEC = Codec.of(f -> {
        CompoundTag tag = new CompoundTag();
        tag.putInt("flight_duration", f.flightDuration);
        tag.put("explosions", FireworkExplosion.CODEC.listOf().write(f.explosions));
        return tag;
    }, t -> {
        CompoundTag tag = (CompoundTag) t;
        return new Fireworks(tag.getInt("flight_duration"),
                tag.contains("explosions") ? FireworkExplosion.CODEC.listOf().read(tag.get("explosions")) : List.of());
    });
}
