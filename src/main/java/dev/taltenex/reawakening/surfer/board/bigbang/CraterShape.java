package dev.taltenex.reawakening.surfer.board.bigbang;

import java.util.ArrayList;
import java.util.List;

/**
 * The crater's fixed geometry: a sphere flattened below ground level so the
 * cross-section reads as a crater, not a cavern. The live wavefront
 * ({@link CraterJob}) walks these offsets.
 */
final class CraterShape {
    private CraterShape() {}

    /** Horizontal reach, blocks. */
    static final int RADIUS = 28;
    /** How deep down the normalised distance stretches vertically (crater > sphere). */
    static final int DEPTH = 14;            // the scooped basin below the rim
    /** Up to this normalised distance, below rim height, lies the lining shell of remade ground. */
    static final double LINING = 1.1;

    /**
     * Seven bits per axis with a bias of 64 fit offsets from -64 to 63. This covers dx and dz in
     * ±28 and dy in -17..28.
     */
    private static final int BIAS = 64;
    private static int[] offsets;           // packed dx|dy|dz in 7 bits each, +BIAS
    private static int liningStart;         // first offsets-index that is lining (rest are pit)

    /** Normalised shell distance: 1 = the rim, <1 inside the pit. */
    static double norm(int x, int y, int z) {
        // Above the centre, y scales by RADIUS; below it, by DEPTH, which flattens the bowl.
        // Example: (0,-14,0) gives 1, while (0,14,0) gives 0.5.
        double ny = y >= 0 ? y / (double) RADIUS : y / (double) DEPTH;
        return Math.sqrt((x * x + z * z) / (double) (RADIUS * RADIUS) + ny * ny);
    }

    /**
     * Packed offsets ordered inner pit first, lining shell last — so the live
     * wavefront clears the inside before it reaches the shell (which
     * {@link #liningStart()} marks: those get transmuted instead of removed).
     * Lazily built once.
     */
    static synchronized int[] offsets() {
        // The build is lazy and synchronized, so concurrent callers get the same arrays built
        // once.
        if (offsets == null) build();
        return offsets;
    }

    /** Index into {@link #offsets()} where the shell begins. */
    static synchronized int liningStart() {
        if (offsets == null) build();
        return liningStart;
    }

    static int dx(int packed) { return (packed & 127) - BIAS; }
    static int dy(int packed) { return ((packed >> 7) & 127) - BIAS; }
    static int dz(int packed) { return ((packed >> 14) & 127) - BIAS; }

    private static void build() {
        record Entry(int packed, double n) {}
        List<Entry> list = new ArrayList<>();
        // Starting 3 below DEPTH reaches the lining's floor. dy=-15 gives n≈1.07, inside LINING,
        // while dy=-16 gives ≈1.14, outside it.
        for (int dy = -(DEPTH + 3); dy <= RADIUS; dy++) {
            for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                    double n = norm(dx, dy, dz);
                    // The pit proper, plus a thin LINING shell below rim height.
                    if (n <= 1.0 || (n <= LINING && dy < 0)) {
                        list.add(new Entry((dx + BIAS) | ((dy + BIAS) << 7) | ((dz + BIAS) << 14), n));
                    }
                }
            }
        }
        // Sorting by distance makes the wavefront spread from the centre outward.
        list.sort((a, b) -> Double.compare(a.n, b.n));
        int[] arr = new int[list.size()];
        int lining = arr.length;
        for (int i = 0; i < arr.length; i++) {
            arr[i] = list.get(i).packed;
            // Every entry after the first n>1 is lining. If no entry exceeds 1, liningStart equals
            // the array length.
            if (lining == arr.length && list.get(i).n > 1.0) lining = i;
        }
        offsets = arr;
        liningStart = lining;
    }
}
