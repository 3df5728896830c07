package dev.taltenex.reawakening.kraken;

import net.minecraft.world.phys.Vec3;

/**
 * The shared geometry of the four Kraken arms, in model space: illager convention (+x the
 * attacker's right), where "out" is -z. Arms 0 and 1 are the upper pair, 2 and 3 the lower pair;
 * even arms are on the right, odd arms on the left.
 */
public final class ArmLayout {
    private ArmLayout() {}

    public static final int ARMS = 4;
    public static final int UPPER_RIGHT = 0;
    public static final int UPPER_LEFT = 1;
    public static final int LOWER_RIGHT = 2;
    public static final int LOWER_LEFT = 3;

    /** Root sockets in model space. */
    private static final Vec3[] ROOTS = {
            new Vec3( 0.20, 1.32, -0.46),
            new Vec3(-0.20, 1.32, -0.46),
            new Vec3( 0.18, 0.92, -0.46),
            new Vec3(-0.18, 0.92, -0.46),
    };

    /** Model-space rest targets per arm: the upper pair raised high and wide, the lower pair
     *  out to the sides. */
    private static final Vec3[] REST = {
            new Vec3( 0.95, 2.35, -0.35),
            new Vec3(-0.95, 2.35, -0.35),
            new Vec3( 1.15, 0.55, -0.75),
            new Vec3(-1.15, 0.55, -0.75),
    };

    /** The ready/grab-arm direction per arm, model space. */
    private static final Vec3[] OUT = {
            new Vec3( 0.55, 0.75, -0.9),
            new Vec3(-0.55, 0.75, -0.9),
            new Vec3( 0.60, -0.10, -1.0),
            new Vec3(-0.60, -0.10, -1.0),
    };

    /**
     * Only arms 0 and 1 count as upper. The index is not range-checked, so any negative value also
     * counts as upper.
     */
    public static boolean upper(final int arm) { return arm < 2; }

    /** +1 for right-side arms, -1 for left (illager convention). */
    public static double side(final int arm) { return arm % 2 == 0 ? 1 : -1; }

    /**
     * This is the base socket from ROOTS. The tier overload below keeps x and y but replaces z.
     */
    public static Vec3 root(final int arm) { return ROOTS[arm]; }

    /** Per tier, the z of the back face of the model's socket box; the base root z if the tier
     *  has no socket box. */
    private static final double[] SOCKET_BACK = new double[KrakenTier.values().length];
    static {
        // The first SOCKET box found sets the tier's back face. A tier with no socket box falls
        // back to ROOTS[0].z, which all four roots share.
        for (final KrakenTier tier : KrakenTier.values()) {
            double z = ROOTS[0].z;
            for (final PackModel.Box b : PackModel.boxes(tier)) {
                if (b.part() == PackModel.Part.SOCKET) { z = b.z() - b.sz() * 0.5; break; }
            }
            SOCKET_BACK[tier.ordinal()] = z;
        }
    }

    public static Vec3 root(final int arm, final KrakenTier tier) {
        final Vec3 r = ROOTS[arm];
        // All arms of a tier share one z, just 0.01 past the socket's back face. For example, a
        // box at z -0.40 with sz 0.20 has its back at -0.50, so the root sits at -0.49.
        return new Vec3(r.x, r.y, SOCKET_BACK[tier.ordinal()] + 0.01);
    }

    /** The idle rest target over time: each arm's anchor plus a slow drift made of
     *  off-phase sines, mirrored sideways for left arms. */
    public static Vec3 rest(final int arm, final double t) {
        final Vec3 base = REST[arm];
        final Vec3 drift = new Vec3(
                0.16 * Math.sin(t * 0.043 + arm * 2.1) + 0.06 * Math.sin(t * 0.110 + arm),
                0.24 * Math.sin(t * 0.061 + arm * 1.7) + 0.07 * Math.sin(t * 0.170 + arm * 0.6),
                0.22 * Math.cos(t * 0.052 + arm * 2.3) + 0.05 * Math.sin(t * 0.130 + arm * 1.1));
        // Only x is mirrored, so the left and right arms sway as mirror images while y and z stay
        // unmirrored. The drift is at most 0.22 in x, 0.31 in y and 0.27 in z.
        return base.add(side(arm) * drift.x, drift.y, drift.z);
    }

    /** The ready/grab-arm direction ({@link #OUT}, unit length). */
    public static Vec3 out(final int arm) { return OUT[arm].normalize(); }

    /**
     * Model space to world space around an origin, rotated by the given yaw in degrees.
     */
    public static Vec3 toWorld(final Vec3 model, final Vec3 origin, final float yawDegrees) {
        // At yaw 0, model +x maps to world -x and model z maps straight to world z. At yaw 90,
        // model (0,0,1) maps to world (-1,0,0).
        final double yaw = Math.toRadians(yawDegrees);
        final double cos = Math.cos(yaw);
        final double sin = Math.sin(yaw);
        // z' = look = (-sin, 0, cos); x'/y' = right/up = (-cos, 0, -sin), (0, 1, 0).
        return origin.add(
                -cos * model.x - sin * model.z,
                model.y,
                -sin * model.x + cos * model.z);
    }

    /** Model space to world space for directions — rotation only, no translation. */
    public static Vec3 dirToWorld(final Vec3 model, final float yawDegrees) {
        // A zero origin leaves only the yaw rotation, so directions are not moved.
        return toWorld(model, Vec3.ZERO, yawDegrees);
    }
}
