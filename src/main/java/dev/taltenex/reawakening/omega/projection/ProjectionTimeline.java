package dev.taltenex.reawakening.omega.projection;

import net.minecraft.util.Mth;

/**
 * The Boom Tube timeline: every beat of the fist's life. All units are entity ticks from spawn.
 */
public final class ProjectionTimeline {
    public static final int HAND_TUBE = 10;
    public static final int OPEN = 12; // full tube up at the landing site
    public static final int DROP_START = 13;
    public static final int SLAM = 20; // impact + damage
    public static final int HOLD_END = 28; // the fist sits in the crater
    public static final int RETRACT_END = 35;
    public static final int CLOSED = 41; // tube gone
    public static final int LIFE = 70; // entity discard

    private ProjectionTimeline() {
    }

    /**
     * Fist height above the landing point, in units of the tube height. 1 = up in the tube, 0 = on
     * the ground. Accelerating drop, smooth pull back up.
     */
    public static float fistHeight(float t) {
        // Example: at t=16.5, u is 0.5, so the height is 0.75 of the tube.
        if (t < DROP_START) {
            return 1f;
        }
        if (t < SLAM) { // gravity: speed builds
            float u = (t - DROP_START) / (SLAM - DROP_START);
            return 1f - u * u;
        }
        if (t < HOLD_END) {
            return 0f;
        }
        // Rises from 0 at tick 28 to 1 at tick 35, with zero speed at both ends.
        if (t < RETRACT_END) { // smoothstep back up
            float u = (t - HOLD_END) / (RETRACT_END - HOLD_END);
            return u * u * (3f - 2f * u);
        }
        // Back at the top after tick 35, ready for the tube to close.
        return 1f;
    }

    /** Tube scale 0..1: opens fast, holds, collapses at the very end. */
    public static float tubeSize(float t) {
        // 65% of the scale eases in over ticks 0..12. The other 35% appears in the first two ticks
        // as the hand tear.
        float open = Mth.clamp(t / OPEN, 0f, 1f);
        open = open * open * (3f - 2f * open);
        float hand = Mth.clamp(t / 2f, 0f, 1f);
        float scale = 0.65f * open + 0.35f * hand;
        // Full size until tick 35, then a linear collapse to 0 at tick 41. At t=38 the scale is
        // halved.
        return scale * Mth.clamp((CLOSED - t) / 6f, 0f, 1f);
    }
}
