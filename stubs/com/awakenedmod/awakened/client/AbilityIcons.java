// Stand-in for the Awakened engine: AbilityIcons (icon lookup by ability id; the mod edits CACHE by reflection).
package com.awakenedmod.awakened.client;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public final class AbilityIcons {
    private static final Map<String, ResourceLocation> CACHE = new HashMap<>();

    private AbilityIcons() {}

    public static ResourceLocation icon(String abilityId) {
        return CACHE.computeIfAbsent(abilityId,
                id -> ResourceLocation.fromNamespaceAndPath("awakened", "textures/gui/ability/" + id + ".png"));
    }
}
