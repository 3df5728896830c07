package dev.taltenex.reawakening.surfer.board;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client mirror of each player's Surfer flight stage, fed by {@link SurfPayload}.
 */
public final class SurfView {

    private SurfView() {}

    /** A player's Surfer stage, by id — none, airborne, or riding the board. */
    public static final int NONE = 0;
    public static final int FLYING = 1;
    public static final int BOARD = 2;

    private static final Map<Integer, Integer> STAGE = new ConcurrentHashMap<>();

    public static int stage(int playerId) {
        return STAGE.getOrDefault(playerId, NONE);
    }

    public static boolean flying(int playerId) {
        // True for FLYING and BOARD alike, since only non-NONE stages are ever kept.
        return STAGE.containsKey(playerId);
    }

    public static boolean riding(int playerId) {
        return stage(playerId) == BOARD;
    }

    public static void set(int playerId, int stage) {
        // NONE is never stored, so the map holds only players with a non-NONE stage.
        if (stage == NONE) STAGE.remove(playerId);
        else STAGE.put(playerId, stage);
    }

    /** The players currently mid-flight — every player {@link #flying}. */
    public static Set<Integer> fliers() {
        // This is a live view of the map, so it changes as stages are set or cleared.
        return STAGE.keySet();
    }

    public static void clear() {
        STAGE.clear();
    }
}
