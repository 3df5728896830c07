package dev.taltenex.reawakening.fx.krackle;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * The shared emitter for krackle particles. Owns the clump formation (a glow sphere,
 * a core cube, then loose satellites); the streaming path lives in
 * {@link KrackleStreams}.
 */
public final class Krackle {

    /** Target particles per clump. */
    private static final int PER_CLUMP = 5;

    private Krackle() {}

    /** All-black burst at {@code origin}. */
    public static void burst(ServerLevel level, Vec3 origin, int count, double spread, int glowRgb) {
        burst(level, origin, count, spread, glowRgb, KrackleColours.BLACK_ONLY);
    }

    /**
     * A cloud of clumps at {@code origin}. Each clump has a glow, a core cube, and
     * satellites that sometimes form a spiral arc.
     */
    public static void burst(ServerLevel level, Vec3 origin, int count, double spread, int glowRgb, int[] colours) {
        // A count of zero or less draws nothing.
        if (count <= 0) {
            return;
        }
        RandomSource random = level.random;
        // About 5 particles per clump, at least one clump, e.g. 12 gives 2 clumps and 2 gives 1.
        int clumps = Math.max(1, Math.round(count / (float) PER_CLUMP));
        int left = count;
        // Early clumps can use up the count, e.g. 18 makes 4 clumps but three of 6 leave none, so
        // the loop also stops when nothing is left.
        for (int c = 0; c < clumps && left > 0; c++) {
            // The last clump takes the remainder, so its size differs from the 4 to 6 of the
            // others.
            int size = c == clumps - 1 ? left : Math.min(left, 4 + random.nextInt(3));
            left -= size;
            // The first clump stays within 0.3 of the spread so the burst keeps a dense middle.
            Vec3 centre = origin.add(scatter(random, c == 0 ? spread * 0.3 : spread));
            clump(level, random, centre, size, glowRgb, colours);
        }
    }

    /**
     * Inflow streams: clumps spawned about {@code distance} from {@code origin}
     * and sent toward it, arriving over their life.
     */
    public static void inflow(ServerLevel level, Vec3 origin, int count, double distance,
            int life, int glowRgb, int[] colours) {
        KrackleStreams.inflow(level, origin, count, distance, life, glowRgb, colours);
    }

    /** Clumps spreading outward in a horizontal ring around {@code origin}. */
    public static void ring(ServerLevel level, Vec3 origin, double radius, int count,
            int life, int glowRgb, int[] colours) {
        KrackleStreams.ring(level, origin, radius, count, life, glowRgb, colours);
    }

    private static void clump(ServerLevel level, RandomSource random, Vec3 centre, int size,
            int glowRgb, int[] colours) {
        // Core cube size is 0.075 to 0.12, and its glow is 3.2 times that.
        float core = 0.075f + random.nextFloat() * 0.045f;
        send(level, KrackleOptions.glow(glowRgb, core * 3.2f), centre, Vec3.ZERO);
        send(level, KrackleOptions.cube(core, KrackleColours.pick(colours, random.nextFloat())), centre,
                scatter(random, 0.004));
        // One clump in three lays its satellites on an arc instead of scattering them.
        boolean spiral = random.nextInt(3) == 0;
        double phase = random.nextDouble() * Math.PI * 2.0;
        for (int i = 1; i < size; i++) {
            Vec3 off;
            if (spiral) {
                // Satellites span three quarters of a turn; the max keeps the divisor at least 1.
                double a = phase + i * (Math.PI * 1.5 / Math.max(1, size - 1));
                double r = core * 1.6 + 0.04;
                off = new Vec3(Math.cos(a) * r, (random.nextDouble() - 0.5) * 0.06, Math.sin(a) * r);
            } else {
                off = scatter(random, core * 1.4 + 0.06);
            }
            send(level,
                    KrackleOptions.cube(0.018f + random.nextFloat() * 0.04f,
                            KrackleColours.pick(colours, random.nextFloat())),
                    centre.add(off), off.scale(0.04));
        }
    }

    /**
     * The difference of two uniform rolls gives each axis a range of -reach to reach that peaks at
     * zero.
     */
    static Vec3 scatter(RandomSource random, double reach) {
        return new Vec3(
                (random.nextDouble() - random.nextDouble()) * reach,
                (random.nextDouble() - random.nextDouble()) * reach,
                (random.nextDouble() - random.nextDouble()) * reach);
    }

    /** One particle; count 0 makes speed the literal velocity. */
    static void send(ServerLevel level, KrackleOptions options, Vec3 at, Vec3 velocity) {
        level.sendParticles(options, at.x, at.y, at.z, 0, velocity.x, velocity.y, velocity.z, 1.0);
    }
}
