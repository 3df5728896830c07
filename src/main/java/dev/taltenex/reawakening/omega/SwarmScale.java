package dev.taltenex.reawakening.omega;

/**
 * Mastery scaling for the parademon swarm: it starts growing past level 9 and stops
 * at level {@value #TOP_LEVEL}.
 *
 * <p>tiers:
 * <pre>
 *   level   per-cast   max alive     lifetime
 *    ≤9        3          6            1m
 *    10        4          7            2m
 *    11        6          8            4m
 *    12        8         10            6m
 *    13       10         12            9m
 *    14       12         13           12m
 *    15       15         15           15m   ← cap
 * </pre>
 */
public final class SwarmScale {

    /** The level at which the swarm stops growing. */
    public static final int TOP_LEVEL = 15;

    /**
     * All three tables must have the same length; step indexes all of them. In every tier the
     * per-cast count is at most max alive.
     */
    private static final int[] PER_CALL = {3, 4, 6, 8, 10, 12, 15};
    private static final int[] MAX_ALIVE = {6, 7, 8, 10, 12, 13, 15};
    private static final int[] MINUTES = {1, 2, 4, 6, 9, 12, 15};

    private SwarmScale() {
    }

    /** The tier a mastery level sits in, as an index into the tables. */
    private static int step(int level) {
        // Level 9 and below map to 0, and 15 and above map to 6. Example: level 12 gives step 3,
        // which means 8 per cast, 10 alive and 6 minutes.
        return Math.max(0, Math.min(PER_CALL.length - 1, level - 9));
    }

    /** How many parademons one cast summons. */
    public static int perCall(int level) {
        return PER_CALL[step(level)];
    }

    /** The most that may live at once; a cast past this discards the oldest. */
    public static int maxAlive(int level) {
        return MAX_ALIVE[step(level)];
    }

    /** How long each parademon lasts, in ticks. */
    public static int lifetime(int level) {
        // 1200 ticks per minute, so level 15 gives 18000.
        return MINUTES[step(level)] * 1200;
    }
}
