package dev.taltenex.reawakening.fate;

/**
 * Top-level switches for the Doctor Fate power.
 */
public final class FateFeature {

    /** The Doctor Fate power as a whole. */
    public static final boolean ON = true;

    /** Per-ability preview switch. */
    public static final boolean PREVIEW = true;

    /**
     * Holds only constants; the private constructor keeps it from being instantiated.
     */
    private FateFeature() {}
}
