package dev.taltenex.reawakening.omega.client;

import dev.taltenex.reawakening.omega.ParademonEntity;

import net.minecraft.util.Mth;

/**
 * Timing curves shared by the Parademon rigs: the eased envelope every attack beat is built
 * from, the seeded idle twitches, and which of the two attacks the current swing plays.
 */
final class ParademonAnim {
    /** Ticks a twitch takes to snap out to its offset. */
    private static final float SNAP = 2F;
    /** Ticks from the start of a twitch until it has settled back. */
    private static final float SETTLE = 9F;

    private ParademonAnim() {}

    /** 0 up to {@code start}, easing up to 1 at {@code peak} and back down to 0 at {@code end}. */
    static float env(float t, float start, float peak, float end) {
        if (t <= start || t >= end) return 0F;
        float u = t < peak ? (t - start) / (peak - start) : (end - t) / (end - peak);
        // Smoothstep 3u² - 2u³: flat at both ends, and 0.5 at the midpoint.
        return u * u * (3F - 2F * u);
    }

    /**
     * One twitch every {@code period} ticks, at a moment of the period fixed by {@code seed}: a
     * quick snap to a seeded offset in [-1, 1], then a slower settle back to 0.
     */
    static float twitch(float ageInTicks, float period, int seed) {
        // The seed shifts the whole schedule by a seeded fraction of a period, so rigs with
        // different seeds twitch at different moments.
        float shifted = ageInTicks + hash(seed, 0) * period;
        int cycle = Mth.floor(shifted / period);
        float local = shifted - cycle * period;
        // The amplitude uses cycle + 1 so it never reuses counter 0, which sets the phase. The
        // envelope is 0 from SETTLE on. If period is under 9 ticks, a twitch is cut off when the
        // next cycle begins.
        return (hash(seed, cycle + 1) * 2F - 1F) * env(local, 0F, SNAP, SETTLE);
    }

    /**
     * The attack the current swing plays: 0 (slash, right fist) or 1 (pounce, left fist), picked
     * per swing from the tick the swing started, so it holds for the whole swing.
     */
    static int pattern(ParademonEntity entity) {
        // tickCount - swingTime stays the same for the whole swing, because both grow by one each
        // tick while it lasts.
        return hash(entity.getId(), entity.tickCount - entity.swingTime) < 0.5F ? 0 : 1;
    }

    /** A stable pseudorandom value in [0, 1) for a seed and a counter. */
    private static float hash(int seed, int n) {
        int h = seed * 0x9E3779B1 + n * 0x85EBCA6B;
        h = (h ^ (h >>> 15)) * 0x2C1B3C6D;
        h ^= h >>> 12;
        // The top 24 bits over 2^24 give a value in [0, 1) that a float holds exactly.
        return (h >>> 8) / (float) (1 << 24);
    }
}
