/*
 * Static getters and setters over the mission's state tag, one "bell_"-prefixed key per value.
 * Keys that were never written read as the tag defaults: 0, false or an empty array. So a fresh
 * mission starts at CLUES with empty lists and clear bitmasks. Position lists are stored as packed
 * longs, and each read builds a new list. A change to a list is kept only when it is written back
 * through its setter, as RingBellClues does after moving a clue.
 */
package dev.taltenex.reawakening.hv.mission.chain;

import dev.taltenex.reawakening.hv.mission.ActiveMission;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

/**
 * Reads and writes the bell chain's data in the mission's {@code state}: the stage,
 * the village, the clues, the fortification marks and placement bits, and the raid.
 */
final class RingBellState {
	private static final String STAGE = "bell_stage";
	private static final String VILLAGE = "bell_village";
	private static final String CLUES = "bell_clues";
	private static final String SEEN = "bell_seen";
	/**
	 * Bit i stands for clue index i, the same indexing SEEN uses.
	 */
	private static final String CLUES_SET = "bell_clues_set"; // bit per marker already laid
	private static final String MARKS = "bell_marks";
	/**
	 * Bit i stands for fortification mark i, in the order setMarks stored them.
	 */
	private static final String PLACED = "bell_placed"; // bit per strongpoint holding
	private static final String KIT = "bell_kit";
	private static final String SHELTERED = "bell_sheltered";
	private static final String RAID = "bell_raid";
	private static final String BOSS = "bell_boss";
	private static final String ELDER_POS = "bell_elder";

	private RingBellState() {}

	static RingBellStage stage(ActiveMission mission) {
		// The stage is kept as its ordinal, so reordering RingBellStage changes the meaning of
		// saved values. byIndex turns any out-of-range index into CLUES.
		return RingBellStage.byIndex(mission.state.getInt(STAGE));
	}

	static void setStage(ActiveMission mission, RingBellStage stage) {
		mission.state.putInt(STAGE, stage.ordinal());
	}

	static BlockPos village(ActiveMission mission) {
		// A mission with no stored village reads back as the position packed in the long 0, the
		// origin.
		return BlockPos.of(mission.state.getLong(VILLAGE));
	}

	static void setVillage(ActiveMission mission, BlockPos at) {
		mission.state.putLong(VILLAGE, at.asLong());
	}

	static List<BlockPos> clues(ActiveMission mission) {
		// A fresh list is returned each call; editing it alone changes nothing stored.
		return longs(mission.state.getLongArray(CLUES));
	}

	static void setClues(ActiveMission mission, List<BlockPos> clues) {
		mission.state.putLongArray(CLUES, toLongs(clues));
	}

	/** Bit per marker the player has found, by clue index. */
	static int seen(ActiveMission mission) {
		return mission.state.getInt(SEEN);
	}

	static void setSeen(ActiveMission mission, int seen) {
		mission.state.putInt(SEEN, seen);
	}

	/** Bit per marker actually laid. */
	static int cluesSet(ActiveMission mission) {
		return mission.state.getInt(CLUES_SET);
	}

	static void setCluesSet(ActiveMission mission, int cluesSet) {
		mission.state.putInt(CLUES_SET, cluesSet);
	}

	/** The fortification spots. */
	static List<BlockPos> marks(ActiveMission mission) {
		return longs(mission.state.getLongArray(MARKS));
	}

	static void setMarks(ActiveMission mission, List<BlockPos> marks) {
		mission.state.putLongArray(MARKS, toLongs(marks));
	}

	static int placed(ActiveMission mission) {
		return mission.state.getInt(PLACED);
	}

	static void setPlaced(ActiveMission mission, int placed) {
		mission.state.putInt(PLACED, placed);
	}

	static boolean kitGiven(ActiveMission mission) {
		return mission.state.getBoolean(KIT);
	}

	static void setKitGiven(ActiveMission mission) {
		mission.state.putBoolean(KIT, true);
	}

	static int sheltered(ActiveMission mission) {
		return mission.state.getInt(SHELTERED);
	}

	static void setSheltered(ActiveMission mission, int sheltered) {
		mission.state.putInt(SHELTERED, sheltered);
	}

	/** The id of the village's raid, or -1 if none is stored. */
	static int raid(ActiveMission mission) {
		// contains separates a stored 0 from an absent key, which getInt would also read as 0.
		return mission.state.contains(RAID) ? mission.state.getInt(RAID) : -1;
	}

	static void setRaid(ActiveMission mission, int raid) {
		mission.state.putInt(RAID, raid);
	}

	static boolean bossSpawned(ActiveMission mission) {
		return mission.state.getBoolean(BOSS);
	}

	static void setBossSpawned(ActiveMission mission) {
		mission.state.putBoolean(BOSS, true);
	}

	static BlockPos elderPos(ActiveMission mission) {
		// Stored and read the same packed-long way as the village.
		return BlockPos.of(mission.state.getLong(ELDER_POS));
	}

	static void setElderPos(ActiveMission mission, BlockPos pos) {
		mission.state.putLong(ELDER_POS, pos.asLong());
	}

	private static List<BlockPos> longs(long[] packed) {
		List<BlockPos> list = new ArrayList<>();
		// List order follows array order, so index i keeps matching bit i in the seen, laid and
		// placed masks.
		for (long l : packed) list.add(BlockPos.of(l));
		return list;
	}

	private static long[] toLongs(List<BlockPos> list) {
		long[] packed = new long[list.size()];
		// Positions are packed with asLong, the inverse of the BlockPos.of used when reading.
		for (int i = 0; i < packed.length; i++) packed[i] = list.get(i).asLong();
		return packed;
	}
}
