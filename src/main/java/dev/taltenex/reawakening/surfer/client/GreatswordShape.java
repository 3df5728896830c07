package dev.taltenex.reawakening.surfer.client;

/**
 * The Surfer's greatsword as cubes for {@link BladeModel}, on the 128x128 {@code greatsword.png}.
 * The grip sits at the origin and the blade runs up along -y, as the held transforms expect.
 *
 * <p>One row per cube: box {@code x, y, z, w, h, d}; texture {@code u, v}; pivot
 * {@code x, y, z}; rotation {@code x, y, z} in degrees; glow flag (1 = drawn full-bright).
 */
final class GreatswordShape {

    /**
     * Every row holds 15 numbers in the order the class comment gives. The edges are 0.5 wide and
     * sit just outside the 8-wide flat (x -4 to 4). The point's 5.6 square is turned 45 degrees
     * about z at the flat's tip (y -47), so its corners reach about 3.96 from the pivot, which
     * roughly matches the flat's half-width of 4.
     */
    static final float[][] CUBES = {
            // pommel, grip and the cross-guard with its swept quillons
            {-1.5F, 9.0F, -1.5F, 3, 3, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {-1.0F, -3.0F, -1.0F, 2, 12, 2, 12, 0, 0, 0, 0, 0, 0, 0, 0},
            {-7.0F, -5.0F, -1.5F, 14, 2, 3, 20, 0, 0, 0, 0, 0, 0, 0, 0},
            {-1.0F, -4.0F, -1.0F, 2, 4, 2, 54, 0, -7.0F, -4.0F, 0, 0, 0, 35, 0},
            {-1.0F, -4.0F, -1.0F, 2, 4, 2, 62, 0, 7.0F, -4.0F, 0, 0, 0, -35, 0},
            // the blade: a broad ricasso, the long flat and the point (a square stood on its corner)
            {-3.0F, -11.0F, -0.75F, 6, 6, 1.5F, 0, 16, 0, 0, 0, 0, 0, 0, 0},
            {-4.0F, -47.0F, -0.5F, 8, 36, 1, 16, 16, 0, 0, 0, 0, 0, 0, 0},
            {-2.8F, -2.8F, -0.5F, 5.6F, 5.6F, 1, 36, 16, 0, -47.0F, 0, 0, 0, 45, 0},
            // glowing: the gem in the guard, the fuller and both edges
            {-1.0F, -5.5F, -2.0F, 2, 2, 4, 0, 56, 0, 0, 0, 0, 0, 0, 1},
            {-0.5F, -44.0F, -0.5F, 1, 32, 1, 12, 56, 0, 0, 0, 0, 0, 0, 1},
            {-4.5F, -47.0F, -0.5F, 0.5F, 36, 1, 20, 56, 0, 0, 0, 0, 0, 0, 1},
            {4.0F, -47.0F, -0.5F, 0.5F, 36, 1, 28, 56, 0, 0, 0, 0, 0, 0, 1},
    };

    /**
     * Holds data only and is never instantiated.
     */
    private GreatswordShape() {}
}
