package dev.taltenex.reawakening.surfer.blade;

import net.minecraft.world.phys.Vec3;

/**
 * The crescent blade's shape, shared as one data source. The model's 48×24px texture maps
 * 1px ↔ 1/16 block.
 */
public final class CrescentShape {
    private CrescentShape() {}

    /** Texture dimensions of the 3D model (px). */
    public static final int PX_W = 48;
    public static final int PX_D = 24;

    /** Blade span in blocks: 3 wide, 1.5 deep. */
    public static final double WIDTH = 3.0;
    public static final double DEPTH = 1.5;

    /** The front edge offset (px) at parameter {@code t}. */
    public static double frontPx(double t) {
        // Gives 2 px at t = 0 and 16 px at t = 1.
        return 2 + 14 * t * t;
    }

    /** The blade thickness (px) at parameter {@code t}, never negative. */
    public static double thickPx(double t) {
        // Gives 7 px at t = 0, and is clamped to 0 once |t| reaches 1.
        return Math.max(0, 7 * (1 - t * t));
    }

    /** Converts a pixel depth into a forward offset in blocks, measured from half the depth. */
    public static double forwardOf(double t) {
        // The argument is in pixels despite its name: 0 px gives 0.75 blocks (DEPTH / 2), and 12
        // px gives 0.
        return 0.75 - t / 16.0;
    }

    /**
     * The trailing edge of the blade at parameter {@code t}: sideways along {@code dirR} by the
     * scaled half-width, forward along {@code dirF} by the depth behind the front edge and thickness.
     */
    public static Vec3 trailingEdge(double t, Vec3 dirR, Vec3 dirF, double scale) {
        double x = t * WIDTH / 2 * scale;
        // At t = 0, 2 + 7 - 1 = 8 px, which is 0.25 blocks forward. At t = 1 it is 15 px, which is
        // -0.1875.
        double z = forwardOf(frontPx(t) + thickPx(t) - 1);
        return dirR.scale(x).add(dirF.scale(z));
    }
}
