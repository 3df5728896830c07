package dev.taltenex.reawakening.kraken;

/**
 * Bit layout of the rig state flags.
 */
public final class RigFlags {
    public static final int REACHING   = 1 << 0;
    public static final int HOLDING    = 1 << 1;
    public static final int CRAWL      = 1 << 2;
    public static final int STILTS     = 1 << 3;
    public static final int HAMMER     = 1 << 4;
    public static final int WHIRL      = 1 << 5;
    public static final int FLURRY     = 1 << 6;
    /**
     * Single-bit flags fill bits 0-7. A new flag must go at bit 10 or above, because bits 8-9 hold
     * the stab arm.
     */
    public static final int VAULT      = 1 << 7;

    /** Bits 8-9 hold the index of the arm carrying the stab. */
    public static final int STAB_ARM_SHIFT = 8;

    public static int stabArm(int flags) {
        // Gives an arm index from 0 to 3. For example, flags 0x304 give arm 3, with CRAWL also
        // set.
        return (flags >> STAB_ARM_SHIFT) & 0b11;
    }

    private RigFlags() {}

    public static boolean has(int flags, int bit) {
        // If bit combines several flags, this is true when any one of them is set.
        return (flags & bit) != 0;
    }
}
