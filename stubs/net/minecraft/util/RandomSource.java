// Stand-in for Minecraft 1.21.1: RandomSource, written from how reAwakening calls it.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** Each new source is seeded from one fixed sequence, so that a run is the same every time. */
    static RandomSource create() {
        // Every source made here comes from one fixed seed sequence, so runs repeat exactly; in
        // Minecraft, create() picks a fresh unique seed each time, so runs differ.
        synchronized (JavaRandom.SEEDS) {
            return new JavaRandom(new Random(JavaRandom.SEEDS.nextLong()));
        }
    }

    static RandomSource create(long seed) { return new JavaRandom(new Random(seed)); }

    RandomSource fork();
    void setSeed(long seed);
    int nextInt();
    int nextInt(int bound);
    long nextLong();
    boolean nextBoolean();
    float nextFloat();
    double nextDouble();
    double nextGaussian();

    default int nextInt(int origin, int bound) {
        if (origin >= bound) throw new IllegalArgumentException("bound - origin is non positive");
        return origin + nextInt(bound - origin);
    }

    default int nextIntBetweenInclusive(int min, int max) { return nextInt(max - min + 1) + min; }

    default double triangle(double mode, double deviation) { return mode + deviation * (nextDouble() - nextDouble()); }

    default float triangle(float mode, float deviation) { return mode + deviation * (nextFloat() - nextFloat()); }

    default void consumeCount(int n) {
        for (int i = 0; i < n; i++) nextInt();
    }

    /** The stand-in's one kind of random source: java.util.Random. */
    final class JavaRandom implements RandomSource {
        static final Random SEEDS = new Random(1211L);
        private final Random random;

        JavaRandom(Random random) { this.random = random; }

        @Override public RandomSource fork() { return new JavaRandom(new Random(random.nextLong())); }
        @Override public void setSeed(long seed) { random.setSeed(seed); }
        @Override public int nextInt() { return random.nextInt(); }
        @Override public int nextInt(int bound) { return random.nextInt(bound); }
        @Override public long nextLong() { return random.nextLong(); }
        @Override public boolean nextBoolean() { return random.nextBoolean(); }
        @Override public float nextFloat() { return random.nextFloat(); }
        @Override public double nextDouble() { return random.nextDouble(); }
        @Override public double nextGaussian() { return random.nextGaussian(); }
    }
}
