package dev.taltenex.reawakening.omega.projection;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The crater: the fist punches a dished pit into the floor. Only blocks up to a hardness cap
 * break, without drops.
 */
final class ProjectionCrater {
    /** Horizontal radius. */
    private static final double RADIUS = 2.5;

    /** Depth squash: down-offsets are weighted this much heavier, carving a dish not a hole. */
    private static final double DEPTH_SQUASH = 1.8;

    /** Hardest block the slam breaks. */
    private static final float MAX_HARDNESS = 3.0f;

    private ProjectionCrater() {
    }

    static void smash(ServerLevel level, ServerPlayer owner, Vec3 ground) {
        // Centre is the block under the ground point.
        BlockPos center = BlockPos.containing(ground.x, ground.y - 0.5, ground.z);
        int c = (int) Math.ceil(RADIUS);
        // Rows 1 and 2 above the centre are cleared flat within the radius.
        for (int dy = 2; dy >= -c; dy--) {
            for (int dx = -c; dx <= c; dx++) {
                for (int dz = -c; dz <= c; dz++) {
                    // At dy=-1, dd² is 3.24, leaving dx²+dz² ≤ 3.01. At dy=-2, dd² is 12.96, which
                    // exceeds 6.25, so only one layer below the centre is carved.
                    double dd = dy < 0 ? dy * DEPTH_SQUASH : 0; // flat above, dished below
                    if (dx * dx + dz * dz + dd * dd > RADIUS * RADIUS) {
                        continue;
                    }
                    BlockPos pos = center.offset(dx, dy, dz);
                    if (breakable(level, owner, pos, level.getBlockState(pos))) {
                        // No drops; the break is attributed to the owner.
                        level.destroyBlock(pos, false, owner);
                    }
                }
            }
        }
    }

    /** Whether the slam may break this block for the owner. */
    private static boolean breakable(ServerLevel level, ServerPlayer owner, BlockPos pos, BlockState state) {
        // Blocks with block entities and blocks holding fluid are never broken.
        if (state.isAir() || state.hasBlockEntity() || !state.getFluidState().isEmpty()) {
            return false;
        }
        if (state.is(BlockTags.WITHER_IMMUNE)) {
            return false; // never break wither-immune blocks
        }
        float hard = state.getDestroySpeed(level, pos);
        // Negative hardness means unbreakable. mayInteract applies the level's interaction rules
        // for the owner.
        return hard >= 0 && hard <= MAX_HARDNESS && level.mayInteract(owner, pos);
    }
}
