package dev.taltenex.reawakening.hv.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.hv.Hv;
import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.MissionCatalog;
import dev.taltenex.reawakening.hv.mission.MissionModifier;
import dev.taltenex.reawakening.hv.mission.MissionOffer;
import dev.taltenex.reawakening.hv.mission.MissionState;
import dev.taltenex.reawakening.hv.mission.Missions;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;

import org.junit.jupiter.api.Test;

/** Sited missions: each kind of site activates near its owner, its mobs and blocks keep their roles, and it ends. */
class SiteMissionTest {
    /**
     * Each test works at its own x, 600 blocks apart, so sites and spawned mobs from one test do
     * not reach another.
     */
    private static final Example BOOT = Example.boot(false);

    /** Starts the mission by command for a fresh sided player at x, z, walks him to the site and ticks it active. */
    private static ActiveMission arrive(ServerPlayer p, int x, String id) {
        // Site mobs target the player, so he is kept from dying during the long ticking in some
        // tests.
        p.getAbilities().invulnerable = true;
        Hv.at(p, x, 0);
        BOOT.command(p, "reawakened mission start " + id + " plain");
        ActiveMission m = Missions.held(p, id);
        BlockPos site = MissionState.site(m);
        // Standing 12 blocks from the site is close enough to activate it. If activation fails,
        // the assert message names the mission id.
        Hv.at(p, site.getX(), site.getZ() + 12);
        BOOT.tick(20);
        assertTrue(MissionState.active(m), id);
        return m;
    }

    /** The live entities the mission spawned in a role. */
    private static List<Entity> role(ActiveMission m, String role) {
        // An entity no longer in the level maps to null. Stream.toList keeps nulls, so callers may
        // meet null entries.
        return MissionState.spawned(m).entrySet().stream().filter(e -> e.getValue().equals(role))
                .map(e -> BOOT.level.getEntity(e.getKey())).toList();
    }

    /** Job 7: an elite site crowns a named, strengthened elite with guards on the player; downing it pays. */
    @Test
    void eliteSiteSpawnsCrownedEliteAndGuards() {
        ServerPlayer p = Hv.sided(BOOT, "Slayer", "hero");
        ActiveMission m = arrive(p, 2000, "ravager");
        Ravager elite = (Ravager) role(m, "elite").get(0);
        // The elite is strengthened at full health: its health is raised together with its
        // maximum.
        assertEquals(elite.getMaxHealth(), elite.getHealth());
        assertTrue(elite.getMaxHealth() > 100F);
        // The name is translatable, so its string form holds the key rather than text.
        assertTrue(elite.getCustomName().toString().contains("reawakening.hv.elite.ravager"));
        List<Entity> guards = role(m, "guard");
        assertEquals(2, guards.size());
        // The guards already have the player as target on the activating tick.
        assertTrue(guards.stream().allMatch(g -> g instanceof Pillager pl && pl.getTarget() == p));
        assertTrue(Hv.keys(p).contains("reawakening.hv.site.arrived"));
        elite.hurt(p.damageSources().playerAttack(p), 10000F);
        assertNull(Missions.held(p, "ravager"));
        assertEquals(1, p.getInventory().countItem(Items.GOLDEN_APPLE));
    }

    /** Job 7: rescue captives sit still, only players can hurt them, a right click frees them; killing one fails the job. */
    @Test
    void rescueCaptivesAreFreedByHand() {
        ServerPlayer p = Hv.sided(BOOT, "Rescuer", "hero");
        ActiveMission m = arrive(p, 2600, "prisoners");
        List<Entity> captives = role(m, "captive");
        // Exactly as many captives spawn as the mission requires.
        assertEquals(MissionState.required(m, MissionCatalog.get("prisoners")), captives.size());
        Villager first = (Villager) captives.get(0);
        assertTrue(first.isNoAi());
        Pillager guard = (Pillager) role(m, "guard").get(0);
        float before = first.getHealth();
        // A mob's attack leaves a captive's health unchanged; only players can hurt them.
        first.hurt(guard.damageSources().mobAttack(guard), 5F);
        assertEquals(before, first.getHealth());
        // The interaction turns the captive's AI back on and counts one rescue.
        p.gameMode.interact(p, first, InteractionHand.MAIN_HAND);
        assertFalse(first.isNoAi());
        assertEquals(1, m.progress);
        ((LivingEntity) captives.get(1)).hurt(p.damageSources().playerAttack(p), 1000F);
        assertNull(Missions.held(p, "prisoners"));
        assertTrue(Hv.keys(p).contains("reawakening.hv.mission.failed"));
        // A null entry means the guard is already gone from the level.
        assertTrue(role(m, "guard").stream().allMatch(g -> g == null || g.isRemoved()));
    }

