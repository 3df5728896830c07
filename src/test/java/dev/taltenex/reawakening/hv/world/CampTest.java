/*
 * Tests pillager camps end to end: a village falling to a raid, a camp building, stocking and
 * garrisoning itself, freeing captives, downing the captain, the reclamation waves and the Reclaim
 * the Village mission chain. All tests share one booted example, so each test puts its hero and
 * camp at its own x coordinate (10000, 11000, and so on up to 15000) to keep the radius-64
 * nearest-camp lookups from finding another test's camp. Most tests follow the same order: place a
 * hero, run "reawakened camp" commands at the hero's position, fetch the camp with
 * PillagerCamps.nearest, then advance time with BOOT.tick. The role and kill helpers find camp
 * mobs by their CampRoles tag and kill them with a hit credited to the player, which is what lets
 * kills count.
 */
package dev.taltenex.reawakening.hv.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.hv.Hv;
import dev.taltenex.reawakening.hv.camp.Camp;
import dev.taltenex.reawakening.hv.camp.CampRoles;
import dev.taltenex.reawakening.hv.camp.PillagerCamps;
import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.chain.Reclaim;
import dev.taltenex.reawakening.hv.mission.chain.ReclaimStage;
import dev.taltenex.reawakening.hv.server.HvPlayers;
import dev.taltenex.reawakening.hv.net.CutscenePayload;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Pillager camps: a fallen village becomes a camp that builds, stocks and garrisons itself; heroes reclaim it. */
class CampTest {
    /**
     * One booted example shared by every test in the class, so world state and camps carry over
     * between tests unless a test removes them.
     */
    private static final Example BOOT = Example.boot(false);

    static {
        // the outpost pieces the camp builds from: a small captured box stands in for each template
        BlockPos corner = new BlockPos(-9000, 64, -9000);
        // betweenClosed includes both corners, so the box from corner to corner plus (2, 3, 2) is
        // 3 by 4 by 3 blocks (36 blocks), the same size later passed to fillFromWorld; flag 3 is
        // the usual Minecraft flag pair for a block update that is also sent to clients.
        for (BlockPos b : BlockPos.betweenClosed(corner, corner.offset(2, 3, 2)))
            BOOT.level.setBlock(b, Blocks.OAK_PLANKS.defaultBlockState(), 3);
        // Each of the six outpost template ids gets the same plank box, copied without entities,
        // so any camp piece built from them leaves oak planks; the keep-position check in
        // campBuildsStocksAndGarrisons relies on this.
        for (String id : List.of("watchtower", "feature_cage2", "feature_tent1", "feature_tent2", "feature_logs", "feature_targets"))
            BOOT.level.getStructureManager().getOrCreate(ResourceLocation.withDefaultNamespace("pillager_outpost/" + id))
                    .fillFromWorld(BOOT.level, corner, new BlockPos(3, 4, 3), false, null);
    }

    /** A hero standing in a fresh village at x, z. */
    private static ServerPlayer heroIn(String name, int x, int z) {
        Hv.place(BOOT, BuiltinStructures.VILLAGE_PLAINS, new BlockPos(x, 64, z), 40);
        ServerPlayer p = Hv.sided(BOOT, name, "hero");
        // Invulnerability keeps raiders and the camp garrison from killing the hero during the
        // long tick loops; the tests reuse the same player object afterwards.
        p.getAbilities().invulnerable = true;
        // Camp commands and nearest-camp lookups use the player's block position, so the hero must
        // stand at the village before any command runs.
        Hv.at(p, x, z);
        return p;
    }

    /** The live mobs of the camp area with the role. */
    private static List<Mob> role(Camp camp, String role) {
        // The search box reaches 40 blocks beyond the camp radius horizontally and 40 blocks up
        // and down; with a radius of 20 it spans 60 blocks on each side of the centre, so mobs
        // that wander off the camp are still found.
        return BOOT.level.getEntitiesOfClass(Mob.class, new AABB(camp.centre).inflate(camp.radius + 40, 40, camp.radius + 40),
                m -> m.isAlive() && role.equals(CampRoles.role(m)));
    }

