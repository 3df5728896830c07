package dev.taltenex.reawakening.surfer;

/**
 * Silver Surfer unlock levels.
 */
public final class SurferProgression {

    /** Level that unlocks the morph. */
    public static final int MORPH_LEVEL = 2;

    /** Level that unlocks the flight. */
    public static final int FLIGHT_LEVEL = 0;

    /** Cosmic Beams / Cosmic Rays. */
    public static final int SLOT1_LEVEL = 0;

    /** Meteor Strike / Silver Cleave. */
    public static final int SLOT2_LEVEL = 4;

    /** Starfall / Mirror Guard. */
    public static final int SLOT3_LEVEL = 6;

    /** Mini Big Bang / Supernova Edge. */
    public static final int SLOT4_LEVEL = 9;

    /**
     * Constants only. Entries at level 0, the flight and the first slot, need no levels gained to
     * unlock.
     */
    private SurferProgression() {
    }
}
