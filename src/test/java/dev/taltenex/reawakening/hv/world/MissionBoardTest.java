/*
 * Tests the H&V player data and the villager mission board on one shared booted example, each test
 * with its own uniquely named sided player made by Hv.sided. Player data must survive a respawn
 * and a codec write and read. Offers come from Missions.offers, which gives a fixed two per giver
 * for the day, and Missions.accept or start turns an offer into an ActiveMission held by the
 * player. Progress then comes from kills credited to the player, from carried items, or from the
 * complete command, and completion pays emeralds, renown, gossip and items. Modifiers scale the
 * pay, and the double-or-nothing modifier costs renown when the mission is abandoned or runs out
 * of time.
 */
package dev.taltenex.reawakening.hv.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.hv.Hv;
import dev.taltenex.reawakening.fate.FatePower;
import dev.taltenex.reawakening.hv.HvRegistry;
import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.faction.HvData;
import dev.taltenex.reawakening.hv.mission.AcceptResult;
import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.MissionCatalog;
import dev.taltenex.reawakening.hv.mission.MissionModifier;
import dev.taltenex.reawakening.hv.mission.MissionOffer;
import dev.taltenex.reawakening.hv.mission.MissionSource;
import dev.taltenex.reawakening.hv.mission.MissionState;
import dev.taltenex.reawakening.hv.mission.Missions;
import dev.taltenex.reawakening.hv.net.HvActionPayload;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.gossip.GossipType;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** The H&V player data and the mission board: offers, accepting, kills, deliveries, pay and outcomes. */
class MissionBoardTest {
    /**
     * Shared across every test, so each one spawns its villagers and pillagers at a different x
     * and undoes biome changes before it ends.
     */
    private static final Example BOOT = Example.boot(false);

    /** Job 1: side, renown (clamped, tier-up told), missions and taken offers survive death and a codec round trip. */
    @Test
    void playerDataSurvivesDeathAndSave() {
        ServerPlayer p = Hv.sided(BOOT, "Keeper", "hero");
        BOOT.command(p, "reawakened mission start bread plain");
        // An entry is put straight into taken so that the codec round trip has a non-empty set to
        // compare.
        HvPlayers.data(p).taken.add("0/x/bread");
        // Sixty renown crosses a tier boundary, which is reported with the renown tier message.
        HvPlayers.addRenown(p, 60);
        assertTrue(Hv.keys(p).contains("reawakening.hv.renown.tier"));
        // The total would be 60 + 5000 = 5060, but renown is clamped, so 1000 is expected both
        // after the respawn and after loading.
        HvPlayers.addRenown(p, 5000);
        // Respawning with KILLED makes a new player object, so the data read from it proves the
        // attachment was carried across death.
        ServerPlayer again = BOOT.server.getPlayerList().respawn(p, false, Entity.RemovalReason.KILLED);
        HvData kept = HvPlayers.data(again);
        assertEquals(Faction.HERO, kept.faction);
        assertEquals(1000, kept.renown);
        var codec = HvRegistry.DATA.get().codec();
        // Writes the kept data with the attachment's codec and reads it back, then compares side,
        // renown, the mission template and state, and the taken set.
        HvData loaded = codec.read(codec.write(kept));
        assertEquals(Faction.HERO, loaded.faction);
        assertEquals(1000, loaded.renown);
        assertEquals("bread", loaded.missions.get(0).template);
        assertEquals(kept.missions.get(0).state, loaded.missions.get(0).state);
        assertEquals(kept.taken, loaded.taken);
    }

