package dev.taltenex.reawakening.kraken;

/**
 * Level thresholds for each of the frame's abilities.
 */
public final class KrakenProgression {

    private KrakenProgression() {}

    /**
     * Thresholds rise in the same order the abilities are listed in KrakenFramePower; the grab
     * needs none.
     */
    public static final int GRAB_LEVEL   = 0;
    public static final int CRAWL_LEVEL  = 3;
    public static final int HAMMER_LEVEL = 5;
    public static final int STILTS_LEVEL = 7;
    public static final int WHIRL_LEVEL  = 10;
}
