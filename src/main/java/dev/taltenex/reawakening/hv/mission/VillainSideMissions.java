/*
 * Adds seven more villain templates, each from an illager, to MissionCatalog through
 * SideMissions.site and deliver. It is called from SideMissions.registerAll after the hero set.
 */
package dev.taltenex.reawakening.hv.mission;

import dev.taltenex.reawakening.hv.faction.Faction;

import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

final class VillainSideMissions {
    private VillainSideMissions() {}

    static void registerAll() {
        SideMissions.site("ransom_run", Faction.VILLAIN, MissionSource.ILLAGER,
                SiteSpec.rescue("minecraft:villager", 1, 3, "minecraft:iron_golem", 1), 30, 6, null, Items.LEAD);
        SideMissions.site("silence_the_bells", Faction.VILLAIN, MissionSource.ILLAGER,
                SiteSpec.destroy(Blocks.BELL, 2, 3, "minecraft:iron_golem", 1), 25, 4, null, Items.BELL);
        SideMissions.site("wreck_the_forges", Faction.VILLAIN, MissionSource.ILLAGER,
                SiteSpec.destroy(Blocks.BLAST_FURNACE, 2, 4, "minecraft:iron_golem", 1), 25, 5, null, Items.BLAST_FURNACE);
        // "#powered" resolves to SiteSpec.POWERED, and this elite has 2F health, 1F scale and two
        // iron golem guards.
        SideMissions.site("the_vigilante", Faction.VILLAIN, MissionSource.ILLAGER,
                SiteSpec.elite("#powered", 2F, 1F, "minecraft:iron_golem", 2, 3), 40, 7, null, Items.NETHERITE_SWORD);

        // This is a hunt spec without guards, and its required count is the spec minimum of 3.
        SideMissions.site("melt_the_sentries", Faction.VILLAIN, MissionSource.ILLAGER,
                SiteSpec.hunt("minecraft:snow_golem", 3, 5), 20, 4, null, Items.SNOWBALL);
        // Requires four TNT for 20 renown and 5 emeralds, with TNT also used as the icon.
        SideMissions.deliver("breach_charges", Faction.VILLAIN, MissionSource.ILLAGER, Items.TNT, 4, 20, 5, null);
        SideMissions.site("stolen_steeds", Faction.VILLAIN, MissionSource.ILLAGER,
                SiteSpec.herd("minecraft:horse", 2, 4), 15, 4, null, Items.SADDLE);
    }
}
