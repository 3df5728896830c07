package dev.taltenex.reawakening.hv.mission.chain;

import dev.taltenex.reawakening.hv.mission.site.Ground;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Fortification spots spread evenly around the village: each spot sees the sky,
 * lies within {@link #CLIMB} blocks of the village's height, and stands on natural
 * ground if possible, otherwise on anything that isn't built.
 */
final class RingBellSpots {
	private static final int[] RADII = {30, 26, 34, 22, 38, 42};
	private static final double[] SWAY = {0, 0.12, -0.12, 0.25, -0.25, 0.38, -0.38};
	private static final int CLIMB = 12;

	private RingBellSpots() {}

	/** Up to {@code count} spots around, first pass strict, second pass anything not built. */
	static List<BlockPos> choose(ServerLevel level, BlockPos village, int count) {
		List<BlockPos> picked = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			double base = 2 * Math.PI * i / count + Math.PI / count;
			BlockPos spot = pick(level, village, base, true);
			if (spot == null) spot = pick(level, village, base, false);
			if (spot != null && !picked.contains(spot)) picked.add(spot);
		}
		return picked;
	}

	/** Whether the four axis points at the outermost radius are in loaded chunks. */
	static boolean loaded(ServerLevel level, BlockPos village) {
		int outermost = RADII[RADII.length - 1];
		return level.hasChunkAt(village.offset(outermost, 0, 0))
				&& level.hasChunkAt(village.offset(-outermost, 0, 0))
				&& level.hasChunkAt(village.offset(0, 0, outermost))
				&& level.hasChunkAt(village.offset(0, 0, -outermost));
	}

	private static BlockPos pick(ServerLevel level, BlockPos village, double base, boolean strict) {
		for (int radius : RADII) {
			for (double sway : SWAY) {
				double angle = base + sway;
				BlockPos spot = Ground.surface(level,
						village.getX() + (int) Math.round(Math.cos(angle) * radius),
						village.getZ() + (int) Math.round(Math.sin(angle) * radius));
				if (spot == null || Math.abs(spot.getY() - village.getY()) > CLIMB
						|| !level.canSeeSky(spot)) continue;
				BlockState below = level.getBlockState(spot.below());
				if (strict ? natural(below) : !built(below)) return spot;
			}
		}
		return null;
	}

	/** Ground enough — the strict pass. */
	private static boolean natural(BlockState state) {
		return state.is(BlockTags.DIRT) || state.is(BlockTags.SAND) || state.is(Blocks.DIRT_PATH)
				|| state.is(Blocks.GRAVEL) || state.is(Blocks.SNOW_BLOCK)
				|| state.is(BlockTags.BASE_STONE_OVERWORLD) || state.is(Blocks.SANDSTONE)
				|| state.is(Blocks.FARMLAND) || state.is(BlockTags.TERRACOTTA);
	}

	/** Building blocks the fallback pass won't place a spot on. */
	private static boolean built(BlockState state) {
		return state.is(BlockTags.PLANKS) || state.is(BlockTags.STAIRS) || state.is(BlockTags.SLABS)
				|| state.is(BlockTags.WOOL) || state.is(BlockTags.LOGS) || state.is(Blocks.HAY_BLOCK)
				|| state.is(Blocks.BELL);
	}
}
