// Stand-in for Minecraft 1.21.1: BuiltinStructures, written from how reAwakening calls it.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Keys of the vanilla structures the mod names; each has a plain Structure in the STRUCTURE registry. */
public final class BuiltinStructures {
    public static final ResourceKey<Structure> PILLAGER_OUTPOST = create("pillager_outpost");
    public static final ResourceKey<Structure> VILLAGE_PLAINS = create("village_plains");
    public static final ResourceKey<Structure> VILLAGE_DESERT = create("village_desert");
    public static final ResourceKey<Structure> VILLAGE_SAVANNA = create("village_savanna");
    public static final ResourceKey<Structure> VILLAGE_SNOWY = create("village_snowy");
    public static final ResourceKey<Structure> VILLAGE_TAIGA = create("village_taiga");
    public static final ResourceKey<Structure> RUINED_PORTAL_STANDARD = create("ruined_portal");
    public static final ResourceKey<Structure> RUINED_PORTAL_DESERT = create("ruined_portal_desert");
    public static final ResourceKey<Structure> RUINED_PORTAL_JUNGLE = create("ruined_portal_jungle");
    public static final ResourceKey<Structure> RUINED_PORTAL_SWAMP = create("ruined_portal_swamp");
    public static final ResourceKey<Structure> RUINED_PORTAL_MOUNTAIN = create("ruined_portal_mountain");
    public static final ResourceKey<Structure> TRAIL_RUINS = create("trail_ruins");

    private BuiltinStructures() {}

    private static ResourceKey<Structure> create(String name) {
        ResourceKey<Structure> key = ResourceKey.create(Registries.STRUCTURE, ResourceLocation.withDefaultNamespace(name));
        Registry<Structure> registry = BuiltInRegistries.registry(Registries.STRUCTURE);
        // The real class only builds the keys. Here, making a key also registers a bare Structure
        // for it in the built-in registry, whereas vanilla structures come from the world's
        // data-driven registries.
        if (!registry.containsKey(key)) Registry.register(registry, key, new Structure());
        return key;
    }
}
