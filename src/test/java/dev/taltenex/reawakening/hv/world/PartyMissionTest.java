/*
 * Tests party missions built on the Awakened team service. A mission started by a party member
 * goes onto the party's shared log instead of the member's own data, every member sees it through
 * PartyMissions.of, and its goal from PartyMissions.required grows with party size. Kills and
 * hand-ins by any member add to the shared progress, and completion pays every member. A periodic
 * check also removes members whose side differs from the party leader's.
 */
package dev.taltenex.reawakening.hv.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.team.TeamService;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.hv.Hv;
import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.MissionCatalog;
import dev.taltenex.reawakening.hv.mission.MissionState;
import dev.taltenex.reawakening.hv.mission.Missions;
import dev.taltenex.reawakening.hv.mission.PartyMissions;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Party missions over Awakened's teams: one shared log, goals by party size, every member paid; sides kept. */
class PartyMissionTest {
    /**
     * Shared booted example, so each test uses fresh player names and spawns its mobs at its own
     * x.
     */
    private static final Example BOOT = Example.boot(false);

    /** Job 6: a party's kill mission sits on the shared log, doubles for two, counts both members' kills and pays both. */
    @Test
    void partyKillsShareOneLogAndPayEveryone() {
        ServerPlayer a = Hv.sided(BOOT, "Lead", "hero");
        ServerPlayer b = Hv.sided(BOOT, "Mate", "hero");
        UUID team = TeamService.create(BOOT.server, a.getUUID());
        TeamService.join(BOOT.server, team, b.getUUID());
        BOOT.command(a, "reawakened mission start illager_hunt plain");
        // The started mission is not in the leader's own data because it sits on the party's
        // shared log.
        assertTrue(HvPlayers.data(a).missions.isEmpty());
        ActiveMission shared = PartyMissions.of(b).get(0);
        int need = PartyMissions.required(BOOT.server, team, shared, MissionCatalog.get("illager_hunt"));
        // With two members the goal is twice the single-player requirement.
        assertEquals(2 * MissionState.required(shared, MissionCatalog.get("illager_hunt")), need);
        assertTrue(Hv.keys(b).contains("reawakening.hv.party.accepted"));
        for (int i = 0; i < need; i++) {
            // Kills alternate between the members, even i by the leader and odd i by the mate, so
            // progress must count both.
            ServerPlayer killer = i % 2 == 0 ? a : b;
            var foe = Hv.spawn(BOOT, EntityType.PILLAGER, 600 + i * 3, 0);
            foe.hurt(killer.damageSources().playerAttack(killer), 1000F);
        }
        assertTrue(PartyMissions.of(a).isEmpty());
        // Completion pays both members the same 5 emeralds, and the mate gets the 25 renown even
        // without starting the mission.
        assertEquals(5, a.getInventory().countItem(Items.EMERALD));
        assertEquals(5, b.getInventory().countItem(Items.EMERALD));
        assertEquals(25, HvPlayers.data(b).renown);
    }

    /** Job 4/6: members hand in a shared delivery part by part; the last part completes it and pays both. */
    @Test
    void partyDeliveryTakesPartialHandIns() {
        ServerPlayer a = Hv.sided(BOOT, "Miller", "hero");
        ServerPlayer b = Hv.sided(BOOT, "Carter", "hero");
        UUID team = TeamService.create(BOOT.server, a.getUUID());
        TeamService.join(BOOT.server, team, b.getUUID());
        Villager giver = Hv.spawn(BOOT, EntityType.VILLAGER, 700, 0);
        BOOT.command(a, "reawakened mission start bread plain");
        ActiveMission shared = PartyMissions.of(a).get(0);
        int need = PartyMissions.required(BOOT.server, team, shared, MissionCatalog.get("bread"));
        b.getInventory().add(new ItemStack(Items.BREAD, 5));
        // The mate hands in all 5 bread, which is short of the goal, so the result is PARTIAL,
        // shared progress becomes 5, and the other member is told.
        assertEquals(Missions.HandIn.PARTIAL, Missions.handIn(b, shared.uid, giver));
        assertEquals(5, shared.progress);
        assertEquals(0, b.getInventory().countItem(Items.BREAD));
        assertTrue(Hv.keys(a).contains("reawakening.hv.party.delivered"));
        a.getInventory().add(new ItemStack(Items.BREAD, 64));
        assertEquals(Missions.HandIn.DONE, Missions.handIn(a, shared.uid, giver));
        // The leader's hand-in takes only the remaining need - 5 bread; with a goal of 16, for
        // example, 11 are taken and 53 of the 64 remain.
        assertEquals(64 - (need - 5), a.getInventory().countItem(Items.BREAD));
        // The mate is paid as well, although the leader finished the delivery.
        assertEquals(2, b.getInventory().countItem(Items.EMERALD));
        assertNull(Missions.held(a, "bread"));
    }

    /** Job 6: a villain in a hero-led party is removed from it within a second and told why. */
    @Test
    void wrongSideMemberIsRemoved() {
        ServerPlayer lead = Hv.sided(BOOT, "Paladin", "hero");
        ServerPlayer rogue = Hv.sided(BOOT, "Rogue", "villain");
        UUID team = TeamService.create(BOOT.server, lead.getUUID());
        TeamService.join(BOOT.server, team, rogue.getUUID());
        // Twenty-one ticks is just over one second at 20 ticks a second, enough for the side check
        // to run at least once.
        BOOT.tick(21);
        assertNull(TeamService.teamOf(BOOT.server, rogue.getUUID()));
        // Only the member on the wrong side is removed; the leader's team stays.
        assertEquals(team, TeamService.teamOf(BOOT.server, lead.getUUID()));
        assertTrue(Hv.keys(rogue).contains("reawakening.hv.party.wrong_side"));
    }
}
