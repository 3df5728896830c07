package dev.taltenex.reawakening.magnokinesis;

import com.awakenedmod.awakened.core.PowerService;

import net.minecraft.server.level.ServerPlayer;

// What the flock can carry, and when it joins up.
public final class MagnoProgression {

    private MagnoProgression() {
    }

    // Unlock levels, lowest to highest.
    public static final int RAIL_SHOT_LEVEL = 0;
    public static final int MANIPULATE_LEVEL = 3;
    public static final int IMPALE_LEVEL = 5;
    public static final int CRUCIBLE_LEVEL = 7;
    public static final int FLIGHT_LEVEL = 10;

    public static final int BASE_ORES = 3;
    public static final int MAX_ORES = 9;
    // 3 base + 1 per level past the first reaches 9 at level 7 and stays there.
    public static final int ORES_PER_LEVEL = 1;

    public static int oreCap(int level) {
        // Levels 0 and 1 both give 3, level 2 gives 4, and level 7 onwards gives 9.
        return Math.min(MAX_ORES, BASE_ORES + Math.max(0, level - 1) * ORES_PER_LEVEL);
    }

    public static int oreCap(ServerPlayer player) {
        return oreCap(PowerService.data(player).masteryLevel());
    }

    // The first level whose ORE cap is above `level`'s, or -1 at the ceiling.
    public static int nextOreLevel(int level) {
        // At level 7 or above the cap is already 9.
        if (oreCap(level) >= MAX_ORES)
            return -1;
        // Levels 0 and 1 share a cap, so from level 0 the next gain is at 2. From level 4 it is 5.
        // This relies on every level past the first adding ores.
        return Math.max(2, level + 1);
    }

    // Merging starts at the first level whose ore cap is full.
    public static int firstMergeLevel() {
        // Ends only because oreCap eventually reaches MAX_ORES; with these constants it returns 7.
        for (int level = 0;; level++) {
            if (oreCap(level) >= MAX_ORES)
                return level;
        }
    }
}
