package dev.taltenex.reawakening.adam.client;

import dev.taltenex.reawakening.adam.cape.CapeSand;

import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Finds a player's cape sand stream by its synced owner id.
 */
final class CapeLink {
    private static final double SEARCH = 64.0;

    private CapeLink() {
    }

    /** The first stream owned by this player within range that is not removed, or null. */
    static CapeSand of(Player player) {
        // Searches 64 blocks around the player, leaving out the player itself.
        for (Entity entity : player.level().getEntities(player,
                player.getBoundingBox().inflate(SEARCH), candidate -> candidate instanceof CapeSand sand
                        && sand.ownerId() == player.getId())) {
            // Removed streams are skipped, and if several match, the first found wins.
            if (!entity.isRemoved()) return (CapeSand) entity;
        }
        return null;
    }

    /** How much of the cape is on the back: 1 while whole, 0 once it has all poured out. */
    static float present(Player player, float partialTicks) {
        CapeSand stream = CapeLink.of(player);
        // With no stream, the cape is whole.
        if (stream == null) return 1.0F;
        if (stream.returning() > 0) {
            float back = stream.returning() + partialTicks;
            // Stays 0 for the first 4 ticks of the return, then reaches 1 at pourBack. With
            // pourBack 20, 12 ticks back gives 8 / 16 = 0.5.
            return Mth.clamp((back - 4.0F) / (stream.pourBack() - 4.0F), 0.0F, 1.0F);
        }
        float out = stream.age() + partialTicks;
        // Empties 2 ticks before pourOut ends. With pourOut 22, age 10 gives 1 - 10 / 20 = 0.5.
        return Mth.clamp(1.0F - out / (stream.pourOut() - 2.0F), 0.0F, 1.0F);
    }

    /** A point behind the upper back, at 72% of the entity's height, following the body's yaw. */
    static Vec3 back(Entity owner, float partialTicks) {
        // Players use interpolated body yaw, so the point follows the torso rather than the head.
        // The sine and negative cosine give the direction opposite to facing.
        float yaw = (owner instanceof Player player
                ? Mth.lerp(partialTicks, player.yBodyRotO, player.yBodyRot) : owner.getYRot()) * Mth.DEG_TO_RAD;
        Vec3 behind = new Vec3(Mth.sin(yaw), 0.0, -Mth.cos(yaw)).scale(0.3);
        return owner.getPosition(partialTicks).add(0.0, owner.getBbHeight() * 0.72, 0.0).add(behind);
    }
}