    /** Job 7/5: a destroy site places its target blocks and counts each broken one; abandoning takes the rest away. */
    @Test
    void destroySiteCountsBrokenTargetsAndAbandonClearsThem() {
        ServerPlayer p = Hv.sided(BOOT, "Smasher", "hero");
        ActiveMission m = arrive(p, 3200, "signal_fires");
        List<BlockPos> fires = MissionState.blocks(m);
        assertTrue(fires.size() > 1);
        assertTrue(fires.stream().allMatch(b -> BOOT.level.getBlockState(b).is(Blocks.CAMPFIRE)));
        // The campfire is broken through the player's game mode, so the break is seen as his and
        // counts.
        p.gameMode.destroyBlock(fires.get(0));
        assertTrue(BOOT.level.getBlockState(fires.get(0)).isAir());
        assertEquals(1, m.progress);
        // Abandoning removes every target block, the unbroken ones included.
        BOOT.command(p, "reawakened mission abandon signal_fires");
        assertTrue(fires.stream().allMatch(b -> BOOT.level.getBlockState(b).isAir()));
    }

    /** Job 7: a caravan raid builds wagons with cargo; once done, the wreck is torn down when nobody is near. */
    @Test
    void caravanWreckVanishesAfterTheEnd() {
        ServerPlayer p = Hv.sided(BOOT, "Waylayer", "hero");
        ActiveMission m = arrive(p, 3800, "supply_lines");
        List<BlockPos> built = MissionState.built(m);
        assertFalse(built.isEmpty());
        List<BlockPos> cargo = MissionState.blocks(m);
        assertTrue(cargo.stream().allMatch(b -> BOOT.level.getBlockState(b).is(Blocks.BARREL)));
        // Breaking the last cargo barrel finishes the mission at once, with no tick.
        for (BlockPos b : cargo) p.gameMode.destroyBlock(b);
        assertNull(Missions.held(p, "supply_lines"));
        // A built block that is still standing is chosen, so the later air check shows teardown
        // rather than the break.
        BlockPos standing = built.stream().filter(b -> !BOOT.level.getBlockState(b).isAir()).findFirst().orElseThrow();
        // The player goes 400 blocks away, so nobody is near. 1220 ticks covers the wait before
        // the wreck is removed.
        Hv.at(p, 3800, 400);
        BOOT.tick(1220);
        assertTrue(BOOT.level.getBlockState(standing).isAir());
    }

    /** Job 7: a hunt whose quarry kind is missing falls back to zombies; each kill counts and the last pays. */
    @Test
    void huntSiteFallsBackAndCountsQuarry() {
        ServerPlayer p = Hv.sided(BOOT, "Tracker", "hero");
        ActiveMission m = arrive(p, 4400, "phantom_bounty");
        List<Entity> quarry = role(m, "quarry");
        assertFalse(quarry.isEmpty());
        // The quarry kind is not available, so the hunt falls back to zombies.
        assertTrue(quarry.stream().allMatch(q -> q instanceof Zombie));
        for (Entity q : quarry) ((LivingEntity) q).hurt(p.damageSources().playerAttack(p), 1000F);
        assertNull(Missions.held(p, "phantom_bounty"));
        assertEquals(6, p.getInventory().countItem(Items.EMERALD));
    }

    /** Job 7: herd animals led home count, and the job completes when all are back; they stay in the world. */
    @Test
    void herdSiteCountsAnimalsBroughtHome() {
        ServerPlayer p = Hv.sided(BOOT, "Shepherd", "hero");
        ActiveMission m = arrive(p, 5000, "lost_flock");
        BlockPos home = MissionState.home(m);
        List<Entity> herd = role(m, "herd");
        assertFalse(herd.isEmpty());
        for (Entity animal : herd) {
            // Each animal is moved to the centre of the home block, and its AI is turned off so it
            // stays penned there.
            animal.teleportTo(home.getX() + 0.5, 64, home.getZ() + 0.5);
            ((Mob) animal).setNoAi(true); // penned at home
        }
        BOOT.tick(20);
        assertNull(Missions.held(p, "lost_flock"));
        // Completing the mission leaves the herd in the world.
        assertTrue(herd.stream().noneMatch(Entity::isRemoved));
    }

