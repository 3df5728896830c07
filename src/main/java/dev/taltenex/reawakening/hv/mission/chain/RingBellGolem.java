/*
 * Reacts to each iron golem that newly joins a server level and was created by a player. It checks
 * every online player for a bell mission in the GUARDIAN stage whose dimension matches and whose
 * village lies within VILLAGE_RANGE horizontally of the golem. Each player who matches is told and
 * advanced to REPORT_GUARDIAN, so one golem can advance several players at once.
 */
package dev.taltenex.reawakening.hv.mission.chain;

import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.MissionState;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.IronGolem;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * Event bridge: GUARDIAN waits for a player-built iron golem appearing near the village.
 */
@EventBusSubscriber(modid = "reawakening")
public final class RingBellGolem {
	private RingBellGolem() {}

	@SubscribeEvent
	public static void onJoin(EntityJoinLevelEvent event) {
		// loadedFromDisk excludes golems that reappear when their chunk loads, so only a golem
		// joining fresh can count.
		if (event.loadedFromDisk() || !(event.getEntity() instanceof IronGolem golem)
				|| !golem.isPlayerCreated() || !(event.getLevel() instanceof ServerLevel level)) return;
		// The dimension is turned into its resource-location string because that is the form
		// MissionState.dimension is compared with.
		String dimension = level.dimension().location().toString();
		for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
			ActiveMission mission = RingBell.of(player);
			if (mission == null || RingBellState.stage(mission) != RingBellStage.GUARDIAN
					|| !dimension.equals(MissionState.dimension(mission))) continue;
			if (RaidPlanTicker.horizontal(golem.blockPosition(), RingBellState.village(mission)) > RingBell.VILLAGE_RANGE) continue;
			player.displayClientMessage(Component.translatable("reawakening.hv.bell.golem_built")
					.withStyle(ChatFormatting.AQUA), true);
			RingBell.advance(player, mission, RingBellStage.REPORT_GUARDIAN);
		}
	}
}
