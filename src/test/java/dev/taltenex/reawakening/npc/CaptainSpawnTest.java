package dev.taltenex.reawakening.npc;

import static org.junit.jupiter.api.Assertions.*;

import com.awakenedmod.awakened.core.npc.PoweredNpc;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.npc.captain.CaptainType;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.event.EventHooks;

import org.junit.jupiter.api.Test;

/** Job 3: captains placed at pillager outposts and with patrol leaders. */
class CaptainSpawnTest {
    private static final Example BOOT = Example.boot(false);

    /** Places a pillager outpost covering x..x+20, z 0..20. */
    private static void outpost(int x) {
        // The start chunk is x >> 4 (3000 gives chunk 187); the box spans y 60 to 80.
        BOOT.level.structureManager().addStart(new StructureStart(
                BOOT.level.registryAccess().registryOrThrow(Registries.STRUCTURE).get(BuiltinStructures.PILLAGER_OUTPOST),
                new ChunkPos(x >> 4, 0), new BoundingBox(x, 60, 0, x + 20, 80, 20)));
    }

    /** A pillager spawned as the host spawns one: its finalize-spawn hook, then added to the level. */
    private static Pillager pillager(double x, double z, MobSpawnType reason, boolean leader) {
        Pillager p = EntityType.PILLAGER.create(BOOT.level);
        p.moveTo(x, 64, z, 0F, 0F);
        // Leader is set before the finalize hook so the hook sees it.
        if (leader) p.setPatrolLeader(true);
        EventHooks.finalizeMobSpawn(p, BOOT.level, BOOT.level.getCurrentDifficultyAt(p.blockPosition()), reason, null);
        BOOT.level.addFreshEntity(p);
        // Two ticks let any captain the hook places appear in the level.
        BOOT.tick(2);
        return p;
    }

    private static List<PoweredNpc> captains(double x, double width) {
        // The box reaches ten blocks before x, z -30 to 50 and y 0 to 128, so a captain that has
        // wandered a little is still counted.
        return BOOT.level.getEntitiesOfClass(PoweredNpc.class, new AABB(x - 10, 0, -30, x + width, 128, 50),
                e -> CaptainType.is(e) && e.isAlive());
    }

    /** An outpost pillager's spawn brings one captain of mastery 5 or more; a second pillager brings none. */
    @Test
    void outpostPillagerBringsOneLivingCaptain() {
        outpost(3000);
        pillager(3010.5, 10.5, MobSpawnType.STRUCTURE, false);
        List<PoweredNpc> placed = captains(3000, 40);
        assertEquals(1, placed.size());
        PoweredNpc captain = placed.get(0);
        assertTrue(captain.mastery() >= 5, "mastery " + captain.mastery());
        // A squared distance below 9 means within 3 blocks.
        assertTrue(captain.distanceToSqr(3010.5, 64, 10.5) < 9, "beside the pillager: " + captain.position());
        assertTrue(captain.hasRestriction());
        // Neither a second outpost pillager nor a natural spawn inside the outpost adds a captain.
        pillager(3012.5, 10.5, MobSpawnType.STRUCTURE, false);
        pillager(3014.5, 10.5, MobSpawnType.NATURAL, false);
        assertEquals(1, captains(3000, 40).size());
        pillager(3100.5, 10.5, MobSpawnType.STRUCTURE, false);   // no outpost there
        assertEquals(0, captains(3090, 40).size());
    }

    /** OutpostLedger: a slain outpost captain is not replaced until three days have passed. */
    @Test
    void slainCaptainReturnsAfterThreeDays() {
        outpost(3200);
        pillager(3210.5, 10.5, MobSpawnType.STRUCTURE, false);
        PoweredNpc slain = captains(3200, 40).get(0);
        slain.kill();
        Npcs.until(BOOT, 40, "the body to go", slain::isRemoved);
        // A pillager spawned right after the death brings no replacement.
        pillager(3210.5, 10.5, MobSpawnType.STRUCTURE, false);
        assertEquals(0, captains(3200, 40).size());
        // The other tests' captains roam over three days; one come within this outpost's search margin would stop the return.
        for (Entity e : BOOT.level.getAllEntities()) if (e instanceof PoweredNpc c && CaptainType.is(c)) c.setNoAi(true);
        // 24000 ticks a day, so 72000 ticks is three days.
        BOOT.tick(24000 * 3);
        pillager(3210.5, 10.5, MobSpawnType.STRUCTURE, false);
        assertEquals(1, captains(3200, 40).size());
    }

    /** PatrolCaptains: about a fifth of patrol leaders bring a captain; other patrollers never do. */
    @Test
    void aFifthOfPatrolLeadersBringACaptain() {
        // A hundred leaders 4 blocks apart, x 4000.5 to 4396.5, all inside the count box.
        for (int i = 0; i < 100; i++) pillager(4000.5 + 4 * i, 0.5, MobSpawnType.PATROL, true);
        int brought = captains(4000, 420).size();
        // A fifth of 100 is 20; the wide band allows for chance.
        assertTrue(brought >= 8 && brought <= 35, "captains " + brought);
        for (int i = 0; i < 30; i++) pillager(5000.5 + 4 * i, 0.5, MobSpawnType.PATROL, false);
        assertEquals(0, captains(5000, 140).size());
    }

    /** The raid plan's answer to the player: what it says when it looks for a captain near him. */
    private static String raidPlan(ServerPlayer p) {
        return BOOT.command(p, "reawakened mission start chain_raid_plan").getFailures().toString();
    }

    /** Captains: the raid plan starts from a placed captain or a pillager leading under the banner, not a plain one. */
    @Test
    void raidPlanCountsPlacedAndBannerCaptains() {
        ServerPlayer p = BOOT.login("Schemer");
        p.moveTo(3400.5, 64, 30.5);
        BOOT.command(p, "reawakened side Schemer villain");
        pillager(3430.5, 10.5, MobSpawnType.NATURAL, false);
        assertTrue(raidPlan(p).contains("No pillager captain"), raidPlan(p));
        Pillager leader = pillager(3440.5, 10.5, MobSpawnType.NATURAL, true);
        // A banner on the head makes a leader count; the failure then moves on to the village
        // check, so a captain was found.
        leader.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.WHITE_BANNER));
        assertTrue(raidPlan(p).contains("No village within reach of that captain"), raidPlan(p));
        // Discarded so only the outpost captain can answer the next plan.
        leader.discard();
        outpost(3400);
        pillager(3410.5, 10.5, MobSpawnType.STRUCTURE, false);
        assertTrue(raidPlan(p).contains("No village within reach of that captain"), raidPlan(p));
    }
}
