package dev.taltenex.reawakening.surfer.blade;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Measures how much free space lies along a direction ahead of a player, one probe at a time. */
final class LungePath {
    private static final double STEP = 0.25;

    private LungePath() {}

    /** Farthest collision-free distance along {@code dir} up to {@code maxDist}, in {@link #STEP} increments. */
    static double room(ServerPlayer player, Vec3 dir, double maxDist) {
        // The box is shrunk slightly so surfaces the player already touches don't count as
        // blocked.
        AABB box = player.getBoundingBox().deflate(0.05);
        double clear = 0;
        // The 1e-6 keeps the last step when maxDist is an exact multiple of STEP. The loop stops
        // at the first blocked probe, so the result is 0 if even 0.25 is blocked.
        for (double d = STEP; d <= maxDist + 1e-6; d += STEP) {
            if (!player.level().noCollision(player, box.move(dir.scale(d)))) break;
            clear = d;
        }
        return clear;
    }
}
