/*
 * Builds the main pool of side-mission templates and adds each one to MissionCatalog. It then runs
 * the hero, villain and mixed registration classes, so their templates follow in that order. Most
 * entries go through site, which wraps a SiteSpec, or deliver, which asks for an item count. One
 * template is built directly with an entity predicate. Hero entries use villager sources, villain
 * entries use illager sources, and trader entries have a null faction.
 */
package dev.taltenex.reawakening.hv.mission;

import dev.taltenex.reawakening.hv.faction.Faction;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;

final class SideMissions {
    /**
     * Holds five village structure keys and is package-visible, so any scout spec can target every
     * village type, as case_the_village does.
     */
    static final List<ResourceKey<Structure>> VILLAGES = List.of(BuiltinStructures.VILLAGE_PLAINS,
            BuiltinStructures.VILLAGE_DESERT, BuiltinStructures.VILLAGE_SAVANNA, BuiltinStructures.VILLAGE_SNOWY,
            BuiltinStructures.VILLAGE_TAIGA);
    /**
     * Ruined portal variants used as the scout targets of portal_hunt.
     */
    private static final List<ResourceKey<Structure>> PORTALS = List.of(BuiltinStructures.RUINED_PORTAL_STANDARD,
            BuiltinStructures.RUINED_PORTAL_DESERT, BuiltinStructures.RUINED_PORTAL_JUNGLE,
            BuiltinStructures.RUINED_PORTAL_SWAMP, BuiltinStructures.RUINED_PORTAL_MOUNTAIN);

    private SideMissions() {}

