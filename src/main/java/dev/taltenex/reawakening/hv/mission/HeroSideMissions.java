/*
 * Registers five side missions, all with Faction.HERO and MissionSource.VILLAGER, through
 * SideMissions.site. Each mission gets a SiteSpec built by a different factory: destroy, elite,
 * defend, rescue or herd. Each call ends with two ints, a null and an icon item.
 */
package dev.taltenex.reawakening.hv.mission;

import dev.taltenex.reawakening.hv.faction.Faction;

import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

final class HeroSideMissions {

    private HeroSideMissions() {}

    static void registerAll() {
        SideMissions.site("signal_fires", Faction.HERO, MissionSource.VILLAGER,
                SiteSpec.destroy(Blocks.CAMPFIRE, 3, 5, "minecraft:pillager", 3), 25, 4, null, Items.CAMPFIRE);
        SideMissions.site("the_conjurer", Faction.HERO, MissionSource.VILLAGER,
                SiteSpec.elite("minecraft:evoker", 3.0F, 1.1F, "minecraft:vindicator", 2, 3),
                35, 7, null, Items.TOTEM_OF_UNDYING);
        // MissionConditions lists drowned_tide as a coast mission, so it is offered only when an
        // ocean biome lies near the giver.
        SideMissions.site("drowned_tide", Faction.HERO, MissionSource.VILLAGER,
                SiteSpec.defend("minecraft:drowned", 4, 3), 30, 6, null, Items.TRIDENT);
        SideMissions.site("coven_hostages", Faction.HERO, MissionSource.VILLAGER,
                SiteSpec.rescue("minecraft:villager", 1, 3, "minecraft:witch", 1),
                30, 5, null, Items.SPLASH_POTION);
        SideMissions.site("hog_wild", Faction.HERO, MissionSource.VILLAGER,
                SiteSpec.herd("minecraft:pig", 3, 5), 15, 3, null, Items.CARROT_ON_A_STICK);
    }
}
