// Stand-in for Minecraft 1.21.1: FastColor, written from how reAwakening calls it.
package net.minecraft.util;

/**
 * Packs and splits 32-bit colors by byte: ARGB32 keeps alpha on top and blue lowest, and ABGR32
 * keeps red lowest. multiply scales each channel, so 128 times 255 gives 128.
 */
public final class FastColor {
    private FastColor() {}

    public static final class ARGB32 {
        private ARGB32() {}
        public static int alpha(int c) { return c >>> 24; }
        public static int red(int c) { return (c >> 16) & 0xFF; }
        public static int green(int c) { return (c >> 8) & 0xFF; }
        public static int blue(int c) { return c & 0xFF; }
        public static int color(int a, int r, int g, int b) { return (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF); }
        public static int color(int r, int g, int b) { return color(255, r, g, b); }
        public static int color(int a, int rgb) { return (a & 0xFF) << 24 | (rgb & 0xFFFFFF); }
        public static int colorFromFloat(float a, float r, float g, float b) {
            return color(Math.round(a * 255), Math.round(r * 255), Math.round(g * 255), Math.round(b * 255));
        }
        public static int opaque(int c) { return c | 0xFF000000; }
        public static int multiply(int a, int b) {
            return color(alpha(a) * alpha(b) / 255, red(a) * red(b) / 255, green(a) * green(b) / 255, blue(a) * blue(b) / 255);
        }
        public static int lerp(float t, int a, int b) {
            return color(Mth.lerpInt(t, alpha(a), alpha(b)), Mth.lerpInt(t, red(a), red(b)), Mth.lerpInt(t, green(a), green(b)), Mth.lerpInt(t, blue(a), blue(b)));
        }
    }

    public static final class ABGR32 {
        private ABGR32() {}
        public static int alpha(int c) { return c >>> 24; }
        public static int red(int c) { return c & 0xFF; }
        public static int green(int c) { return (c >> 8) & 0xFF; }
        public static int blue(int c) { return (c >> 16) & 0xFF; }
        public static int color(int a, int b, int g, int r) { return (a & 0xFF) << 24 | (b & 0xFF) << 16 | (g & 0xFF) << 8 | (r & 0xFF); }
    }
}
