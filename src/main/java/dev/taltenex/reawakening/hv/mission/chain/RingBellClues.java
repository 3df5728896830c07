/*
 * Runs the CLUES stage once per call: it walks the clue positions in index order and skips the
 * ones already found. A clue not yet laid is laid once the player comes within LAY_AT
 * horizontally. A laid clue counts as found once the player is within VISITED. Two bitmasks in
 * RingBellState, laid and found, use bit i for clue i. Each branch that changes state returns, so
 * at most one clue changes per call. The call that sets the last found bit advances to
 * REPORT_CLUES.
 */
package dev.taltenex.reawakening.hv.mission.chain;

import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.site.Ground;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** CLUES — lay the clue markers as the player nears them and count the ones visited. */
final class RingBellClues {
	/**
	 * Both radii are compared against RaidPlanTicker.horizontal, so height difference plays no
	 * part.
	 */
	private static final double LAY_AT = 48.0;
	private static final double VISITED = 6.0;

	private RingBellClues() {}

	static void tick(ServerPlayer player, ServerLevel level, ActiveMission mission) {
		List<BlockPos> clues = RingBellState.clues(mission);
		int cached = RingBellState.cluesSet(mission);
		int seen = RingBellState.seen(mission);

		for (int i = 0; i < clues.size(); i++) {
			// Clue i owns bit i in both masks, so only the first 32 clues can be tracked in an
			// int.
			int bit = 1 << i;
			if ((seen & bit) != 0) continue;
			BlockPos at = clues.get(i);
			double dist = RaidPlanTicker.horizontal(player.blockPosition(), at);
			if ((cached & bit) == 0) {
				// An out-of-range or unloaded clue is skipped without touching any state, so it is
				// retried on a later tick.
				if (dist > LAY_AT || !level.hasChunkAt(at)) continue;
				BlockPos ground = Ground.nearest(level, at, 8);
				if (ground == null) continue;
				// The stored clue is moved onto the ground found within 8 blocks, so later visit
				// checks measure to the marker itself. setClues then writes the whole list back.
				clues.set(i, ground);
				RingBellState.setClues(mission, clues);
				RingBellState.setCluesSet(mission, cached | bit);
				lay(level, ground, i);
				HvPlayers.sync(player);      // a marker was laid
				return;
			}
			// Only laid clues get past the branch above, so a clue cannot be found before its
			// marker exists.
			if (dist > VISITED) continue;
			int now = seen | bit;
			RingBellState.setSeen(mission, now);
			player.displayClientMessage(Component.translatable("reawakening.hv.bell.clue_found",
					Integer.bitCount(now), clues.size()).withStyle(ChatFormatting.AQUA), true);
			player.playNotifySound(SoundEvents.UI_CARTOGRAPHY_TABLE_TAKE_RESULT, SoundSource.PLAYERS, 1F, 1F);
			// With three clues, the found mask 0b011 plus bit 2 gives 0b111; bitCount 3 equals the
			// list size, so the stage advances.
			if (Integer.bitCount(now) >= clues.size()) {
				RingBell.advance(player, mission, RingBellStage.REPORT_CLUES);
			} else {
				HvPlayers.sync(player);  // a marker was found
			}
			return;
		}
	}

	private static void lay(ServerLevel level, BlockPos ground, int index) {
		for (int dx = -2; dx <= 2; dx++) {
			for (int dz = -2; dz <= 2; dz++) {
				// The 13 cells with |dx|+|dz| ≤ 2 are always tried; each of the 12 outer cells of
				// the 5×5 square is kept with probability one half.
				if (Math.abs(dx) + Math.abs(dz) > 2 && level.getRandom().nextBoolean()) continue;
				// The cells changed are one block below the ground position, and only grass, dirt
				// and podzol are turned into coarse dirt.
				BlockPos cell = ground.offset(dx, -1, dz);
				BlockState state = level.getBlockState(cell);
				if (state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.DIRT) || state.is(Blocks.PODZOL)) {
					level.setBlock(cell, Blocks.COARSE_DIRT.defaultBlockState(), 3);
				}
			}
		}
		// Loot cycles with the clue index: 0 gives a crossbow, 1 a raid leader banner, 2 three
		// arrows; index 3 would give a crossbow again.
		ItemStack loot = switch (index % 3) {
			case 0 -> {
				// A worn crossbow.
				ItemStack crossbow = new ItemStack(Items.CROSSBOW);
				// Damage set to max minus 3 leaves the crossbow three uses from breaking.
				crossbow.setDamageValue(crossbow.getMaxDamage() - 3);
				yield crossbow;
			}
			case 1 -> Raid.getLeaderBannerInstance(level.registryAccess().lookupOrThrow(Registries.BANNER_PATTERN));
			default -> new ItemStack(Items.ARROW, 3);
		};
		ItemEntity drop = new ItemEntity(level, ground.getX() + 0.5, ground.getY() + 0.1, ground.getZ() + 0.5,
				loot, 0.0, 0.0, 0.0);
		// The extended lifetime keeps the drop on the ground longer than a normal item before it
		// despawns.
		drop.setExtendedLifetime();
		level.addFreshEntity(drop);
	}
}