    private static void kill(List<? extends LivingEntity> mobs, ServerPlayer by) {
        // The damage is credited as a player attack by the given hero so that kill-driven state
        // sees the hero as the killer, for example captainDown and the captain_down message; 10000
        // is far above the health of any of these mobs.
        for (LivingEntity m : mobs) m.hurt(by.damageSources().playerAttack(by), 10000F);
    }

    /** Job 13: a village that loses a raid falls: a camp is made there, told to all, with the FALLEN cutscene. */
    @Test
    void villageLostToARaidBecomesACamp() {
        ServerPlayer p = heroIn("Witness", 10000, 0);
        // The one villager spawned beside the village centre; killing it later is what the test
        // uses to make the raid fail.
        Villager last = Hv.spawn(BOOT, EntityType.VILLAGER, 10002, 2);
        p.addEffect(new MobEffectInstance(MobEffects.RAID_OMEN, 600, 0));
        // Order matters: the raid omen must be on the player before createOrExtendRaid, which
        // starts a raid centred on the village.
        Raid raid = BOOT.level.getRaids().createOrExtendRaid(p, new BlockPos(10000, 64, 0));
        BOOT.tick(120);
        last.hurt(p.damageSources().playerAttack(p), 1000F);
        BOOT.tick(120);
        // Either end state is accepted, a lost raid or a stopped one.
        assertTrue(raid.isLoss() || raid.isStopped());
        // A lost raid leaves a camp near the old village centre, found within 64 blocks.
        Camp camp = PillagerCamps.get(BOOT.server).nearest(BOOT.level.dimension(), new BlockPos(10000, 64, 0), 64);
        assertNotNull(camp);
        assertTrue(Hv.keys(p).contains("reawakening.camp.fallen"));
        // Style 2 on the cutscene payload is the value the test expects for the fallen village;
        // the reclamation test expects 1.
        assertTrue(PacketDistributor.sentTo(p).stream().anyMatch(s -> s instanceof CutscenePayload c && c.style() == 2));
    }

    /** Job 13: a camp made by command builds over time, is finished by command, then stocked, captained and garrisoned; a freed captive leaves; remove restores the ground. */
    @Test
    void campBuildsStocksAndGarrisons() {
        ServerPlayer p = heroIn("Sapper", 11000, 0);
        BOOT.command(p, "reawakened camp create");
        Camp camp = PillagerCamps.get(BOOT.server).nearest(BOOT.level.dimension(), p.blockPosition(), 64);
        // After 400 ticks the camp is partly built, so progress must lie strictly between 0 and 1.
        BOOT.tick(400);
        float early = camp.buildProgress();
        assertTrue(early > 0F && early < 1F);
        // The build command completes construction at once, so progress is exactly 1 without any
        // further ticks.
        BOOT.command(p, "reawakened camp build");
        assertEquals(1F, camp.buildProgress());
        // Sixty ticks give the finished camp time to spawn its captives, captain and garrison.
        BOOT.tick(60);
        assertEquals(4, camp.captivesLeft());
        assertEquals(4, camp.captiveTotal());
        assertEquals(1, role(camp, CampRoles.CAPTAIN).size());
        assertTrue(role(camp, CampRoles.GARRISON).size() >= 4);
        Villager captive = (Villager) role(camp, CampRoles.CAPTIVE).get(0);
        // Captives have AI disabled, so they stay where the camp put them until freed.
        assertTrue(captive.isNoAi());
        // Interacting with a captive frees it: its role becomes REFUGEE and captivesLeft drops
        // from 4 to 3 while captiveTotal stays 4, which the list command prints as captives 3/4.
        p.gameMode.interact(p, captive, InteractionHand.MAIN_HAND);
        assertEquals(CampRoles.REFUGEE, CampRoles.role(captive));
        assertEquals(3, camp.captivesLeft());
        assertTrue(BOOT.command(p, "reawakened camp list").getSuccesses().stream().anyMatch(l -> l.getString().contains("captives 3/4")));
        kill(role(camp, CampRoles.CAPTAIN), p);
        assertTrue(camp.captainDown());
        assertTrue(Hv.keys(p).contains("reawakening.camp.captain_down"));
        // After 40 ticks no live captain is found, so a downed captain is not replaced.
        BOOT.tick(40);
        assertTrue(role(camp, CampRoles.CAPTAIN).isEmpty());
        // The keep is made of oak planks because every outpost template was filled from the plank
        // box.
        assertTrue(BOOT.level.getBlockState(camp.keepPos()).is(Blocks.OAK_PLANKS));
        BOOT.command(p, "reawakened camp remove");
        assertNull(PillagerCamps.get(BOOT.server).byId(camp.id));
        // Removing the camp deletes it from PillagerCamps and clears its blocks, so the keep
        // position is air again.
        assertTrue(BOOT.level.getBlockState(camp.keepPos()).isAir());
    }

