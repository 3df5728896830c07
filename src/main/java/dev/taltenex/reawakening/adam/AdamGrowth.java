package dev.taltenex.reawakening.adam;

import com.awakenedmod.awakened.core.progression.MasteryScaling;

import net.minecraft.server.level.ServerPlayer;

/**
 * Black Adam's numbers grow with his progression: the growth factor runs from 0 to 1
 * as his progression bonus climbs to {@link #FULL}.
 */
public final class AdamGrowth {
    /** Progression bonus at which he reaches his full potential. */
    private static final float FULL = 1.1F;

    private AdamGrowth() {}

    /** {@code 0} with no progression, {@code 1} once he has earned his full potential. */
    public static float of(ServerPlayer player) {
        // Clamped to [0, 1]; a bonus of 0.55 gives 0.5, any bonus above 1.1 gives 1, and a
        // negative bonus gives 0.
        return Math.max(0, Math.min(1, MasteryScaling.progressionBonus(player) / FULL));
    }

    /** {@code from} when weak, {@code to} when grown. */
    public static double lerp(ServerPlayer player, double from, double to) {
        return from + (to - from) * of(player);
    }

    /** {@code from} when weak, {@code to} when grown (whole steps, never losing one). */
    public static int steps(ServerPlayer player, int from, int to) {
        // The 1e-4 nudge keeps float rounding just below a whole step from losing it; from 2 to 5
        // at 0.5 gives 2 + floor(1.5) = 3.
        return from + (int) Math.floor((to - from) * of(player) + 1e-4);
    }
}
