/*
 * Maps a renown score to a tier index from 0 to 4 using the ascending thresholds in TIERS.
 */
package dev.taltenex.reawakening.hv.faction;

import net.minecraft.network.chat.Component;

/** Renown tiers and their names. */
public final class Renown {

    public static final int[] TIERS = {0, 50, 150, 350, 700};
    public static final int MAX = 1000;

    private Renown() {}

    public static int tier(int renown) {
        int tier = 0;
        for (int index = 0; index < TIERS.length; index++) {
            // Keeps the last threshold reached, which relies on TIERS being ascending; 200 gives
            // tier 2, and any negative score stays at 0.
            if (renown >= TIERS[index]) tier = index;
        }
        return tier;
    }

    /** Renown threshold of the next tier, or -1 at the top. */
    public static int nextAt(int renown) {
        int tier = tier(renown);
        // For example, 200 gives 350, and any score of 700 or more gives -1.
        return tier + 1 < TIERS.length ? TIERS[tier + 1] : -1;
    }

    public static Component tierName(Faction faction, int renown) {
        return Component.translatable("reawakening.hv.tier."
                + (faction == Faction.NONE ? "none" : faction.name().toLowerCase()) + "." + tier(renown));
    }

}
