/*
 * Builds the registry of mission templates once, in the class's static initialiser. The registry
 * maps id to template and keeps insertion order. The three helpers wrap the MissionTemplate
 * constructor for three kinds of template. kill gives an entity predicate and a count. sited gives
 * a SiteSpec, and its minimum count becomes the count. deliver gives an item, which also becomes
 * the icon. After the built-in entries, SideMissions.registerAll runs, and then three chain
 * templates are added directly. get looks up one id, and all returns an unmodifiable copy in
 * registration order.
 */
package dev.taltenex.reawakening.hv.mission;

import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class MissionCatalog {

    /**
     * A LinkedHashMap keeps registration order for all(). Putting an id a second time replaces the
     * template but keeps the id's first position.
     */
    private static final Map<String, MissionTemplate> ALL = new LinkedHashMap<>();

    static {
        // ZombifiedPiglin is a subclass of Zombie, so it has to be excluded explicitly. The
        // numbers mean count 8, renown 15, emeralds 3 and no bonus item.
        kill("pest_control", Faction.HERO, MissionSource.VILLAGER,
                (p, e) -> e instanceof Zombie && !(e instanceof ZombifiedPiglin), 8, 15, 3, null, Items.ROTTEN_FLESH);
        // Enemy matches any hostile mob type, so this counts every kind of monster toward the 15.
        kill("night_watch", Faction.HERO, MissionSource.VILLAGER, (p, e) -> e instanceof Enemy, 15, 15, 3, null, Items.IRON_SWORD);
        kill("spider_cull", Faction.HERO, MissionSource.VILLAGER, (p, e) -> e instanceof Spider, 6, 12, 2, null, Items.STRING);
        kill("illager_hunt", Faction.HERO, MissionSource.VILLAGER, (p, e) -> e instanceof AbstractIllager, 5, 25, 5, null, Items.CROSSBOW);
        sited("ravager", Faction.HERO, MissionSource.VILLAGER,
                SiteSpec.elite("minecraft:ravager", 2.5f, 1.15f, "minecraft:pillager", 2, 3),
                35, 8, Items.GOLDEN_APPLE, Items.SADDLE);
        deliver("bread", Faction.HERO, MissionSource.VILLAGER, Items.BREAD, 16, 10, 2, null);
        deliver("iron", Faction.HERO, MissionSource.VILLAGER, Items.IRON_INGOT, 10, 15, 4, null);
        // Only a target that is a ServerPlayer whose faction is VILLAIN counts. Any other player
        // or mob does not match.
        kill("hunt_villain", Faction.HERO, MissionSource.VILLAGER,
                (p, e) -> e instanceof ServerPlayer t && HvPlayers.faction(t) == Faction.VILLAIN, 1, 40, 6, null, Items.GOLDEN_SWORD);

        kill("golem_breaker", Faction.VILLAIN, MissionSource.ILLAGER, (p, e) -> e instanceof IronGolem, 1, 30, 5, null, Items.IRON_BLOCK);
        kill("raze", Faction.VILLAIN, MissionSource.ILLAGER, (p, e) -> e instanceof Villager, 3, 20, 3, null, Items.FLINT_AND_STEEL);
        // Pays 0 emeralds but gives an OMINOUS_BOTTLE bonus.
        deliver("tribute", Faction.VILLAIN, MissionSource.ILLAGER, Items.EMERALD, 12, 20, 0, Items.OMINOUS_BOTTLE);
        deliver("arms", Faction.VILLAIN, MissionSource.ILLAGER, Items.IRON_INGOT, 12, 15, 4, null);
        deliver("powder", Faction.VILLAIN, MissionSource.ILLAGER, Items.GUNPOWDER, 12, 15, 3, null);
        kill("hunt_hero", Faction.VILLAIN, MissionSource.ILLAGER,
                (p, e) -> e instanceof ServerPlayer t && HvPlayers.faction(t) == Faction.HERO, 1, 40, 6, null, Items.IRON_AXE);

        // The trader bounties pass a null faction.
        sited("phantom_bounty", null, MissionSource.TRADER,
                SiteSpec.hunt("minecraft:phantom", 3, 5), 20, 6, null, Items.PHANTOM_MEMBRANE);
        sited("witch_bounty", null, MissionSource.TRADER,
                SiteSpec.hunt("minecraft:witch", 2, 4), 20, 5, null, Items.GLASS_BOTTLE);
        sited("blaze_bounty", null, MissionSource.TRADER,
                SiteSpec.hunt("minecraft:blaze", 3, 5), 25, 7, null, Items.BLAZE_ROD);
        kill("creeper_bounty", null, MissionSource.TRADER, (p, e) -> e instanceof Creeper, 6, 15, 4, null, Items.GUNPOWDER);

        kill("raid_defend", Faction.HERO, MissionSource.EVENT, (p, e) -> e instanceof Raider, 1, 25, 5, Items.TOTEM_OF_UNDYING, Items.BELL);
        // Counts a villager, an iron golem or a HERO-faction player as a target.
        kill("raid_sack", Faction.VILLAIN, MissionSource.EVENT,
                (p, e) -> e instanceof Villager || e instanceof IronGolem || (e instanceof ServerPlayer t && HvPlayers.faction(t) == Faction.HERO),
                1, 25, 5, Items.OMINOUS_BOTTLE, Items.CROSSBOW);
        kill("ender_bounty", null, MissionSource.TRADER, (p, e) -> e instanceof EnderMan, 4, 25, 6, null, Items.ENDER_PEARL);

        // Runs after the built-in entries and before the chain templates, so those entries fall
        // between them in all().
        SideMissions.registerAll();

        // Chain templates have no predicate, delivery item or site, and use a count of 1.
        add(new MissionTemplate("chain_raid_plan", Faction.VILLAIN, MissionSource.ILLAGER, null, null,
                1, 75, 16, Items.OMINOUS_BOTTLE, Items.GOAT_HORN, null));
        add(new MissionTemplate("chain_ring_the_bell", Faction.HERO, MissionSource.VILLAGER, null, null,
                1, 75, 16, Items.TOTEM_OF_UNDYING, Items.BELL, null));
        add(new MissionTemplate("chain_reclaim_the_village", Faction.HERO, MissionSource.VILLAGER, null, null,
                1, 100, 24, Items.TOTEM_OF_UNDYING, Items.IRON_BLOCK, null));
    }

    private MissionCatalog() {
    }

    private static void kill(String id, Faction faction, MissionSource source,
                              BiPredicate<ServerPlayer, LivingEntity> isTarget, int count,
                              int renown, int emeralds, Item bonus, Item icon) {
        // In the constructor call the seven values after source are predicate, delivery item,
        // count, renown, emeralds, bonus and icon, followed by the site.
        ALL.put(id, new MissionTemplate(id, faction, source, isTarget, null, count, renown, emeralds, bonus, icon, null));
    }

    private static void sited(String id, Faction faction, MissionSource source, SiteSpec site,
                               int renown, int emeralds, Item bonus, Item icon) {
        ALL.put(id, new MissionTemplate(id, faction, source, null, null, site.minCount(), renown, emeralds, bonus, icon, site));
    }

    private static void deliver(String id, Faction faction, MissionSource source, Item item, int count,
                                 int renown, int emeralds, Item bonus) {
        ALL.put(id, new MissionTemplate(id, faction, source, null, item, count, renown, emeralds, bonus, item, null));
    }

    /**
     * Package-private, so code in this package can register a template under its own id.
     */
    static void add(MissionTemplate template) {
        ALL.put(template.id(), template);
    }

    /**
     * Returns null for an unknown id.
     */
    public static MissionTemplate get(String id) {
        return ALL.get(id);
    }

    public static List<MissionTemplate> all() {
        return List.copyOf(ALL.values());
    }
}
