package dev.taltenex.reawakening.surfer.board.client;

/**
 * The shared beam shape: tube sizes, the helix radius, and the wave pulse and width
 * curves used by the tubes, helix and rings.
 */
final class BeamStyle {
    static final double AURA = 0.34;     // wide faint bloom
    static final double SHEATH = 0.17;   // the brighter tube wrapped around the core
    static final double CORE = 0.065;    // the laser's white-hot line
    static final double HELIX_RADIUS = 0.3; // the twist radius, as a fraction of the beam's growing width
    static final double SEGMENT = 0.5;   // the tubes' ring spacing in blocks

    private static final double PULSE_GAP = 4.0;   // blocks between the energy waves
    private static final double PULSE_SPEED = 0.9; // blocks per time unit the waves roll down
    private static final double PULSE_LEN = 0.9;   // how far the swell reaches around a wave
    private static final double PULSE_AMP = 0.35;  // how much the swell swells the wave's width

    private BeamStyle() {
    }

    /** A soft swell rolling down the beam — the energy visibly surging, not a constant hum. */
    static double pulse(double t, double time, double length) {
        double head = time * PULSE_SPEED;
        // Wave k sits at head - k * PULSE_GAP. near is the first wave just behind t = 0, and far
        // is the first one past length. For example, head 9 and length 10 give near 3 at -3 and
        // far -1 at 13.
        long near = (long) Math.floor(head / PULSE_GAP) + 1;
        long far = near - (long) (length / PULSE_GAP) - 2;
        double wave = 0;
        // Every wave still on the beam answers, so two closer together overlap smoothly.
        for (long k = far; k <= near; k++) {
            double d = (t - (head - k * PULSE_GAP)) / PULSE_LEN;
            // Taking the max rather than the sum keeps the result within [0, 1].
            wave = Math.max(wave, Math.exp(-d * d));
        }
        return wave;
    }

    /** The beam's growing, pulsing width at t — one shared curve, so every tube
     *  and ring swells and throbs in lockstep. */
    static double width(double t, double time, double length, double scale) {
        // The ramp is 0.35 at the muzzle and reaches full width by t ≈ 0.23. The pulse adds up to
        // 35%, so the result spans 0.35 to 1.35 times scale.
        return scale
                * Math.min(1.0, t / 0.35 + 0.35)
                * (1.0 + PULSE_AMP * pulse(t, time, length));
    }
}
