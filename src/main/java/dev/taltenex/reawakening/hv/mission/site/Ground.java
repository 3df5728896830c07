/*
 * Terrain tests used to pick mission sites. landAhead predicts from the chunk generator's heights
 * and the biome whether a column is dry, gently sloped land. surface and underTrees read loaded
 * blocks, using isGround and isOpen to classify states. near and nearest search around a point
 * with surface.
 */
package dev.taltenex.reawakening.hv.mission.site;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

public final class Ground {

    /**
     * The largest height spread allowed across the five generator samples in landAhead.
     */
    private static final int MAX_SLOPE = 6;

    private Ground() {}

    public static boolean landAhead(ServerLevel level, int x, int z) {
        return landAhead(level, x, z, false);
    }

    /**
     * The biome is sampled at sea level. When canopy is true, forest, jungle and taiga biomes are
     * rejected as well.
     */
    public static boolean landAhead(ServerLevel level, int x, int z, boolean canopy) {
        Holder<Biome> b = level.getBiome(new BlockPos(x, level.getSeaLevel(), z));
        if (canopy && (b.is(BiomeTags.IS_FOREST) || b.is(BiomeTags.IS_JUNGLE) || b.is(BiomeTags.IS_TAIGA))) {
            return false;
        }
        if (b.is(BiomeTags.IS_OCEAN) || b.is(BiomeTags.IS_DEEP_OCEAN)
                || b.is(BiomeTags.IS_RIVER) || b.is(BiomeTags.IS_BEACH)) {
            return false;
        }
        ChunkGenerator gen = level.getChunkSource().getGenerator();
        RandomState random = level.getChunkSource().randomState();
        int floor = gen.getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, level, random);
        // A gap between the two generator heights means fluid or other non-solid blocks sit above
        // the floor, so the column is rejected.
        if (gen.getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, level, random) != floor) {
            return false;
        }
        if (floor <= level.getSeaLevel()) {
            return false;
        }
        int min = floor;
        int max = floor;
        // Samples 8 blocks out in each cardinal direction. Heights 70, 72, 68, 75 and 71 give a
        // spread of 7, which exceeds 6 and fails.
        int[][] probes = { { 8, 0 }, { -8, 0 }, { 0, 8 }, { 0, -8 } };
        for (int[] p : probes) {
            int edge = gen.getBaseHeight(x + p[0], z + p[1], Heightmap.Types.OCEAN_FLOOR_WG, level, random);
            if (gen.getBaseHeight(x + p[0], z + p[1], Heightmap.Types.WORLD_SURFACE_WG, level, random) != edge) {
                return false;
            }
            min = Math.min(min, edge);
            max = Math.max(max, edge);
        }
        return max - min <= MAX_SLOPE;
    }

    /**
     * Solid, dry, motion-blocking ground that is not part of a tree.
     */
    public static boolean isGround(BlockState s) {
        return !s.isAir()
                && s.getFluidState().isEmpty()
                && s.blocksMotion()
                && !s.is(BlockTags.LEAVES)
                && !s.is(BlockTags.LOGS);
    }

    /**
     * Dry and either air or replaceable.
     */
    public static boolean isOpen(BlockState s) {
        return s.getFluidState().isEmpty() && (s.isAir() || s.canBeReplaced());
    }

    /**
     * Returns the block above the heightmap top when it and the block over it are open and the
     * block under it is ground. Otherwise returns null, including when the chunk is not loaded.
     */
    public static BlockPos surface(ServerLevel level, int x, int z) {
        if (!level.hasChunkAt(new BlockPos(x, 0, z))) {
            return null;
        }
        int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos pos = new BlockPos(x, top, z);
        if (!isGround(level.getBlockState(pos.below()))) {
            return null;
        }
        if (!isOpen(level.getBlockState(pos)) || !isOpen(level.getBlockState(pos.above()))) {
            return null;
        }
        return pos;
    }

    /**
     * The heightmap ignores leaves but counts logs, so the walk steps down past logs and other
     * non-ground blocks. It stops after 40 steps, at the minimum build height, or on fluid,
     * returning null in those cases.
     */
    public static BlockPos underTrees(ServerLevel level, int x, int z) {
        if (!level.hasChunkAt(new BlockPos(x, 0, z))) {
            return null;
        }
        int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos pos = new BlockPos(x, top, z);
        for (int i = 0; i < 40 && pos.getY() > level.getMinBuildHeight(); i++) {
            BlockState under = level.getBlockState(pos.below());
            if (!under.getFluidState().isEmpty()) {
                return null;
            }
            if (isGround(under)) {
                return pos;
            }
            pos = pos.below();
        }
        return null;
    }

    public static boolean isTree(BlockState state) {
        return state.is(BlockTags.LEAVES) || state.is(BlockTags.LOGS);
    }

    /**
     * Returns the first random surface within radius whose height is within 4 of the surface at
     * origin, or any valid surface when origin has none. If every try fails it falls back to the
     * origin surface, which may be null.
     */
    public static BlockPos near(ServerLevel level, BlockPos origin, int radius, int tries) {
        BlockPos anchor = surface(level, origin.getX(), origin.getZ());
        for (int i = 0; i < tries; i++) {
            int x = origin.getX() + level.getRandom().nextInt(radius * 2 + 1) - radius;
            int z = origin.getZ() + level.getRandom().nextInt(radius * 2 + 1) - radius;
            BlockPos spot = surface(level, x, z);
            if (spot == null) {
                continue;
            }
            if (anchor == null || Math.abs(spot.getY() - anchor.getY()) <= 4) {
                return spot;
            }
        }
        return anchor;
    }

    /**
     * Scans square rings of growing half-size d at even offsets and returns the first valid
     * surface. d=2 checks the 8 points with dx and dz in {-2, 0, 2} on the ring edge. An odd
     * radius such as 5 stops at d=4.
     */
    public static BlockPos nearest(ServerLevel level, BlockPos origin, int radius) {
        for (int d = 0; d <= radius; d += 2) {
            for (int dx = -d; dx <= d; dx += 2) {
                for (int dz = -d; dz <= d; dz += 2) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != d) {
                        continue;
                    }
                    BlockPos spot = surface(level, origin.getX() + dx, origin.getZ() + dz);
                    if (spot != null) {
                        return spot;
                    }
                }
            }
        }
        return null;
    }
}