    /** Job 7: a defend site sends its waves one after another; surviving every wave completes it. */
    @Test
    void defendSiteSendsWavesUntilHeld() {
        ServerPlayer p = Hv.sided(BOOT, "Warden", "hero");
        ActiveMission m = arrive(p, 5600, "hold_the_line");
        for (int wave = 1; wave <= 3; wave++) {
            // Each wave arrives within 140 ticks, and the wave counter then equals the loop index.
            BOOT.tick(140);
            assertEquals(wave, MissionState.wave(m));
            List<Entity> attackers = role(m, "attacker");
            assertFalse(attackers.isEmpty());
            for (Entity a : attackers) ((LivingEntity) a).hurt(p.damageSources().playerAttack(p), 1000F);
        }
        // After the third wave is killed, 40 ticks let the mission settle.
        BOOT.tick(40);
        assertNull(Missions.held(p, "hold_the_line"));
        assertTrue(Hv.keys(p).contains("reawakening.hv.site.wave"));
    }

    /** Job 7: a scout site sits at the found structure and completes on arrival. */
    @Test
    void scoutSiteCompletesAtTheStructure() {
        ServerPlayer p = Hv.sided(BOOT, "Scout", "hero");
        Hv.place(BOOT, BuiltinStructures.PILLAGER_OUTPOST, new BlockPos(6300, 64, 0), 12);
        // The player starts 100 blocks from the outpost. The site must lie within 40 blocks of it,
        // measured as Manhattan distance.
        Hv.at(p, 6200, 0);
        BOOT.command(p, "reawakened mission start outpost_recon plain");
        ActiveMission m = Missions.held(p, "outpost_recon");
        assertTrue(MissionState.site(m).distManhattan(new BlockPos(6300, 64, 0)) < 40);
        BOOT.tick(20);
        // At 100 blocks away the scout job does not complete; only standing on the site does.
        assertTrue(Missions.held(p, "outpost_recon") != null);
        Hv.at(p, MissionState.site(m).getX(), MissionState.site(m).getZ());
        BOOT.tick(20);
        assertNull(Missions.held(p, "outpost_recon"));
    }

    /** Job 7: hardened guards get more health, an ambush springs, a bounty hunter comes; abandoning clears it all. */
    @Test
    void modifiersLayerOverTheSiteAndAbandonCleansUp() {
        ServerPlayer p = Hv.sided(BOOT, "Veteran", "hero");
        p.getAbilities().invulnerable = true;
        Hv.at(p, 7000, 0);
        Missions.accept(p, new MissionOffer(MissionCatalog.get("the_butcher"), 1,
                List.of(MissionModifier.HARDENED, MissionModifier.AMBUSH, MissionModifier.MARKED), 0), p);
        ActiveMission m = Missions.held(p, "the_butcher");
        BlockPos site = MissionState.site(m);
        Hv.at(p, site.getX(), site.getZ() + 12);
        BOOT.tick(20);
        Mob guard = (Mob) role(m, "guard").get(0);
        // A hardened guard must end above 36 health (24 × 1.5).
        assertTrue(guard.getMaxHealth() > 24F * 1.5F);
        assertTrue(MissionState.ambushAt(m) > 0);
        // 620 ticks reach the ambush time set on activation.
        BOOT.tick(620);
        assertFalse(role(m, "ambush").isEmpty());
        assertTrue(Hv.keys(p).contains("reawakening.hv.site.ambush"));
        // hunterAt stays above zero until the hunter has come. The loop is capped at 100 rounds of
        // 20 ticks.
        for (int i = 0; i < 100 && MissionState.hunterAt(m) > 0; i++) BOOT.tick(20);
        assertFalse(role(m, "hunter").isEmpty());
        assertTrue(Hv.keys(p).contains("reawakening.hv.site.hunter"));
        // The ids are taken before the abandon, so the check covers everything spawned up to then.
        Map<UUID, String> spawned = MissionState.spawned(m);
        // The player goes 200 blocks away first, so clearing must not depend on him being close.
        Hv.at(p, site.getX() + 200, site.getZ());
        BOOT.command(p, "reawakened mission abandon the_butcher");
        assertNull(Missions.held(p, "the_butcher"));
        assertTrue(spawned.keySet().stream().allMatch(id -> BOOT.level.getEntity(id) == null));
    }
}
