/*
 * Reads and writes every raid plan field as a primitive under a fixed key in the mission's state
 * tag, so it is saved with the mission. Positions are packed with BlockPos.asLong and position
 * lists become long arrays. Absent keys read as zero or empty, so a new mission starts at RECON
 * with no corners seen and no fires placed.
 */
package dev.taltenex.reawakening.hv.mission.chain;

import dev.taltenex.reawakening.hv.mission.ActiveMission;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

/**
 * Lectura y escritura del estado del plan de raid en la mision. Todo vive en las
 * claves {@code plan_*} de {@link ActiveMission#state}.
 */
final class RaidPlanState {
    private static final String STAGE = "plan_stage";
    private static final String VILLAGE = "plan_village";
    private static final String CORNERS = "plan_corners";
    /**
     * Bit i is set when corner i has been seen, so 0b0101 means corners 0 and 2, which is 2 of 4.
     */
    private static final String SEEN = "plan_seen";
    private static final String STAGING = "plan_staging";
    private static final String MARKS = "plan_marks";
    /**
     * Bit i marks the fire at marks index i as placed, in the same way as the seen mask.
     */
    private static final String PLACED = "plan_placed";
    private static final String CAPTAIN_POS = "plan_captain";
    private static final String READY_AT = "plan_ready_at";

    private RaidPlanState() {}

    static RaidPlanStage stage(ActiveMission m) {
        // The stage is stored as an ordinal, so reordering the enum changes what saved plans mean.
        // Out-of-range values fall back to RECON.
        return RaidPlanStage.byIndex(m.state.getInt(STAGE));
    }

    static void setStage(ActiveMission m, RaidPlanStage stage) {
        m.state.putInt(STAGE, stage.ordinal());
    }

    static BlockPos village(ActiveMission m) {
        return BlockPos.of(m.state.getLong(VILLAGE));
    }

    static void setVillage(ActiveMission m, BlockPos pos) {
        m.state.putLong(VILLAGE, pos.asLong());
    }

    static List<BlockPos> corners(ActiveMission m) {
        // List order is kept through the array, so index i here matches bit i of the seen mask.
        return longs(m.state.getLongArray(CORNERS));
    }

    static void setCorners(ActiveMission m, List<BlockPos> corners) {
        m.state.putLongArray(CORNERS, toLongs(corners));
    }

    static int seen(ActiveMission m) {
        return m.state.getInt(SEEN);
    }

    static void setSeen(ActiveMission m, int seen) {
        m.state.putInt(SEEN, seen);
    }

    static BlockPos staging(ActiveMission m) {
        return BlockPos.of(m.state.getLong(STAGING));
    }

    static void setStaging(ActiveMission m, BlockPos pos) {
        m.state.putLong(STAGING, pos.asLong());
    }

    static List<BlockPos> marks(ActiveMission m) {
        return longs(m.state.getLongArray(MARKS));
    }

    static void setMarks(ActiveMission m, List<BlockPos> marks) {
        m.state.putLongArray(MARKS, toLongs(marks));
    }

    static int placed(ActiveMission m) {
        return m.state.getInt(PLACED);
    }

    static void setPlaced(ActiveMission m, int placed) {
        m.state.putInt(PLACED, placed);
    }

    static BlockPos captainPos(ActiveMission m) {
        return BlockPos.of(m.state.getLong(CAPTAIN_POS));
    }

    static void setCaptainPos(ActiveMission m, BlockPos pos) {
        m.state.putLong(CAPTAIN_POS, pos.asLong());
    }

    static long readyAt(ActiveMission m) {
        // This is an absolute overworld game time. When it is unset it reads 0, so the wait
        // countdown shows 0 seconds.
        return m.state.getLong(READY_AT);
    }

    static void setReadyAt(ActiveMission m, long tick) {
        m.state.putLong(READY_AT, tick);
    }

    private static List<BlockPos> longs(long[] arr) {
        // A new list is built on each call, so changes to it reach the tag only through the
        // setters.
        List<BlockPos> out = new ArrayList<>();
        for (long v : arr) out.add(BlockPos.of(v));
        return out;
    }

    private static long[] toLongs(List<BlockPos> poss) {
        long[] arr = new long[poss.size()];
        for (int i = 0; i < arr.length; i++) arr[i] = poss.get(i).asLong();
        return arr;
    }
}
