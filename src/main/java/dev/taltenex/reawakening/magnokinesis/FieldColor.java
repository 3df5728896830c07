/*
 * Maps a charge to an opaque ARGB colour along a three-stop gradient. It blends EMPTY to WEAK over
 * the lower half of the range and WEAK to FULL over the upper half.
 */
package dev.taltenex.reawakening.magnokinesis;

public final class FieldColor {

    private static final int EMPTY = 0x00E0453C;

    private static final int WEAK = 0x00E0A22C;

    private static final int FULL = 0x0054D24A;

    private static final int OPAQUE = 0xFF000000;

    private FieldColor() {
    }

    public static int of(float charge) {
        // Charges outside 0..1 are clamped, so -1 gives EMPTY's colour and 2 gives FULL's.
        float t = Math.max(0F, Math.min(1F, charge));
        int rgb = t < 0.5F
                ? lerp(EMPTY, WEAK, t * 2F)
                : lerp(WEAK, FULL, (t - 0.5F) * 2F);
        return OPAQUE | rgb;
    }

    private static int lerp(int from, int to, float t) {
        // Each channel is interpolated separately and rounded to the nearest integer.
        int r = Math.round(((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * t);
        int g = Math.round(((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * t);
        int b = Math.round((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * t);
        return (r << 16) | (g << 8) | b;
    }
}
