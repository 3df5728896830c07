/*
 * Stateless hash that mixes four long keys through multiply and xor-shift rounds, so effects get
 * repeatable pseudo-random values per seed, index and cycle.
 */
package dev.taltenex.reawakening.fx.krackle.client;

final class KrackleHash {
    private KrackleHash() {
    }

    static float unit(long a, long b, long c, long d) {
        long h = a * 0x9E3779B97F4A7C15L + b * 0xBF58476D1CE4E5B9L + c * 0x94D049BB133111EBL + d * 0x2545F4914F6CDD1DL;
        h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
        h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
        h = h ^ (h >>> 31);
        // The top 24 bits over 2^24 give a value in [0, 1).
        return (h >>> 40) / (float) (1 << 24);
    }

    static float signed(long a, long b, long c, long d) {
        return unit(a, b, c, d) * 2.0f - 1.0f;
    }
}
