package dev.taltenex.reawakening.surfer.board.client;

/**
 * The beam's width isn't a column: it breathes, and different parts of it swing to
 * different beats — a living organism's throb, not a laser held in an invisible frame.
 */
final class BeamWidth {
    private static final double SWING = 0.15; // ±15% meander around the base width

    private BeamWidth() {
    }

    /** Multiplier for the width at beam depth {@code t}; {@code phase} picks this beam's beat. */
    static double factor(double t, double phase) {
        // The weights sum to 1, so wave stays in [-1, 1] and the factor stays in [0.85, 1.15].
        double wave = 0.5 * Math.sin(t * 0.45 + phase)
                + 0.3 * Math.sin(t * 1.13 + phase * 1.7)
                + 0.2 * Math.sin(t * 2.31 + phase * 2.9);
        return 1.0 + SWING * wave;
    }
}
