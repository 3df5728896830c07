package dev.taltenex.reawakening.kraken;

/**
 * Harness tiers and their per-tier stats.
 */
public enum KrakenTier {
    // id, name, reach, strength, armSpeed, settleRate, throwSpeed, strikes, stab cd
    IRON   (1, "iron",     6.0,  1.00F, 1.20, 14.0, 1.30, 4, 8),
    /**
     * Ids do not follow declaration order: NETHERITE is 3 and EMERALD is 4. Saved ids map through
     * of(), while above() and top() rank by declaration order.
     */
    GOLD   (2, "gold",     7.0,  1.35F, 1.45, 16.0, 1.45, 5, 6),
    EMERALD(4, "emerald",  8.0,  1.70F, 1.65, 19.0, 1.60, 5, 5),
    DIAMOND(5, "diamond",  9.0,  2.00F, 1.85, 21.0, 1.75, 6, 4),
    NETHERITE(3, "netherite", 10.0, 2.40F, 2.00, 24.0, 1.90, 7, 3);

    public final int id;
    public final String name;
    public final double reach;
    public final float strength;   // damage multiplier
    public final double armSpeed;
    public final double settleRate;
    public final double throwSpeed;
    public final int strikes;
    public final int stabCooldown;

    KrakenTier(int id, String name, double reach, float strength, double armSpeed,
               double settleRate, double throwSpeed, int strikes, int stabCooldown) {
        this.id = id;
        this.name = name;
        this.reach = reach;
        this.strength = strength;
        this.armSpeed = armSpeed;
        this.settleRate = settleRate;
        this.throwSpeed = throwSpeed;
        this.strikes = strikes;
        this.stabCooldown = stabCooldown;
    }

    /**
     * Ranks by declaration order, not id, so DIAMOND (id 5) is below NETHERITE (id 3).
     */
    public boolean above(KrakenTier other) {
        return ordinal() > other.ordinal();
    }

    /**
     * True only for the last declared constant, currently NETHERITE.
     */
    public boolean top() {
        return ordinal() == values().length - 1;
    }

    /** Looks a tier up by its numeric id; unknown ids fall back to IRON. */
    public static KrakenTier of(int id) {
        // Ids are unique, so the first match is the only match; 0, 6 or a negative id gives IRON.
        for (KrakenTier tier : values()) if (tier.id == id) return tier;
        return IRON;
    }
}