    /** Job 14: the reclamation by command: three waves of defenders with golem allies under a boss bar; won, the village is resettled and RECLAIMED plays. */
    @Test
    void reclamationWinsBackTheVillage() {
        ServerPlayer p = heroIn("Liberator", 12000, 0);
        BOOT.command(p, "reawakened camp create");
        Camp camp = PillagerCamps.get(BOOT.server).nearest(BOOT.level.dimension(), p.blockPosition(), 64);
        BOOT.command(p, "reawakened camp build");
        BOOT.tick(60);
        BOOT.command(p, "reawakened camp reclaim");
        assertTrue(camp.reclaiming());
        // Up to 60 passes of 20 ticks (1200 ticks in all); each pass kills every current defender,
        // and the loop stops early once the camp has gone from PillagerCamps, which happens when
        // the reclamation is won.
        for (int i = 0; i < 60 && PillagerCamps.get(BOOT.server).byId(camp.id) != null; i++) {
            BOOT.tick(20);
            kill(camp.defenders(BOOT.level), p);
        }
        assertNull(PillagerCamps.get(BOOT.server).byId(camp.id));
        List<String> told = Hv.keys(p);
        assertTrue(told.contains("reawakening.camp.reclaim.wave") && told.contains("reawakening.camp.reclaim.golems"));
        assertTrue(told.contains("reawakening.camp.reclaimed"));
        // Resettling leaves at least five villagers within 30 blocks of the old centre that carry
        // no camp role, so neither captives nor refugees count.
        assertTrue(BOOT.level.getEntitiesOfClass(Villager.class, new AABB(camp.centre).inflate(30), v -> CampRoles.role(v).isEmpty()).size() >= 5);
        assertTrue(PacketDistributor.sentTo(p).stream().anyMatch(s -> s instanceof CutscenePayload c && c.style() == 1));
    }

    /** Job 14: a reclamation started before the camp is built still runs its waves; one the heroes leave (their golems downed) is lost. */
    @Test
    void earlyReclamationRunsAndAbandonedOneIsLost() {
        ServerPlayer p = heroIn("Hasty", 13000, 0);
        BOOT.command(p, "reawakened camp create");
        Camp camp = PillagerCamps.get(BOOT.server).nearest(BOOT.level.dimension(), p.blockPosition(), 64);
        // The reclamation starts right after create, without the build command, so the camp is
        // unfinished when the waves begin.
        BOOT.command(p, "reawakened camp reclaim");
        BOOT.tick(100);
        assertTrue(Hv.keys(p).contains("reawakening.camp.reclaim.wave"), "the first wave comes");
        // Moves the hero 130 blocks from the camp centre, leaving the reclamation without heroes.
        Hv.at(p, 13000, 130);
        // Up to 130 passes of 20 ticks (2600 ticks); each pass kills the ALLY mobs, the hero's
        // golems, and the loop ends as soon as the camp stops reclaiming.
        for (int i = 0; i < 130 && camp.reclaiming(); i++) {
            BOOT.tick(20);
            kill(role(camp, CampRoles.ALLY), p);
        }
        assertTrue(Hv.keys(p).contains("reawakening.camp.reclaim.lost.abandoned"));
        // A lost reclamation leaves the camp in place.
        assertNotNull(PillagerCamps.get(BOOT.server).byId(camp.id));
    }

