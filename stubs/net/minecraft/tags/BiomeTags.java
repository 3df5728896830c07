// Stand-in for Minecraft 1.21.1: BiomeTags, written from how reAwakening calls it.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.Biome;

/**
 * Declares vanilla biome tags with members written in code, merged with any matching classpath tag
 * files; Minecraft's tags get their members only from loaded data.
 */
public final class BiomeTags {
    public static final TagKey<Biome> IS_DEEP_OCEAN = TagKey.vanilla(Registries.BIOME, "is_deep_ocean",
            "deep_frozen_ocean", "deep_cold_ocean", "deep_ocean", "deep_lukewarm_ocean");
    public static final TagKey<Biome> IS_OCEAN = TagKey.vanilla(Registries.BIOME, "is_ocean",
            "deep_frozen_ocean", "deep_cold_ocean", "deep_ocean", "deep_lukewarm_ocean", "frozen_ocean",
            "ocean", "cold_ocean", "lukewarm_ocean", "warm_ocean");
    public static final TagKey<Biome> IS_BEACH = TagKey.vanilla(Registries.BIOME, "is_beach", "beach", "snowy_beach");
    public static final TagKey<Biome> IS_RIVER = TagKey.vanilla(Registries.BIOME, "is_river", "river", "frozen_river");
    public static final TagKey<Biome> IS_FOREST = TagKey.vanilla(Registries.BIOME, "is_forest",
            "forest", "flower_forest", "birch_forest", "old_growth_birch_forest", "dark_forest", "grove");
    public static final TagKey<Biome> IS_TAIGA = TagKey.vanilla(Registries.BIOME, "is_taiga",
            "taiga", "snowy_taiga", "old_growth_pine_taiga", "old_growth_spruce_taiga");
    public static final TagKey<Biome> IS_JUNGLE = TagKey.vanilla(Registries.BIOME, "is_jungle",
            "jungle", "sparse_jungle", "bamboo_jungle");

    private BiomeTags() {}
}
