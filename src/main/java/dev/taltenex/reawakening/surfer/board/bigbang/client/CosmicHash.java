package dev.taltenex.reawakening.surfer.board.bigbang.client;

import net.minecraft.world.phys.Vec3;

/** Deterministic hashing for seeded effect randomness. */
public final class CosmicHash {

    private CosmicHash() {}

    /** A stable pseudorandom value in [0, 1) for three seed values. */
    public static double unit(final long x, final long y, final long z) {
        // Each seed is multiplied by a different odd constant, summed, then mixed by
        // shift-xor-multiply rounds. Overflow wraps in 64 bits, as the mixing needs.
        long hash = x * 0x9E3779B97F4A7C15L + y * 0xBF58476D1CE4E5B9L + z * 0x94D049BB133111EBL;
        hash = (hash ^ (hash >>> 30)) * 0xBF58476D1CE4E5B9L;
        hash = (hash ^ (hash >>> 27)) * 0x94D049BB133111EBL;
        hash = hash ^ (hash >>> 31);
        // The top 53 bits divided by 2^53 give a double in [0, 1) with no rounding up to 1.
        return (hash >>> 11) / (double) (1L << 53);
    }

    /** A stable pseudorandom unit vector for three seed values. */
    public static net.minecraft.world.phys.Vec3 direction(final long x, final long y, final long z) {
        // The yaw uses z + 7919 so it varies independently of the height.
        final double yaw = unit(x, y, z + 7919) * Math.PI * 2.0;
        // A height uniform in [−1, 1] with a uniform yaw spreads directions evenly over the
        // sphere.
        final double y2 = unit(x, y, z) * 2.0 - 1.0;
        // Radius of the horizontal circle at that height, so the result has length 1.
        final double ring = Math.sqrt(1.0 - y2 * y2);
        return new net.minecraft.world.phys.Vec3(Math.cos(yaw) * ring, y2, Math.sin(yaw) * ring);
    }
}
