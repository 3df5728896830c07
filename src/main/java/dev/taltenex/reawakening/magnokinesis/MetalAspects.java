package dev.taltenex.reawakening.magnokinesis;

/**
 * Per-metal tuning multipliers for the magnokinesis abilities.
 */
public final class MetalAspects {
    private MetalAspects() {}

    /** Crush durability multiplier, by metal. */
    public static float crushDurability(MetalKind kind) {
        // There is no default here, so adding a MetalKind constant fails to compile until it is
        // given a value.
        return switch (kind) {
            case COPPER -> 1.25f;
            case GOLD -> 1.6f;
            case IRON, STEEL -> 1.0f;
            case NETHERITE -> 0.6f;
            case ADAMANTIUM -> 0.5f;
        };
    }

    /** Multiplies how fast a metal collects impale charge. */
    public static float impaleChargeRate(MetalKind kind) {
        // Metals not listed charge at the normal rate of 1.0.
        return switch (kind) {
            case GOLD -> 1.4f;
            case NETHERITE -> 0.85f;
            default -> 1.0f;
        };
    }

    /** Scales the launch impulse an impale pile flings its mark with. */
    public static double impaleLaunch(MetalKind kind) {
        // Iron flings hardest. Metals not listed use 1.0.
        return switch (kind) {
            case NETHERITE -> 1.2;
            case IRON -> 1.5;
            case STEEL -> 1.25;
            default -> 1.0;
        };
    }

    /** Crucible interval in ticks, by metal. */
    public static int crucibleInterval(MetalKind kind) {
        // Lower means more often: gold every 5 ticks, netherite every 10.
        return switch (kind) {
            case GOLD -> 5;
            case COPPER -> 6;
            case IRON, STEEL -> 8;
            case NETHERITE -> 10;
            case ADAMANTIUM -> 8;
        };
    }

    /** Flight speed multiplier, by metal. */
    public static float flightSpeed(MetalKind kind) {
        // This switch is exhaustive like crushDurability, so every metal needs an explicit speed.
        return switch (kind) {
            case GOLD -> 1.35f;
            case COPPER -> 1.2f;
            case ADAMANTIUM -> 1.1f;
            case STEEL, IRON -> 1.0f;
            case NETHERITE -> 0.9f;
        };
    }

    /** Flight duration multiplier, by metal. */
    public static float flightDuration(MetalKind kind) {
        return switch (kind) {
            case GOLD -> 0.75f;
            case ADAMANTIUM -> 1.3f;
            default -> 1.0f;
        };
    }
}
