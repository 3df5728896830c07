package dev.taltenex.reawakening.fx.krackle;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * The moving krackle formations behind {@link Krackle#inflow} and {@link Krackle#ring}.
 * Each particle carries its own velocity and streaming life, so it travels a known
 * distance before it fades.
 */
final class KrackleStreams {

    /** Particles per clump. */
    private static final int PER_CLUMP = 4;

    private KrackleStreams() {}

    /**
     * Clumps spawned at random points about {@code distance} out, drifting to {@code origin}.
     */
    static void inflow(ServerLevel level, Vec3 origin, int count, double distance, int life,
                       int glowRgb, int[] palette) {
        // Zero or negative life draws nothing, which also keeps ring from dividing by zero.
        if (count <= 0 || life <= 0) {
            return;
        }
        RandomSource random = level.random;
        // Every clump holds exactly 4 particles, so totals round to a multiple of 4, e.g. 10 gives
        // 3 clumps and 12 particles.
        int shots = Math.max(1, Math.round(count / (float) PER_CLUMP));
        for (int s = 0; s < shots; s++) {
            // Starts fall between 70% and 100% of the distance, in a random direction.
            Vec3 start = origin.add(unit(random).scale(distance * (0.7 + random.nextDouble() * 0.3)));
            // Travel is 80% to 100% of the life, at least 2 ticks, and the velocity closes the gap
            // in that time, e.g. 3 blocks over 10 ticks is 0.3 per tick.
            int travel = Math.max(2, (int) (life * (0.8 + random.nextDouble() * 0.2)));
            Vec3 velocity = origin.subtract(start).scale(1.0 / travel);
            clump(level, random, start, velocity, travel, PER_CLUMP, glowRgb, palette);
        }
    }

    /**
     * Clumps flying outward in a horizontal ring from near {@code origin}, reaching about
     * {@code radius} over their life.
     */
    static void ring(ServerLevel level, Vec3 origin, double radius, int count, int life,
                     int glowRgb, int[] palette) {
        if (count <= 0 || life <= 0) {
            return;
        }
        RandomSource random = level.random;
        int orbits = Math.max(1, Math.round(count / (float) PER_CLUMP));
        // A random start angle turns the whole ring; clumps are evenly spaced with up to 0.1
        // radians of jitter.
        double arm = random.nextDouble() * Math.PI * 2.0;
        for (int k = 0; k < orbits; k++) {
            double theta = arm + k * Math.PI * 2.0 / orbits + (random.nextDouble() - 0.5) * 0.2;
            Vec3 radial = new Vec3(Math.cos(theta), 0.0, Math.sin(theta));
            // Clumps start 0.3 out with up to 0.15 of vertical jitter.
            Vec3 start = origin.add(radial.scale(0.3))
                    .add(0.0, (random.nextDouble() - 0.5) * 0.3, 0.0);
            // outward speed that covers the rest of the radius over the life.
            Vec3 velocity = radial.scale(Math.max(0.0, radius - 0.3) / life);
            clump(level, random, start, velocity, life, PER_CLUMP, glowRgb, palette);
        }
    }

    /** One clump: a glow, a core cube, then loose satellites, all sharing one velocity. */
    private static void clump(ServerLevel level, RandomSource random, Vec3 start, Vec3 velocity,
                              int life, int size, int glowRgb, int[] palette) {
        float core = 0.07f + random.nextFloat() * 0.04f;
        // Every part shares one velocity and life, so a clump moves as a unit and fades together.
        Krackle.send(level, KrackleOptions.glow(glowRgb, core * 3.0f).streaming(life), start, velocity);
        Krackle.send(level,
                KrackleOptions.cube(core, KrackleColours.pick(palette, random.nextFloat())).streaming(life),
                start, velocity);
        for (int i = 1; i < size; i++) {
            Vec3 off = Krackle.scatter(random, 0.05 + core * 1.3);
            Krackle.send(level,
                    KrackleOptions.cube(0.02f + random.nextFloat() * 0.035f,
                            KrackleColours.pick(palette, random.nextFloat())).streaming(life),
                    start.add(off), velocity);
        }
    }

    private static Vec3 unit(RandomSource random) {
        // A uniform height and a uniform angle spread directions evenly over the sphere.
        double z = random.nextDouble() * 2.0 - 1.0;
        double phi = random.nextDouble() * Math.PI * 2.0;
        double r = Math.sqrt(1.0 - z * z);
        return new Vec3(Math.cos(phi) * r, z, Math.sin(phi) * r);
    }
}
