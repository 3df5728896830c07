/*
 * Holds colour constants and palettes. pick turns a roll, expected to lie in [0, 1), into a
 * palette entry, and a null or empty palette gives BLACK.
 */
package dev.taltenex.reawakening.fx.krackle;

/** Palette colours for krackle particles. */
public final class KrackleColours {

    public static final int BLACK = 0x000000;
    public static final int WHITE = 0xFFFFFF;

    public static final int[] BLACK_ONLY = { BLACK };
    public static final int[] BLACK_AND_WHITE = { BLACK, WHITE };
    public static final int GOLD = 0xF2C230;
    public static final int[] BLACK_AND_GOLD = { BLACK, GOLD };

    private KrackleColours() {}

    public static int pick(int[] palette, float roll) {
        if (palette == null || palette.length == 0) {
            return BLACK;
        }
        // The index is the roll times the palette length, clamped to the ends: with two colours,
        // 0.7 gives index 1, and 1.0 still gives the last entry.
        return palette[Math.max(0, Math.min(palette.length - 1, (int) (roll * palette.length)))];
    }
}
