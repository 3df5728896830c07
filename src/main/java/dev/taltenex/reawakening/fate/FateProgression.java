package dev.taltenex.reawakening.fate;

/**
 * Levels at which Doctor Fate's abilities unlock.
 */
public final class FateProgression {
    /**
     * Constants only. GLYPH_LEVEL and BREATH_LEVEL mirror the levels noted beside the abilities in
     * FatePower; only PRISON_LEVEL and JUDGEMENT_LEVEL are passed in there.
     */
    private FateProgression() {}

    /** Signature: Amon-Ra. */
    public static final int AMON_RA_LEVEL = 0;
    /** Glyph of Osiris. */
    public static final int GLYPH_LEVEL = 2;
    /** Breath of Life. */
    public static final int BREATH_LEVEL = 4;
    /** Amulet prison sealed page. */
    public static final int PRISON_LEVEL = 6;
    /** Final judgement sealed page. */
    public static final int JUDGEMENT_LEVEL = 9;
}