    /**
     * The other registration classes are called last, so MissionCatalog receives this class's
     * templates first.
     */
    static void registerAll() {
        site("the_butcher", Faction.HERO, MissionSource.VILLAGER,
                SiteSpec.elite("minecraft:vindicator", 4F, 1.2F, "minecraft:pillager", 3, 3), 30, 6, null, Items.IRON_AXE);
        site("prisoners", Faction.HERO, MissionSource.VILLAGER,
                SiteSpec.rescue("minecraft:villager", 2, 4, "minecraft:pillager", 2), 30, 5, null, Items.CHAIN);
        site("zombie_siege", Faction.HERO, MissionSource.VILLAGER,
                SiteSpec.rescue("minecraft:villager", 2, 3, "minecraft:zombie", 3), 25, 4, null, Items.IRON_DOOR);
        site("supply_lines", Faction.HERO, MissionSource.VILLAGER,
                SiteSpec.caravans(CaravanStyle.PILLAGER, 1, 2, "minecraft:pillager", 2), 25, 5, null, Items.BARREL);
        site("hold_the_line", Faction.HERO, MissionSource.VILLAGER,
                SiteSpec.defend("minecraft:zombie", 4, 3), 30, 6, null, Items.SHIELD);
        site("lost_flock", Faction.HERO, MissionSource.VILLAGER,
                SiteSpec.herd("minecraft:sheep", 3, 5), 15, 3, null, Items.WHITE_WOOL);
        site("outpost_recon", Faction.HERO, MissionSource.VILLAGER,
                SiteSpec.scout(List.of(BuiltinStructures.PILLAGER_OUTPOST)), 20, 4, null, Items.SPYGLASS);
        site("plague_brute", Faction.HERO, MissionSource.VILLAGER,
                SiteSpec.elite("minecraft:zombie", 6F, 1.8F, "minecraft:zombie", 4, 3), 30, 6, null, Items.ROTTEN_FLESH);
        site("coven_mother", Faction.HERO, MissionSource.VILLAGER,
                SiteSpec.elite("minecraft:witch", 5F, 1.15F, "minecraft:witch", 2, 3), 30, 6, null, Items.FERMENTED_SPIDER_EYE);
        site("spider_nests", Faction.HERO, MissionSource.VILLAGER,
                SiteSpec.destroy(Blocks.COBWEB, 4, 6, "minecraft:spider", 4), 20, 4, null, Items.COBWEB);
        deliver("healers_request", Faction.HERO, MissionSource.VILLAGER, Items.GOLDEN_CARROT, 6, 15, 3, null);

        // This elite has no guard, because id(null) yields null and the guard count is 0.
        site("iron_warden", Faction.VILLAIN, MissionSource.ILLAGER,
                SiteSpec.elite("minecraft:iron_golem", 3F, 1.5F, null, 0, 3), 35, 6, null, Items.IRON_BLOCK);
        // SiteSpec maps "#powered" to its POWERED id instead of parsing it as an entity id. This
        // target has 1.5F health and 1F scale, with one iron golem guard.
        site("village_champion", Faction.VILLAIN, MissionSource.ILLAGER,
                SiteSpec.elite("#powered", 1.5F, 1F, "minecraft:iron_golem", 1, 3), 45, 8, null, Items.TOTEM_OF_UNDYING);
        // A caravan spec is a DESTROY objective whose block is the style's cargo, here for the hay
        // cart style.
        site("burn_the_granary", Faction.VILLAIN, MissionSource.ILLAGER,
                SiteSpec.caravans(CaravanStyle.HAY_CART, 1, 2, "minecraft:iron_golem", 1), 25, 4, null, Items.HAY_BLOCK);
        site("raid_the_storehouse", Faction.VILLAIN, MissionSource.ILLAGER,
                SiteSpec.caravans(CaravanStyle.VILLAGE, 1, 2, "minecraft:iron_golem", 1), 25, 5, null, Items.CHEST);
        site("free_the_scout", Faction.VILLAIN, MissionSource.ILLAGER,
                SiteSpec.rescue("minecraft:pillager", 1, 2, "minecraft:iron_golem", 1), 25, 4, null, Items.CROSSBOW);
        site("rustle_cattle", Faction.VILLAIN, MissionSource.ILLAGER,
                SiteSpec.herd("minecraft:cow", 3, 5), 15, 3, null, Items.LEATHER);
        // Defend specs are placed at the giver, and here they give counts of 1 to 2 iron golems
        // over three waves.
        site("hold_the_camp", Faction.VILLAIN, MissionSource.ILLAGER,
                SiteSpec.defend("minecraft:iron_golem", 1, 3), 35, 6, null, Items.IRON_SWORD);
        // A non-empty structure list makes the scout spec use SitePlace.STRUCTURE.
        site("case_the_village", Faction.VILLAIN, MissionSource.ILLAGER,
                SiteSpec.scout(VILLAGES), 15, 3, null, Items.SPYGLASS);
        // Built directly rather than through site so it can pass a predicate over the player and
        // an entity, which accepts cows, sheep, pigs and chickens. Following site's argument
        // order, it needs a count of 10, gives 15 renown and 3 emeralds, and has no SiteSpec.
        MissionCatalog.add(new MissionTemplate("slaughter_herds", Faction.VILLAIN, MissionSource.ILLAGER,
                (player, entity) -> entity instanceof Cow || entity instanceof Sheep
                        || entity instanceof Pig || entity instanceof Chicken,
                null, 10, 15, 3, null, Items.PORKCHOP, null));
        deliver("evoker_reagents", Faction.VILLAIN, MissionSource.ILLAGER, Items.SPIDER_EYE, 10, 15, 3, null);
        site("portal_hunt", Faction.VILLAIN, MissionSource.ILLAGER,
                SiteSpec.scout(PORTALS), 20, 4, null, Items.OBSIDIAN);

        site("rogue_captain", null, MissionSource.TRADER,
                SiteSpec.elite("minecraft:pillager", 4F, 1.25F, "minecraft:vindicator", 2, 3), 30, 7, null, Items.WHITE_BANNER);
        site("phantom_lord", null, MissionSource.TRADER,
                SiteSpec.elite("minecraft:phantom", 6F, 2.5F, "minecraft:phantom", 2, 2), 35, 8, null, Items.PHANTOM_MEMBRANE);
        site("bone_tyrant", null, MissionSource.TRADER,
                SiteSpec.elite("minecraft:wither_skeleton", 4F, 1.4F, "minecraft:skeleton", 3, 3), 35, 8, null, Items.BONE);
        site("lost_caravan", null, MissionSource.TRADER,
                SiteSpec.scout(List.of(BuiltinStructures.TRAIL_RUINS)), 15, 5, null, Items.MAP);
        site("llama_runaways", null, MissionSource.TRADER,
                SiteSpec.herd("minecraft:llama", 2, 4), 15, 4, null, Items.LEAD);
        site("necromancer_totems", null, MissionSource.TRADER,
                SiteSpec.destroy(Blocks.BONE_BLOCK, 3, 5, "minecraft:skeleton", 4), 25, 5, null, Items.BONE_BLOCK);
        deliver("glow_ink", null, MissionSource.TRADER, Items.GLOW_INK_SAC, 8, 15, 5, null);
        // Min and max count are both 1, so this is the rescue of exactly one wandering trader,
        // guarded by three vindicators.
        site("kidnapped_trader", null, MissionSource.TRADER,
                SiteSpec.rescue("minecraft:wandering_trader", 1, 1, "minecraft:vindicator", 3), 30, 7, null, Items.EMERALD);

        HeroSideMissions.registerAll();
        VillainSideMissions.registerAll();
        MixedSideMissions.registerAll();
    }

    /**
     * The required count is the spec's minCount, so an elite target counts as one and a hunt of 3
     * to 5 creatures requires 3. The predicate and delivered item stay null.
     */
    static void site(String id, Faction faction, MissionSource source, SiteSpec spec,
                     int renown, int emeralds, Item bonus, Item icon) {
        MissionCatalog.add(new MissionTemplate(id, faction, source, null, null, spec.minCount(),
                renown, emeralds, bonus, icon, spec));
    }

    /**
     * The delivered item doubles as the icon and the SiteSpec is null, so these templates carry no
     * site. Count becomes the template's required count.
     */
    static void deliver(String id, Faction faction, MissionSource source, Item deliveredItem,
                        int count, int renown, int emeralds, Item bonus) {
        MissionCatalog.add(new MissionTemplate(id, faction, source, null, deliveredItem, count,
                renown, emeralds, bonus, deliveredItem, null));
    }
}
