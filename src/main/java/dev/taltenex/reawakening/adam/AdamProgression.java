package dev.taltenex.reawakening.adam;

/** Progression levels at which each of his abilities opens. */
public final class AdamProgression {
    /**
     * TOMB is open from level 0; the others unlock in the listed order.
     */
    public static final int TOMB_LEVEL = 0;
    public static final int WRATH_LEVEL = 2;
    public static final int CHARGE_LEVEL = 4;
    public static final int SIROCCO_LEVEL = 6;
    public static final int JUDGEMENT_LEVEL = 9;

    private AdamProgression() {}
}
