/*
 * Handles two stages of the bell chain. In RING, a main-hand right-click on a bell is checked
 * against the mission's dimension and village range, the difficulty and the village test. The raid
 * is then started through callRaid, its id is stored and the stage moves to DEFEND. In DEFEND,
 * watch looks the raid up by that stored id and turns victory, loss, stopping or disappearance
 * into completion or failure. It spawns a captain once all waves are out. raiders reads the same
 * stored id.
 */
package dev.taltenex.reawakening.hv.mission.chain;

import dev.taltenex.reawakening.hv.cutscene.BellVictory;
import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.MissionState;
import dev.taltenex.reawakening.hv.mission.RaidMissions;
import dev.taltenex.reawakening.npc.NpcSupport;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * RING and DEFEND: ringing the village's bell starts a raid, which is then watched
 * until it is won, lost or gone.
 */
@EventBusSubscriber(modid = "reawakening")
public final class RingBellRaid {
	private RingBellRaid() {}

	@SubscribeEvent
	public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
		// The event is handled only for the main hand, so one click is handled once. Non-server
		// players are ignored.
		if (event.getHand() != InteractionHand.MAIN_HAND
				|| !(event.getEntity() instanceof ServerPlayer player)) return;
		BlockPos pos = event.getPos();
		ServerLevel level = player.serverLevel();
		// The bell test comes before the mission lookup, so other block clicks cost only a
		// block-state read.
		if (!level.getBlockState(pos).is(Blocks.BELL)) return;
		ActiveMission mission = RingBell.of(player);
		if (mission == null || RingBellState.stage(mission) != RingBellStage.RING) return;
		// A bell in the wrong dimension or beyond VILLAGE_RANGE gives a message and returns. The
		// stage stays RING, so the player can try another bell.
		if (!level.dimension().location().toString().equals(MissionState.dimension(mission))
				|| RaidPlanTicker.horizontal(pos, RingBellState.village(mission)) > RingBell.VILLAGE_RANGE) {
			player.displayClientMessage(Component.translatable("reawakening.hv.bell.wrong_bell")
					.withStyle(ChatFormatting.RED), true);
			return;
		}
		// On peaceful difficulty, or where the position is not a village, no raid is attempted and
		// the stage stays RING.
		if (level.getDifficulty() == Difficulty.PEACEFUL || !level.isVillage(pos)) {
			player.displayClientMessage(Component.translatable("reawakening.hv.bell.no_raid")
					.withStyle(ChatFormatting.RED), true);
			return;
		}
		Raid raid = callRaid(player, level, pos);
		// A null raid likewise leaves the stage at RING and nothing stored.
		if (raid == null) {
			player.displayClientMessage(Component.translatable("reawakening.hv.bell.no_raid")
					.withStyle(ChatFormatting.RED), true);
			return;
		}
		// The raid id is stored before advancing, so watch and raiders can find the raid from the
		// first DEFEND tick.
		RingBellState.setRaid(mission, raid.getId());
		player.displayClientMessage(Component.translatable("reawakening.hv.bell.rung")
				.withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
		RingBell.advance(player, mission, RingBellStage.DEFEND);
	}

	/**
	 * Starts the raid with a brief raid omen; any omen the player already has is set
	 * aside for the call and put back afterwards.
	 */
	private static Raid callRaid(ServerPlayer player, ServerLevel level, BlockPos pos) {
		// Any existing omen is copied so it can be put back after removeEffect clears it.
		MobEffectInstance taken = player.getEffect(MobEffects.RAID_OMEN);
		if (taken != null) taken = new MobEffectInstance(taken);
		player.removeEffect(MobEffects.RAID_OMEN);
		// A 40-tick, level-0 omen is added with ambient and visible both false, just long enough
		// for createOrExtendRaid to read it.
		player.addEffect(new MobEffectInstance(MobEffects.RAID_OMEN, 40, 0, false, false));
		Raid raid = level.getRaids().createOrExtendRaid(player, pos);
		// The temporary omen is removed straight after the call whether or not a raid came back.
		player.removeEffect(MobEffects.RAID_OMEN);
		if (taken != null) player.addEffect(taken);
		return raid;
	}

	/** The raiders of the bell mission's raid. */
	static List<LivingEntity> raiders(ServerPlayer player, ActiveMission mission) {
		// An unloaded or missing dimension yields an empty list. Otherwise the stored id, -1 when
		// absent, is handed to RaidMissions.raiders.
		ServerLevel level = player.server.getLevel(MissionState.dimensionKey(mission));
		return level == null ? List.of() : RaidMissions.raiders(level, RingBellState.raid(mission));
	}

	/**
	 * DEFEND end states, read off the raid itself: victory completes the mission, a
	 * loss or a missing or stopped raid fails it. Once every wave has spawned, a raid
	 * captain is added.
	 */
	static void watch(ServerPlayer player, ActiveMission mission) {
		ServerLevel level = player.server.getLevel(MissionState.dimensionKey(mission));
		Raid raid = level == null ? null : level.getRaids().get(RingBellState.raid(mission));
		// The checks run in order: a missing raid fails as "lost", then victory, then loss, then
		// stopped; only a raid that is still running reaches the captain check.
		if (raid == null) {
			RingBell.fail(player, mission, "lost");
		} else if (raid.isVictory()) {
			player.displayClientMessage(Component.translatable("reawakening.hv.bell.won")
					.withStyle(ChatFormatting.GOLD), false);
			// The victory cutscene starts at the raid's centre before the mission is completed.
			BellVictory.start(player, level, raid.getCenter());
			RingBell.complete(player, mission);
		} else if (raid.isLoss()) {
			RingBell.fail(player, mission, "loss");
		} else if (raid.isStopped()) {
			RingBell.fail(player, mission, "lost");
		} else if (!RingBellState.bossSpawned(mission) && NpcSupport.on()
				&& raid.getGroupsSpawned() >= raid.getNumGroups(level.getDifficulty())
				&& !raid.getAllRaiders().isEmpty()) {
			// The captain is tried only after every group for the current difficulty has spawned
			// while raiders remain. If RaidBoss.spawn returns null, the flag stays unset and the
			// next watch call tries again.
			Entity captain = RaidBoss.spawn(level, raid, player);
			if (captain != null) {
				RingBellState.setBossSpawned(mission);
				// Recording the captain's UUID under "boss" ties it to the mission's list of
				// spawned entities.
				MissionState.addSpawned(mission, captain.getUUID(), "boss");
				player.displayClientMessage(Component.translatable("reawakening.hv.bell.captain")
						.withStyle(ChatFormatting.RED, ChatFormatting.BOLD), false);
			}
		}
	}
}
