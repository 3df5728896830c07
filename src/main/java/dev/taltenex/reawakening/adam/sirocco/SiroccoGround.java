package dev.taltenex.reawakening.adam.sirocco;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.Heightmap;

/** Where the storm's eye can stand: scanning down from a little above the current height, the
 * first block with collision that has free space above it. Falls back to the heightmap surface
 * when nothing is found in range. */
final class SiroccoGround {
    /** Blocks above the current height the scan starts at. */
    private static final int UP = 3;
    /** How many blocks below the start the scan reaches. */
    private static final int DOWN = 32;

    private SiroccoGround() {}

    static double at(ServerLevel level, double x, double y, double z) {
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        int bx = (int) Math.floor(x);
        int bz = (int) Math.floor(z);
        // Scans from floor(y)+3 down to floor(y)−29 inclusive, 33 blocks, stopping at the world's
        // minimum build height.
        for (int by = (int) Math.floor(y) + UP; by >= (int) Math.floor(y) + UP - DOWN
                && by >= level.getMinBuildHeight(); by--) {
            at.set(bx, by, bz);
            if (level.getBlockState(at).getCollisionShape(level, at).isEmpty()) continue;
            at.set(bx, by + 1, bz);
            // The stand needs a collision block with a non-colliding block above it. The result is
            // the top face of the solid block.
            if (!level.getBlockState(at).getCollisionShape(level, at).isEmpty()) continue;
            return by + 1;
        }
        // The heightmap gives the first free height above the surface at this column. The 0 passed
        // as y has no effect.
        BlockPos top = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
            new BlockPos(bx, 0, bz));
        return top.getY();
    }
}
