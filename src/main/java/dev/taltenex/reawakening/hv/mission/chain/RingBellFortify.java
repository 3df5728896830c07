package dev.taltenex.reawakening.hv.mission.chain;

import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** FORTIFY — place {@link #defends defense blocks} at the marked spots. */
final class RingBellFortify {
	/** How close to the village before the spots are judged and marked. */
	private static final double NEAR_VILLAGE = 56.0;

	private RingBellFortify() {}

	static void tick(ServerPlayer player, ServerLevel level, ActiveMission mission) {
		BlockPos village = RingBellState.village(mission);
		if (RingBellState.marks(mission).isEmpty()) {
			if (RaidPlanTicker.horizontal(player.blockPosition(), village) > NEAR_VILLAGE) return;
			List<BlockPos> spots = RingBellSpots.choose(level, village, RingBellStage.FORTIFY.count);
			// Fewer spots are accepted only once the ground around is loaded; otherwise try again.
			if (spots.size() < RingBellStage.FORTIFY.count
					&& (spots.isEmpty() || !RingBellSpots.loaded(level, village))) return;
			RingBellState.setMarks(mission, spots);
			player.displayClientMessage(Component.translatable("reawakening.hv.bell.spots", spots.size())
					.withStyle(ChatFormatting.GOLD), true);
			HvPlayers.sync(player);
			return;
		}

		int placed = RingBellState.placed(mission);
		int now = placedCount(level, mission);
		if (RingBellState.placed(mission) == placed) return; // nothing changed
		if (now >= RingBellState.marks(mission).size()) {
			player.displayClientMessage(Component.translatable("reawakening.hv.bell.fortified")
					.withStyle(ChatFormatting.AQUA), true);
			RingBell.advance(player, mission, RingBellStage.GUARDIAN);
		} else {
			HvPlayers.sync(player);
		}
	}

	/** Refresh every spot that's in a loaded chunk; count what holds. */
	private static int placedCount(ServerLevel level, ActiveMission mission) {
		List<BlockPos> spots = RingBellState.marks(mission);
		int placed = RingBellState.placed(mission);
		for (int i = 0; i < spots.size(); i++) {
			BlockPos spot = spots.get(i);
			if (!level.isLoaded(spot)) continue; // unloaded spots keep their last state
			placed = defends(level.getBlockState(spot)) ? placed | 1 << i : placed & ~(1 << i);
		}
		RingBellState.setPlaced(mission, placed);
		return Integer.bitCount(placed);
	}

	/** Fences and torches count as defenses. */
	static boolean defends(BlockState state) {
		return state.is(BlockTags.FENCES)
				|| state.is(Blocks.TORCH) || state.is(Blocks.SOUL_TORCH);
	}
}
