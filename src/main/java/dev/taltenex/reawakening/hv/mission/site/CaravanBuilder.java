/*
 * Finds a flat, unclaimed patch near a point and builds a wagon there. build tries random spots
 * and facings, and fits accepts a spot only if the ground height spread is small, the wagon's box,
 * grown by 3 blocks, misses every taken box, and the volume is open. place then clears the volume,
 * removes logs left above it, patches holes under the floor with coarse dirt, sets the blueprint
 * parts, and refreshes fence shapes last. Every position goes through at, which maps local (u
 * along the facing, y up, w across) coordinates onto the world, centred across the width.
 */
package dev.taltenex.reawakening.hv.mission.site;

import dev.taltenex.reawakening.hv.mission.CaravanStyle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class CaravanBuilder {

    /**
     * Footprint size: LENGTH runs along the facing and WIDTH runs across it.
     */
    private static final int LENGTH = 11;
    private static final int WIDTH = 7;
    /**
     * Serves both as the largest ground height spread fits accepts and as the search reach on the
     * first try.
     */
    private static final int MAX_STEP = 2;

    private CaravanBuilder() {}

    /**
     * cargo holds the subset of built positions whose blueprint part is flagged as cargo. box is
     * the footprint from the base height up to the blueprint height.
     */
    public record Wagon(List<BlockPos> cargo, AABB box, List<BlockPos> built) {}

    /**
     * Returns null when all 88 tries fail. The first 64 tries treat logs as blocking, and only the
     * last 24 allow logs inside the volume to be cleared.
     */
    public static Wagon build(ServerLevel level, BlockPos origin, int radius, CaravanStyle style, List<AABB> taken) {
        for (boolean clearTrees : new boolean[] { false, true }) {
            int tries = clearTrees ? 24 : 64;
            for (int i = 0; i < tries; i++) {
                Direction facing = Direction.Plane.HORIZONTAL.getRandomDirection(level.getRandom());
                // Reach grows with the try count and is capped at radius. With radius 16 and 64
                // tries: i=0 gives 2, i=32 gives 2+512/64=10, and i=63 gives 2+15=17, capped to
                // 16.
                int reach = Math.min(radius, MAX_STEP + i * radius / tries);
                BlockPos spot = origin.offset(
                        level.getRandom().nextInt(reach * 2 + 1) - reach, 0,
                        level.getRandom().nextInt(reach * 2 + 1) - reach);
                // fits returns the y the wagon floor sits on, which is the highest ground under
                // the footprint, or null.
                Integer y = fits(level, spot, facing, style, taken, clearTrees);
                if (y != null) {
                    return place(level, spot.atY(y), facing, style);
                }
            }
        }
        return null;
    }

    /**
     * w=3 (WIDTH/2) lies on base, and w grows toward the clockwise side. Facing north (z step -1,
     * side east), u=2 and w=0 give an offset of x -3, z -2.
     */
    private static BlockPos at(BlockPos base, Direction facing, int u, int y, int w) {
        Direction side = facing.getClockWise();
        int center = WIDTH / 2;
        return base.offset(
                facing.getStepX() * u + side.getStepX() * (w - center), y,
                facing.getStepZ() * u + side.getStepZ() * (w - center));
    }

    private static int height(CaravanStyle style) {
        return CaravanBlueprint.height(style);
    }

    private static Integer fits(ServerLevel level, BlockPos base, Direction facing, CaravanStyle style, List<AABB> taken, boolean clearTrees) {
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (int u = 0; u < LENGTH; u++) {
            for (int w = 0; w < WIDTH; w++) {
                BlockPos probe = at(base, facing, u, 0, w);
                // underTrees returns null for an unloaded chunk, fluid, or no ground within its
                // scan; any such column rejects the spot.
                BlockPos sits = Ground.underTrees(level, probe.getX(), probe.getZ());
                if (sits == null) {
                    return null;
                }
                min = Math.min(min, sits.getY());
                max = Math.max(max, sits.getY());
            }
        }
        // Ground heights 64..66 pass, while 64..67 are rejected.
        if (max - min > MAX_STEP) {
            return null;
        }
        // The 3-block inflation keeps a gap between this wagon and earlier claims.
        AABB over = box(base.atY(max), facing, style).inflate(3.0);
        for (AABB other : taken) {
            if (other.intersects(over)) {
                return null;
            }
        }
        for (int u = 0; u < LENGTH; u++) {
            for (int w = 0; w < WIDTH; w++) {
                for (int y = 0; y < height(style); y++) {
                    // The volume is measured from the highest ground, so columns whose ground is
                    // lower leave gaps below the floor that place later fills.
                    BlockState s = level.getBlockState(at(base.atY(max), facing, u, y, w));
                    // Leaves always pass because place clears the whole volume. Logs pass only on
                    // the second, tree-clearing pass.
                    boolean ok = Ground.isOpen(s) || s.is(BlockTags.LEAVES) || (clearTrees && s.is(BlockTags.LOGS));
                    if (!ok) {
                        return null;
                    }
                }
            }
        }
        return max;
    }

    private static AABB box(BlockPos base, Direction facing, CaravanStyle style) {
        return AABB.encapsulatingFullBlocks(
                at(base, facing, 0, 0, 0),
                at(base, facing, LENGTH - 1, height(style) - 1, WIDTH - 1));
    }

    private static Wagon place(ServerLevel level, BlockPos base, Direction facing, CaravanStyle style) {
        Direction side = facing.getClockWise();
        Direction.Axis across = side.getAxis();
        List<BlockPos> cargo = new ArrayList<>();
        List<BlockPos> built = new ArrayList<>();
        List<BlockPos> fences = new ArrayList<>();

        for (int u = 0; u < LENGTH; u++) {
            for (int w = 0; w < WIDTH; w++) {
                for (int y = 0; y < height(style); y++) {
                    BlockPos pos = at(base, facing, u, y, w);
                    if (!level.getBlockState(pos).isAir()) {
                        // Flag 3 notifies neighbours and sends the change to clients.
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                    }
                }
                BlockPos top = at(base, facing, u, height(style), w);
                // Removes a trunk cut through by the clearing, stacked directly above the volume,
                // up to 32 blocks high.
                for (int i = 0; i < 32 && level.getBlockState(top).is(BlockTags.LOGS); i++) {
                    level.setBlock(top, Blocks.AIR.defaultBlockState(), 3);
                    top = top.above();
                }
                BlockPos floor = at(base, facing, u, -1, w);
                // Fills open blocks under the floor, up to 3 deep, so the wagon does not float.
                // The ground spread allowed by MAX_STEP keeps these gaps within that depth.
                for (int i = 0; i < 3 && Ground.isOpen(level.getBlockState(floor)); i++) {
                    level.setBlock(floor, Blocks.COARSE_DIRT.defaultBlockState(), 2);
                    floor = floor.below();
                }
            }
        }

        // Parts give local coordinates resolved through at, the same mapping fits used.
        for (CaravanBlueprint.Part part : CaravanBlueprint.parts(style, facing)) {
            BlockState state = part.state();
            BlockPos pos = set(level, at(base, facing, part.u(), part.y(), part.w()), state);
            built.add(pos);
            if (part.cargo()) {
                cargo.add(pos);
            }
            if (state.is(BlockTags.FENCES)) {
                fences.add(pos);
            }
        }

        // Fences set before their neighbours existed may have the wrong connections, so their
        // shapes are recomputed once all parts are in place.
        for (BlockPos pos : fences) {
            level.setBlock(pos, Block.updateFromNeighbourShapes(level.getBlockState(pos), level, pos), 2);
        }

        return new Wagon(cargo, box(base, facing, style), built);
    }

    private static BlockPos set(ServerLevel level, BlockPos pos, BlockState state) {
        level.setBlock(pos, state, 3);
        return pos;
    }
}
