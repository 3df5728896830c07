package dev.taltenex.reawakening.omega;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Helpers for Boom Tube transit: picking a landing spot and teleporting there.
 */
public final class BoomTubeTravel {
    /**
     * Horizontal coordinates beyond this are refused, just inside the ±3.0E7 world limit.
     */
    private static final double LIMIT = 2.9999E7;
    private static final int SEARCH = 24;

    private BoomTubeTravel() {}

    /**
     * The requested point (height clamped to the build range) if the entity fits there, otherwise
     * the nearest height within {@link #SEARCH} blocks above or below where it fits, checking above
     * first. Returns null for non-finite or out-of-world coordinates, points outside the world
     * border, or when no room is found.
     */
    public static Vec3 safeSpot(ServerLevel level, Entity entity, double x, double y, double z) {
        if (!Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z)
                || Math.abs(x) > LIMIT || Math.abs(z) > LIMIT) {
            return null;
        }
        BlockPos requested = BlockPos.containing(x, y, z);
        if (!level.getWorldBorder().isWithinBounds(requested)) {
            return null;
        }
        double minimumY = level.getMinBuildHeight();
        // Lowers the ceiling by the entity's height so its whole box stays under the build limit.
        double maximumY = level.getMaxBuildHeight() - entity.getBbHeight();
        double start = Math.max(minimumY, Math.min(maximumY, y));
        // Loads the target chunk so noCollision sees real blocks.
        level.getChunk(requested);

        // Tries the start height once, then +d before -d, e.g. 64, 65, 63, 66, 62, out to ±24. Any
        // fractional part of y is kept.
        for (int distance = 0; distance <= SEARCH; distance++) {
            int[] directions = distance == 0
                    ? new int[] { 1 }
                    : new int[] { 1, -1 };
            for (int direction : directions) {
                double candidateY = start + direction * distance;
                if (candidateY < minimumY || candidateY > maximumY) {
                    continue;
                }
                Vec3 candidate = new Vec3(x, candidateY, z);
                if (level.noCollision(entity, entity.getDimensions(entity.getPose()).makeBoundingBox(candidate))) {
                    return candidate;
                }
            }
        }
        return null;
    }

    /**
     * Teleport an entity through the regular teleport path, keeping its pitch; the yaw is replaced
     * when one is given. Returns whether the teleport succeeded.
     */
    public static boolean send(Entity entity, ServerLevel level, Vec3 position, Float yaw) {
        // Resets fall distance so a drop or a high start is not taken as a fall on arrival.
        entity.resetFallDistance();
        // Passing an empty relative-flag set makes every coordinate and rotation absolute.
        return entity.teleportTo(level, position.x, position.y, position.z,
                Set.of(), yaw != null ? yaw : entity.getYRot(), entity.getXRot());
    }
}
