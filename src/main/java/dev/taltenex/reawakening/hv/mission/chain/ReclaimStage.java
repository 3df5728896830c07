package dev.taltenex.reawakening.hv.mission.chain;

/**
 * The chain's stages, in order.
 */
public enum ReclaimStage {
    /** Walk into the camp. */
    SCOUT,
    /** Free the camp's captives. */
    CAPTIVES,
    /** Bring down the camp's captain. */
    CAPTAIN,
    /** Report back to the elder. */
    REPORT,
    /** Return to the camp to start the reclamation. */
    RALLY,
    /** Defeat the camp's defenders. */
    RECLAIM;

    /**
     * Stages are stored by ordinal, so their order matters. Out-of-range indices fall back to
     * SCOUT.
     */
    public static ReclaimStage byIndex(int i) {
        ReclaimStage[] all = values();
        return i >= 0 && i < all.length ? all[i] : SCOUT;
    }

    public String key() {
        // For example, RALLY gives "rally".
        return name().toLowerCase();
    }
}
