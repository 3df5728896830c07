/*
 * Registers ten more side-mission templates with MissionCatalog through SideMissions.site and
 * SideMissions.deliver, and is run at the end of SideMissions.registerAll. The hero entries come
 * from villagers and the villain entries from illagers. The last two come from traders and have a
 * null faction.
 */
package dev.taltenex.reawakening.hv.mission;

import dev.taltenex.reawakening.hv.faction.Faction;

import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

final class MixedSideMissions {
    private MixedSideMissions() {}

    static void registerAll() {
        // An elite spec fixes the target count at one, so this template needs a single stray,
        // boosted to 4F health and 1.3F scale, with three stray guards.
        SideMissions.site("frost_archer", Faction.HERO, MissionSource.VILLAGER,
                SiteSpec.elite("minecraft:stray", 4F, 1.3F, "minecraft:stray", 3, 3), 30, 6, null, Items.BOW);
        // Hunt specs have no guards, and the template's required count is the spec's minimum,
        // which is three creepers here.
        SideMissions.site("creeper_clutch", Faction.HERO, MissionSource.VILLAGER,
                SiteSpec.hunt("minecraft:creeper", 3, 5), 20, 4, null, Items.CREEPER_HEAD);
        SideMissions.site("sandstorm_raiders", Faction.HERO, MissionSource.VILLAGER,
                SiteSpec.rescue("minecraft:villager", 1, 3, "minecraft:husk", 2), 25, 5, null, Items.SAND);
        SideMissions.site("witch_brewery", Faction.HERO, MissionSource.VILLAGER,
                SiteSpec.destroy(Blocks.BREWING_STAND, 3, 4, "minecraft:witch", 2), 25, 5, null, Items.BREWING_STAND);

        SideMissions.site("poison_the_wells", Faction.VILLAIN, MissionSource.ILLAGER,
                SiteSpec.destroy(Blocks.WATER_CAULDRON, 2, 4, "minecraft:iron_golem", 1), 20, 4, null, Items.CAULDRON);
        SideMissions.site("burn_the_library", Faction.VILLAIN, MissionSource.ILLAGER,
                SiteSpec.destroy(Blocks.LECTERN, 2, 3, "minecraft:iron_golem", 1), 25, 5, null, Items.BOOK);
        SideMissions.site("rival_coven", Faction.VILLAIN, MissionSource.ILLAGER,
                SiteSpec.elite("minecraft:witch", 4F, 1.2F, "minecraft:witch", 2, 3), 35, 6, null, Items.GLOWSTONE_DUST);
        SideMissions.site("camel_thieves", Faction.VILLAIN, MissionSource.ILLAGER,
                SiteSpec.herd("minecraft:camel", 2, 3), 15, 4, null, Items.CACTUS);

        SideMissions.site("the_sand_king", null, MissionSource.TRADER,
                SiteSpec.elite("minecraft:husk", 5F, 1.6F, "minecraft:husk", 3, 3), 35, 7, null, Items.SANDSTONE);
        // Asks for eight slime balls, and deliver reuses the slime ball as the icon.
        SideMissions.deliver("slime_harvest", null, MissionSource.TRADER, Items.SLIME_BALL, 8, 15, 4, null);
    }
}
