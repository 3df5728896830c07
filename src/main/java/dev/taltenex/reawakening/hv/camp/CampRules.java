package dev.taltenex.reawakening.hv.camp;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Server-config rules: whether villages that lose a raid fall to the pillagers,
 * and how high a flying power must climb to reach orbit or hop to the next one.
 */
public final class CampRules {

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue VILLAGES_FALL = BUILDER
            .comment("Villages that lose a raid become Pillager Camps (heroes can take them back "
                    + "with the Reclaim the Village mission).")
            .define("villagesFall", true);

    /** Altitude, in blocks above the world's build limit, that counts as breaching orbit. */
    public static final ModConfigSpec.IntValue SPACE_ALTITUDE = BUILDER
            .comment("How far above the world's height limit a flying power must climb to break into orbit.")
            .defineInRange("spaceAltitude", 1000, 50, 100_000);

    /** How far past its limit a flying power climbs to reach the next planet's orbit. */
    public static final ModConfigSpec.IntValue ORBIT_HOP = BUILDER
            .comment("In orbit, how far above its height limit a flying power climbs to fly on to "
                    + "the next planet's orbit (you arrive at y 200, the limit is 320).")
            .defineInRange("orbitHop", 60, 10, 100_000);

    static final ModConfigSpec SPEC = BUILDER.build();

    private CampRules() {}

    public static void init(ModContainer container) {
        // Server configs load only once a world is running, so before that isLoaded() is false and
        // the readers below use their fallbacks.
        container.registerConfig(ModConfig.Type.SERVER, SPEC);
    }

    // Until the config is loaded, every reader falls back on the rule's own default.

    public static int spaceAltitude() {
        // This fallback must match the default given to defineInRange above, or the two will
        // disagree before loading.
        return SPEC.isLoaded() ? SPACE_ALTITUDE.get() : 1000;
    }

    public static int orbitHop() {
        return SPEC.isLoaded() ? ORBIT_HOP.get() : 60;
    }

    static boolean villagesFall() {
        // Before loading, this reads as true, matching the define default for villagesFall.
        return !SPEC.isLoaded() || VILLAGES_FALL.get();
    }
}
