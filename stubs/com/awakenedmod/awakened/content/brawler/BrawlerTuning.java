// Stand-in for the Awakened engine: BrawlerTuning, written from how reAwakening calls it.
package com.awakenedmod.awakened.content.brawler;

public final class BrawlerTuning {
    /** Hang heights (blocks) of the launch tiers. */
    public static final double[] HANG_HEIGHT = {2.5, 3.5, 5.0};

    private static final double GRAVITY = 0.08, DRAG = 0.98;

    private BrawlerTuning() {}

    /** Peak height reached from a vertical speed {@code vy} under entity gravity and drag. */
    static double peak(double vy) {
        double y = 0;
        for (int i = 0; i < 400 && vy > 0; i++) {
            y += vy;
            vy = (vy - GRAVITY) * DRAG;
        }
        return y;
    }

    /** The vertical speed that lifts an entity by {@code height} blocks. */
    public static double launchSpeedFor(double height) {
        if (height <= 0) return 0;
        double lo = 0, hi = 10;
        for (int i = 0; i < 50; i++) {
            double mid = (lo + hi) / 2;
            if (peak(mid) < height) lo = mid;
            else hi = mid;
        }
        return hi;
    }
}
