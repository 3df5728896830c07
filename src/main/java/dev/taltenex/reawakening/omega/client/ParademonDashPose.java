package dev.taltenex.reawakening.omega.client;

import dev.taltenex.reawakening.omega.ParademonEntity;

import net.minecraft.util.Mth;

/**
 * Whole-body pose sweeps for the dash attack. Every channel list shares
 * the same indices:
 * <pre>
 *  0 headX   1 rArmX  2 rArmY  3 rArmZ   4 lArmX  5 lArmY  6 lArmZ
 *  7 rLegX   8 rLegZ  9 lLegX 10 lLegZ  11 pitch  12 wingSpread
 * 13 wingSweep 14 quiver  15 wingBeat  16 jaw     17 claw      18 dash
 * </pre>
 *
 * <p>Phases: {@link #WINDUP} the rear-up, {@link #DASHING} the drive,
 * {@link #RECOVER} the brake and return, {@link #NONE} engaged flight.</p>
 */
final class ParademonDashPose {

    static final int NONE = 0, WINDUP = 1, DASHING = 2, RECOVER = 3;

    static final int WINDUP_TICKS = 8, DASH_TICKS = 9, RECOVER_TICKS = 8;

    /**
     * Every pose array must have exactly N entries. lerp reads indices 0 to 18, so a shorter array
     * throws.
     */
    private static final int N = 19;

    static final int HEAD_X = 0,
            R_ARM_X = 1, R_ARM_Y = 2, R_ARM_Z = 3,
            L_ARM_X = 4, L_ARM_Y = 5, L_ARM_Z = 6,
            R_LEG_X = 7, R_LEG_Z = 8, L_LEG_X = 9, L_LEG_Z = 10,
            PITCH = 11, SPREAD = 12, SWEEP = 13, QUIVER = 14, BEAT = 15,
            JAW = 16, CLAW = 17, DASH = 18;

    private ParademonDashPose() {}

    /** Engaged flight: everything neutral except the full wing beat. */
    private static final float[] FLIGHT = pose(
            0f,                  // head
            0f, 0f, 0f,          // right arm
            0f, 0f, 0f,          // left arm
            0f, 0f, 0f, 0f,      // legs
            0f,                  // pitch
            0f, 0f, 0f,          // spread, sweep, quiver
            1f,                  // beat
            0f, 0f, 0f);         // jaw, claw, dash

    /** Wind-up end: reared back, arms reeled in opposite swings. */
    private static final float[] REAR = pose(
            -0.2f,
            1f, 0f, 0.6f,
            -1f, 0.3f, -0.2f,
            -1.25f, 0.15f, -0.9f, -0.15f,
            0.38f,               // pitch
            0.5f, -0.5f, 1f, 0.15f, // wings
            0.55f, 0.4f, 0f);    // jaw, claw, dash

    /** Dash end: pitched fully forward, arms streaming back, jaw and claws set. */
    private static final float[] MISSILE = pose(
            -1.3f,
            0.25f, 0f, 0.1f,
            -2.75f, 0f, -0.05f,
            -0.1f, 0.05f, -0.05f, -0.05f,
            -1.5707964f,         // pitch: a quarter turn
            -1.05f, 0.1f, 0.3f, 0f, 0.4f, 1f, 1f);

    /** Brake end: pitched back, arms swung forward. */
    private static final float[] BRAKE = pose(
            -0.3f,
            -0.6f, 0f, 1f,
            -0.6f, 0f, -1f,
            -0.6f, 0.1f, -0.4f, -0.1f,
            0.45f,                       // pitch
            0.8f, -0.7f, 0.5f, 0.3f, 0.2f, 0.2f, 0f);

    /**
     * Returns the varargs array itself, with no length check.
     */
    private static float[] pose(float... values) { return values; }

    static float[] of(ParademonEntity parademon, float partialTick) {
        int phase = parademon.dashPhase();
        float age = ParademonTrails.phaseAge(parademon, partialTick);
        return switch (phase) {
            // REAR is reached at age 4, half the wind-up, and held until the dash starts.
            case WINDUP -> lerp(FLIGHT, REAR, ease(age / 4f));
            // MISSILE is reached by age 2 and held for the rest of the dash.
            case DASHING -> lerp(REAR, MISSILE, ease(age / 2f));
            // Blends MISSILE to BRAKE by age 2.5 and holds BRAKE until age 4. It then returns to
            // FLIGHT by age 8, the end of recovery.
            case RECOVER -> lerp(lerp(MISSILE, BRAKE, ease(age / 2.5f)),
                    FLIGHT, ease((age - 4f) / 4f));
            default -> FLIGHT;
        };
    }

    /**
     * Smoothstep. Clamping holds the end poses for ages outside the window. For example,
     * ease(0.25) = 0.15625.
     */
    static float ease(float t) {
        float x = Mth.clamp(t, 0f, 1f);
        return x * x * (3f - 2f * x);
    }

    /**
     * Builds a new array, so the shared pose constants are never written.
     */
    private static float[] lerp(float[] from, float[] to, float k) {
        float[] out = new float[N];
        for (int i = 0; i < N; i++) out[i] = from[i] + (to[i] - from[i]) * k;
        return out;
    }
}
