/*
 * Describes one site mission: its objective, where it happens, what spawns or must be destroyed,
 * and its guards. Each static factory fills the fields its objective uses and sets the rest to
 * null, 0, 1F or an empty list. Entity ids arrive as strings and pass through id.
 */
package dev.taltenex.reawakening.hv.mission;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.Structure;

public record SiteSpec(Objective objective, SitePlace place, ResourceLocation spawn, int minCount,
                       int maxCount, ResourceLocation guard, int guards, float health, float scale,
                       Block block, int waves, int names, List<ResourceKey<Structure>> structures,
                       CaravanStyle caravan) {
    /**
     * Id substituted for the "#powered" spawn or guard text.
     */
    public static final ResourceLocation POWERED =
            ResourceLocation.fromNamespaceAndPath("reawakening", "powered_npc");

    /**
     * The target count is fixed to one, and names is passed only here, since the other factories
     * use 0.
     */
    public static SiteSpec elite(String spawn, float health, float scale, String guard, int guards, int names) {
        return new SiteSpec(Objective.ELITE, SitePlace.NEARBY, id(spawn), 1, 1, id(guard), guards,
                health, scale, null, 0, names, List.of(), null);
    }

    public static SiteSpec rescue(String spawn, int minCount, int maxCount, String guard, int guards) {
        return new SiteSpec(Objective.RESCUE, SitePlace.NEARBY, id(spawn), minCount, maxCount,
                id(guard), guards, 1F, 1F, null, 0, 0, List.of(), null);
    }

    public static SiteSpec destroy(Block block, int minCount, int maxCount, String guard, int guards) {
        return new SiteSpec(Objective.DESTROY, SitePlace.NEARBY, null, minCount, maxCount,
                id(guard), guards, 1F, 1F, block, 0, 0, List.of(), null);
    }

    /**
     * This has the same objective as destroy, but the block comes from style.cargo and the style
     * itself is kept, which tells caravans apart from plain destroy specs.
     */
    public static SiteSpec caravans(CaravanStyle style, int minCount, int maxCount, String guard, int guards) {
        return new SiteSpec(Objective.DESTROY, SitePlace.NEARBY, null, minCount, maxCount,
                id(guard), guards, 1F, 1F, style.cargo, 0, 0, List.of(), style);
    }

    /**
     * maxCount is minCount + 1, so defend("minecraft:zombie", 4, 3) gives counts 4 to 5 over 3
     * waves, placed AT_GIVER with no guards.
     */
    public static SiteSpec defend(String spawn, int minCount, int waves) {
        return new SiteSpec(Objective.DEFEND, SitePlace.AT_GIVER, id(spawn), minCount, minCount + 1,
                null, 0, 1F, 1F, null, waves, 0, List.of(), null);
    }

    /**
     * An empty structure list falls back to NEARBY.
     */
    public static SiteSpec scout(List<ResourceKey<Structure>> structures) {
        return new SiteSpec(Objective.SCOUT, structures.isEmpty() ? SitePlace.NEARBY : SitePlace.STRUCTURE,
                null, 1, 1, null, 0, 1F, 1F, null, 0, 0, structures, null);
    }

    public static SiteSpec hunt(String spawn, int minCount, int maxCount) {
        return new SiteSpec(Objective.HUNT, SitePlace.NEARBY, id(spawn), minCount, maxCount,
                null, 0, 1F, 1F, null, 0, 0, List.of(), null);
    }

    public static SiteSpec herd(String spawn, int minCount, int maxCount) {
        return new SiteSpec(Objective.HERD, SitePlace.NEARBY, id(spawn), minCount, maxCount,
                null, 0, 1F, 1F, null, 0, 0, List.of(), null);
    }

    /**
     * Null stays null for guardless specs, and "#powered" maps to POWERED. Any other text goes
     * through ResourceLocation.parse, where text without a namespace gets minecraft.
     */
    private static ResourceLocation id(String text) {
        if (text == null) return null;
        if (text.equals("#powered")) return POWERED;
        return ResourceLocation.parse(text);
    }
}