    /** Job 2: two offers a day per giver, the same all day; a taken offer drops off; a sited offer gets a site and a deadline. */
    @Test
    void boardOffersAcceptsAndPicksSites() {
        ServerPlayer p = Hv.sided(BOOT, "Boarder", "hero");
        Villager giver = Hv.spawn(BOOT, EntityType.VILLAGER, 300, 0);
        BOOT.level.setDayTime(6000);
        List<MissionOffer> offers = Missions.offers(p, giver, MissionSource.VILLAGER);
        assertEquals(2, offers.size());
        // A second call within the same day returns an equal list, so offers are fixed for the day
        // rather than rolled on each call.
        assertEquals(offers, Missions.offers(p, giver, MissionSource.VILLAGER));
        assertEquals(AcceptResult.OK, Missions.accept(p, offers.get(0), giver));
        // Accepting the same offer again returns FULL instead of creating a duplicate.
        assertEquals(AcceptResult.FULL, Missions.accept(p, offers.get(0), giver));
        // The accepted offer leaves the board, leaving only the second one.
        assertEquals(List.of(offers.get(1)), Missions.offers(p, giver, MissionSource.VILLAGER));
        var prisoners = new MissionOffer(MissionCatalog.get("prisoners"), 2, List.of(MissionModifier.TIMED), 0);
        // The time is read before accepting so the deadline can be checked exactly: now + 18000
        // ticks, which is 15 minutes at 20 ticks a second.
        long now = BOOT.level.getGameTime();
        assertEquals(AcceptResult.OK, Missions.accept(p, prisoners, giver));
        ActiveMission sited = Missions.held(p, "prisoners");
        assertTrue(MissionState.hasSite(sited));
        // The site is placed more than 8 blocks from the giver, measured as Manhattan distance.
        assertTrue(MissionState.site(sited).distManhattan(giver.blockPosition()) > 8);
        assertEquals(now + 18000, MissionState.deadline(sited));
        assertEquals("entity.minecraft.villager", sited.giver);
    }

