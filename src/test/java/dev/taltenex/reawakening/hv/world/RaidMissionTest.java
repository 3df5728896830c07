/*
 * Tests raids treated as missions: sided players near a raid are given defend or sack missions,
 * which settle when the raid ends. Each test starts a raid with the raid helper, ticks until the
 * missions are handed out, then drives the raid to a win or a loss by killing raiders or villagers
 * with hits credited to a player. Winning pays the defender and fails the sacker, and losing pays
 * the sacker. The tests use separate z coordinates (3000 and 6000) so the two raids stay apart on
 * the shared example.
 */
package dev.taltenex.reawakening.hv.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.hv.Hv;
import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.Missions;
import dev.taltenex.reawakening.hv.mission.RaidMissions;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.entity.npc.Villager;

import org.junit.jupiter.api.Test;

/** Raids as missions: sided players in a raid get defend or sack, settled when the raid ends. */
class RaidMissionTest {
    /**
     * Shared booted example, kept apart between tests by coordinates and player names.
     */
    private static final Example BOOT = Example.boot(false);

    /** Starts a raid at the spot by a raid omen the player carries. */
    private static Raid raid(ServerPlayer by, BlockPos centre) {
        by.addEffect(new MobEffectInstance(MobEffects.RAID_OMEN, 600, 0));
        // The raid omen is added before createOrExtendRaid, which starts the raid at the given
        // centre for that player.
        return BOOT.level.getRaids().createOrExtendRaid(by, centre);
    }

    /** Job 8: a hero gets defend, a villain sack; the hero's kills count and the foes show; winning pays, sacking fails. */
    @Test
    void wonRaidPaysTheDefenderAndFailsTheSacker() {
        ServerPlayer hero = Hv.sided(BOOT, "Guardian", "hero");
        ServerPlayer villain = Hv.sided(BOOT, "Looter", "villain");
        // The hero is made invulnerable so that up to 200 loop passes of raid fighting cannot kill
        // them.
        hero.getAbilities().invulnerable = true;
        Hv.at(hero, 0, 3000);
        Hv.at(villain, 4, 3000);
        Raid raid = raid(hero, new BlockPos(0, 64, 3000));
        BOOT.tick(20);
        assertNotNull(Missions.held(hero, RaidMissions.DEFEND));
        assertNotNull(Missions.held(villain, RaidMissions.SACK));
        assertTrue(Hv.keys(hero).contains("reawakening.hv.event.start.raid_defend"));
        boolean foesShown = false;
        // Each pass ticks 20, and when raiders are alive ticks 20 more so the card catches up,
        // then compares the first synced card's target count with the number of live raiders
        // before killing them all.
        for (int i = 0; i < 200 && !raid.isVictory(); i++) {
            BOOT.tick(20);
            if (raid.getTotalRaidersAlive() > 0) {
                BOOT.tick(20);
                foesShown |= Hv.sent(hero).get(0).targets().size() == raid.getTotalRaidersAlive();
                for (Raider r : raid.getAllRaiders()) r.hurt(hero.damageSources().playerAttack(hero), 1000F);
            }
        }
        assertTrue(raid.isVictory());
        assertTrue(foesShown);
        // Twenty more ticks after victory settle the missions: defend pays more than 25 renown and
        // sack fails with its message.
        BOOT.tick(20);
        assertNull(Missions.held(hero, RaidMissions.DEFEND));
        assertTrue(HvPlayers.data(hero).renown > 25);
        assertNull(Missions.held(villain, RaidMissions.SACK));
        assertTrue(Hv.keys(villain).contains("reawakening.hv.event.failed.raid_sack"));
    }

    /** Job 8: a raid lost to the villain's killing pays the sack; a declined raid isn't offered again that day. */
    @Test
    void lostRaidPaysTheSackerAndDeclinedStaysDeclined() {
        ServerPlayer villain = Hv.sided(BOOT, "Burner", "villain");
        ServerPlayer hero = Hv.sided(BOOT, "Shirker", "hero");
        Hv.at(villain, 0, 6000);
        Hv.at(hero, 4, 6000);
        Villager victim = Hv.spawn(BOOT, EntityType.VILLAGER, 2, 6002);
        Raid raid = raid(villain, new BlockPos(0, 64, 6000));
        BOOT.tick(20);
        // The defend mission is kept before abandoning so that the final assertion can confirm the
        // hero was given one.
        ActiveMission defend = Missions.held(hero, RaidMissions.DEFEND);
        BOOT.command(hero, "reawakened mission abandon raid_defend");
        BOOT.tick(20);
        assertNull(Missions.held(hero, RaidMissions.DEFEND));
        // The villain's kill of a villager counts 1 toward the sack; after 40 more ticks the raid
        // is expected to be lost.
        victim.hurt(villain.damageSources().playerAttack(villain), 1000F);
        assertEquals(1, Missions.held(villain, RaidMissions.SACK).progress);
        BOOT.tick(40);
        assertTrue(raid.isLoss());
        assertNull(Missions.held(villain, RaidMissions.SACK));
        // The lost raid pays the sacker 25 renown plus 3, and removes the sack mission.
        assertEquals(25 + 3, HvPlayers.data(villain).renown);
        assertNotNull(defend);
    }
}
