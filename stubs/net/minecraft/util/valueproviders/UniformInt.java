// Stand-in for Minecraft 1.21.1: UniformInt, written from how reAwakening calls it.
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

public final class UniformInt extends IntProvider {
    private final int min, max;

    private UniformInt(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public static UniformInt of(int min, int max) {
        if (max < min) throw new IllegalArgumentException("Max must be >= min: " + min + ".." + max);
        return new UniformInt(min, max);
    }

    @Override public int sample(RandomSource random) { return random.nextIntBetweenInclusive(min, max); }
    @Override public int getMinValue() { return min; }
    @Override public int getMaxValue() { return max; }
    @Override public String toString() { return "[" + min + "-" + max + "]"; }
}