    /** Job 2: night, structure and coast conditions; three slots; the same seed rolls the same modifiers, none clashing. */
    @Test
    void boardConditionsSlotsAndRolls() {
        ServerPlayer p = Hv.sided(BOOT, "Slotter", "hero");
        Villager giver = Hv.spawn(BOOT, EntityType.VILLAGER, 340, 0);
        BOOT.level.setDayTime(6000);
        // At day time 6000 (noon) pest control is not usually offered; at 14000 (night) it is.
        assertFalse(Missions.usuallyOffered(MissionCatalog.get("pest_control"), giver));
        BOOT.level.setDayTime(14000);
        assertTrue(Missions.usuallyOffered(MissionCatalog.get("pest_control"), giver));
        assertTrue(Missions.offers(p, giver, MissionSource.VILLAGER).size() == 2);
        BOOT.level.setDayTime(6000);
        assertFalse(Missions.usuallyOffered(MissionCatalog.get("illager_hunt"), giver));
        Hv.place(BOOT, BuiltinStructures.PILLAGER_OUTPOST, new BlockPos(1100, 64, 0), 16);
        Villager far = Hv.spawn(BOOT, EntityType.VILLAGER, 1030, 0);
        // The far villager stands 70 blocks from the outpost placed at x 1100, which is enough for
        // the structure condition of the illager hunt.
        assertTrue(Missions.usuallyOffered(MissionCatalog.get("illager_hunt"), far));
        assertFalse(Missions.usuallyOffered(MissionCatalog.get("drowned_tide"), giver));
        var biomes = BuiltInRegistries.<Biome>registry(Registries.BIOME);
        var ocean = ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace("ocean"));
        // The ocean biome is registered only if it is not already present, so repeated runs on the
        // same registry do not register it twice.
        if (!biomes.containsKey(ocean)) Registry.register(biomes, ocean, new Biome());
        BOOT.level.setBiome(biomes.getHolderOrThrow(ocean));
        assertTrue(Missions.usuallyOffered(MissionCatalog.get("drowned_tide"), far));
        // The biome is put back to plains so that later tests on the shared example do not see the
        // ocean.
        BOOT.level.setBiome(Biomes.holder(Biomes.PLAINS));
        // Three missions fill every slot, so a fourth start returns FULL and the command version
        // reports exactly one failure.
        for (String id : List.of("bread", "iron", "pest_control")) Missions.start(p, MissionCatalog.get(id), p, true);
        assertEquals(AcceptResult.FULL, Missions.start(p, MissionCatalog.get("spider_cull"), p, true));
        assertTrue(BOOT.command(p, "reawakened mission start spider_cull").getFailures().size() == 1);
        // For seeds 0 to 39 the same seed must roll an equal offer, every modifier must fit the
        // template, and no two different modifiers may clash; the m != n test skips comparing a
        // modifier with itself.
        for (long seed = 0; seed < 40; seed++) {
            MissionOffer a = MissionOffer.roll(MissionCatalog.get("ravager"), seed);
            assertEquals(a, MissionOffer.roll(MissionCatalog.get("ravager"), seed));
            for (MissionModifier m : a.modifiers()) {
                assertTrue(m.fits(a.template()));
                for (MissionModifier n : a.modifiers()) assertFalse(m != n && m.clashes(n));
            }
        }
    }

    /** Job 3: kills of the target count, the last completes and pays emeralds, renown and mastery. */
    @Test
    void killMissionCountsCompletesAndPays() {
        ServerPlayer p = Hv.sided(BOOT, "Hunter", "hero");
        // The Fate power is set so that mastery gain from completion can be checked; it is cleared
        // at the end because the example is shared.
        PowerService.setPower(p, FatePower.ID);
        BOOT.command(p, "reawakened mission start illager_hunt plain");
        ActiveMission hunt = Missions.held(p, "illager_hunt");
        int need = MissionState.required(hunt, MissionCatalog.get("illager_hunt"));
        for (int i = 0; i < need; i++) {
            // Pillagers are spawned 3 blocks apart from x 400, one per required kill, and each is
            // killed by a hit credited to the player.
            Pillager foe = Hv.spawn(BOOT, EntityType.PILLAGER, 400 + i * 3, 0);
            foe.hurt(p.damageSources().playerAttack(p), 1000F);
            if (i == 0) assertEquals(1, hunt.progress);
        }
        // The last kill completes the mission at once, with no tick, paying 5 emeralds and 25
        // renown and counting one completion.
        assertNull(Missions.held(p, "illager_hunt"));
        assertEquals(5, p.getInventory().countItem(Items.EMERALD));
        assertEquals(25, HvPlayers.data(p).renown);
        assertEquals(1, HvPlayers.data(p).completed);
        assertTrue(Hv.keys(p).contains("reawakening.hv.mission.complete"));
        // Either the mastery XP rose or a mastery level was reached, so the check holds even if
        // the XP was spent on a level-up.
        assertTrue(PowerService.data(p).masteryXp() > 0 || PowerService.data(p).masteryLevel() > 0);
        PowerService.setPower(p, null);
    }

    /** Job 4: a delivery is ready once carried, then hand-in takes the items, leaves gossip and pays. */
    @Test
    void deliveryHandInTakesItemsAndPays() {
        ServerPlayer p = Hv.sided(BOOT, "Baker", "hero");
        Villager giver = Hv.spawn(BOOT, EntityType.VILLAGER, 500, 0);
        BOOT.command(p, "reawakened mission start bread plain");
        ActiveMission bread = Missions.held(p, "bread");
        int need = MissionState.required(bread, MissionCatalog.get("bread"));
        // One bread short of the requirement: nothing is ready to hand in, and handIn returns
        // MISSING without taking anything.
        p.getInventory().add(new ItemStack(Items.BREAD, need - 1));
        assertTrue(Missions.readyToHandIn(p, MissionSource.VILLAGER).isEmpty());
        assertEquals(Missions.HandIn.MISSING, Missions.handIn(p, bread.uid, giver));
        // The player now carries need - 1 + 3 = need + 2 bread; hand-in takes exactly need,
        // leaving the 2 checked below.
        p.getInventory().add(new ItemStack(Items.BREAD, 3));
        assertEquals(List.of(bread), Missions.readyToHandIn(p, MissionSource.VILLAGER));
        assertEquals(Missions.HandIn.DONE, Missions.handIn(p, bread.uid, giver));
        assertEquals(2, p.getInventory().countItem(Items.BREAD));
        assertEquals(2, p.getInventory().countItem(Items.EMERALD));
        // Completion also leaves minor positive gossip about the player on the giver.
        assertTrue(giver.getGossips().getReputation(p.getUUID(), t -> t == GossipType.MINOR_POSITIVE) > 0);
        assertNull(Missions.held(p, "bread"));
    }

    /** Job 4: goods picked up right after login reach the missions card at the first check. */
    @Test
    void deliveryProgressSyncsAfterLogin() {
        ServerPlayer p = Hv.sided(BOOT, "Smith", "hero");
        BOOT.command(p, "reawakened mission start iron plain");
        p.getInventory().add(new ItemStack(Items.IRON_INGOT, 5));
        // Sixty ticks let the delivery check run so the synced card shows the five carried ingots
        // as progress.
        BOOT.tick(60);
        assertEquals(5, Hv.card(p, Missions.held(p, "iron").uid).progress());
    }

    /** Job 5: modifiers scale the pay, the bonus item is given, a swift finish pays half again; the command completes. */
    @Test
    void rewardsFollowModifiers() {
        ServerPlayer p = Hv.sided(BOOT, "Payee", "hero");
        Missions.accept(p, new MissionOffer(MissionCatalog.get("illager_hunt"), 5,
                List.of(MissionModifier.UNTOUCHABLE), 0), p);
        assertEquals(1, BOOT.command(p, "reawakened mission complete illager_hunt").getSuccesses().size());
        // With UNTOUCHABLE the hunt pays 35 renown and 7 emeralds, against the 25 and 5 the plain
        // hunt paid in the kill test.
        assertEquals(35, HvPlayers.data(p).renown);
        assertEquals(7, p.getInventory().countItem(Items.EMERALD));
        Missions.accept(p, new MissionOffer(MissionCatalog.get("spider_cull"), 5, List.of(MissionModifier.SWIFT), 0), p);
        BOOT.command(p, "reawakened mission complete spider_cull");
        // SWIFT adds 18 renown on top of the earlier 35 and sends the swift bonus message.
        assertEquals(35 + 18, HvPlayers.data(p).renown);
        assertTrue(Hv.keys(p).contains("reawakening.hv.swift.bonus"));
        ServerPlayer v = Hv.sided(BOOT, "Tributer", "villain");
        BOOT.command(v, "reawakened mission start tribute plain");
        BOOT.command(v, "reawakened mission complete tribute");
        assertEquals(1, v.getInventory().countItem(Items.OMINOUS_BOTTLE));
        // Once tribute is completed it is no longer held, so completing it a second time is a
        // command failure.
        assertTrue(BOOT.command(v, "reawakened mission complete tribute").getFailures().size() == 1);
    }

    /** Job 5: abandoning (the client's action) or timing out a double-or-nothing stake loses its renown. */
    @Test
    void doubleOrNothingIsLostOnAbandonAndTimeout() {
        ServerPlayer p = Hv.sided(BOOT, "Gambler", "hero");
        HvPlayers.addRenown(p, 100);
        var stake = new MissionOffer(MissionCatalog.get("illager_hunt"), 5, List.of(MissionModifier.DOUBLE_OR_NOTHING), 0);
        Missions.accept(p, stake, p);
        ActiveMission held = Missions.held(p, "illager_hunt");
        assertTrue(MissionState.deadline(held) > BOOT.level.getGameTime());
        // Abandoning through the client action payload takes the same path as a client button: the
        // stake is lost, so renown goes from 100 to 75.
        PacketDistributor.receiveFromClient(p, new HvActionPayload(HvActionPayload.ABANDON, held.uid));
        assertNull(Missions.held(p, "illager_hunt"));
        assertEquals(75, HvPlayers.data(p).renown);
        assertTrue(Hv.keys(p).contains("reawakening.hv.double_or_nothing.lost"));
        Missions.accept(p, new MissionOffer(MissionCatalog.get("spider_cull"), 5, stake.modifiers(), 0), p);
        // Moving the deadline one tick ahead makes the mission time out within the next 40 ticks;
        // renown drops from 75 to 63, a loss of 12.
        MissionState.setDeadline(Missions.held(p, "spider_cull"), BOOT.level.getGameTime() + 1);
        BOOT.tick(40);
        assertNull(Missions.held(p, "spider_cull"));
        assertEquals(63, HvPlayers.data(p).renown);
        assertTrue(Hv.keys(p).contains("reawakening.hv.mission.failed"));
    }
}