    /** Job 12: Reclaim the Village: scout the camp, free its captives, down its captain, report, rally, win. */
    @Test
    void reclaimChainRunsToTheReclamation() {
        ServerPlayer p = heroIn("Reclaimer", 14000, 0);
        BOOT.command(p, "reawakened camp create");
        BOOT.command(p, "reawakened camp build");
        BOOT.tick(60);
        // The hero starts the chain 150 blocks from the camp, so the SCOUT stage holds until the
        // hero walks back.
        Hv.at(p, 14000, 150);
        assertEquals(1, BOOT.command(p, "reawakened mission start reclaim_the_village").getSuccesses().size());
        // Reclaim.of returns the player's running chain mission, and Reclaim.camp the camp that
        // mission is bound to; later stage checks read both.
        ActiveMission m = Reclaim.of(p);
        Camp camp = Reclaim.camp(p, m);
        BOOT.tick(20);
        assertEquals(ReclaimStage.SCOUT, Reclaim.stage(m));
        Hv.at(p, 14000, 0);
        BOOT.tick(20);
        assertEquals(ReclaimStage.CAPTIVES, Reclaim.stage(m));
        // The mission card lists four targets, one for each of the camp's four captives.
        assertEquals(4, Hv.card(p, m.uid).targets().size());
        // Freeing every captive moves the chain from CAPTIVES to CAPTAIN on the next check.
        for (Mob captive : role(camp, CampRoles.CAPTIVE)) p.gameMode.interact(p, captive, InteractionHand.MAIN_HAND);
        BOOT.tick(20);
        assertEquals(ReclaimStage.CAPTAIN, Reclaim.stage(m));
        kill(role(camp, CampRoles.CAPTAIN), p);
        BOOT.tick(20);
        assertEquals(ReclaimStage.REPORT, Reclaim.stage(m));
        // Reporting is a direct call rather than an event; the next 20 ticks move the chain to
        // RECLAIM and start the camp's reclamation.
        Reclaim.report(p, m);
        BOOT.tick(20);
        assertEquals(ReclaimStage.RECLAIM, Reclaim.stage(m));
        assertTrue(camp.reclaiming());
        // The loop runs until the chain mission is gone, which the win causes, and the hero must
        // then hold at least 100 renown.
        for (int i = 0; i < 60 && Reclaim.of(p) != null; i++) {
            BOOT.tick(20);
            kill(camp.defenders(BOOT.level), p);
        }
        assertNull(Reclaim.of(p));
        assertTrue(HvPlayers.data(p).renown >= 100);
    }

    /** Job 12: the chain fails once its camp is gone. */
    @Test
    void reclaimFailsWhenItsCampIsGone() {
        ServerPlayer p = heroIn("Latecomer", 15000, 0);
        BOOT.command(p, "reawakened camp create");
        // The chain is started on an unbuilt camp that is removed straight away; within 20 ticks
        // the mission is dropped and the failure message is sent.
        BOOT.command(p, "reawakened mission start reclaim_the_village");
        BOOT.command(p, "reawakened camp remove");
        BOOT.tick(20);
        assertNull(Reclaim.of(p));
        assertTrue(Hv.keys(p).contains("reawakening.hv.mission.failed"));
    }
}
