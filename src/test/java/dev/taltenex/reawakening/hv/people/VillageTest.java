/*
 * Checks on the server alone how villages choose an elder and keep hero residents. Each test
 * places a plains village at its own x, spawns villagers or a player there, and ticks the world.
 * It then checks Elders, the packets sent and how many PoweredNpcs are alive around the centre.
 */
package dev.taltenex.reawakening.hv.people;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.npc.PoweredNpc;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.hv.Hv;
import dev.taltenex.reawakening.hv.elder.ElderPayload;
import dev.taltenex.reawakening.hv.elder.Elders;
import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.server.NpcSides;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Village elders and hero residents. */
class VillageTest {
    private static final Example BOOT = Example.boot(false);

    private static Villager villager(VillagerProfession job, double x, double z) {
        Villager v = Hv.spawn(BOOT, EntityType.VILLAGER, x, z);
        v.setVillagerData(new VillagerData(job, 1));
        return v;
    }

    /**
     * Living PoweredNpcs within 60 blocks of the centre on x and z, from y 0 to 128; for x 2400
     * that covers 2340 to 2460.
     */
    private static List<PoweredNpc> residents(int x) {
        return BOOT.level.getEntitiesOfClass(PoweredNpc.class, new AABB(x - 60, 0, -60, x + 60, 128, 60), e -> e.isAlive());
    }

    /** Job 11: a village gets an elder (the adult nearest the centre, nitwits last); vacant a day after it dies. */
    @Test
    void villageGetsAnElderAndWaitsADayAfterItsDeath() {
        Hv.place(BOOT, BuiltinStructures.VILLAGE_PLAINS, new BlockPos(2000, 64, 0), 30);
        // The nitwit stands at the centre, the first farmer 4 blocks away and the second 12. The
        // nearer farmer must be chosen even though the nitwit is closer.
        Villager nitwit = villager(VillagerProfession.NITWIT, 2000, 0);
        Villager near = villager(VillagerProfession.FARMER, 2004, 0);
        Villager far = villager(VillagerProfession.FARMER, 2012, 0);
        ServerPlayer p = People.at(BOOT, "Mayor", "none", 2003, 3);
        BOOT.tick(100);
        assertTrue(Elders.is(near));
        assertFalse(Elders.is(nitwit) || Elders.is(far));
        // The player standing near the village receives the elder's entity id with true.
        assertTrue(PacketDistributor.sentTo(p).contains(new ElderPayload(near.getId(), true)));
        near.kill();
        // 300 ticks after the death, the village must still have no elder.
        BOOT.tick(300);
        assertFalse(Elders.is(far) || Elders.is(nitwit));
        // After 24000 more ticks, a full day, the far farmer takes the place and the nitwit still
        // does not.
        BOOT.tick(24000);
        assertTrue(Elders.is(far));
        assertFalse(Elders.is(nitwit));
    }

    /** Job 12: up to two hero residents per village, leashed near the centre; a lost one is replaced after mourning. */
    @Test
    void heroResidentsSettleAndAreReplacedAfterMourning() {
        Hv.place(BOOT, BuiltinStructures.VILLAGE_PLAINS, new BlockPos(2400, 64, 0), 30);
        ServerPlayer watcher = People.at(BOOT, "Watcher", "hero", 2400, 0);
        BOOT.tick(100);
        List<PoweredNpc> first = residents(2400);
        assertEquals(1, first.size());
        PoweredNpc one = first.get(0);
        assertEquals(Faction.HERO, NpcSides.side(one));
        assertTrue(one.hasRestriction());
        // The resident is leashed within 4 blocks (Manhattan) of the village centre.
        assertTrue(one.getRestrictCenter().distManhattan(new BlockPos(2400, 64, 0)) < 4, one.getRestrictCenter().toString());
        BOOT.tick(1300);
        // A second resident arrives within 1300 ticks; after another 1300 there are still two, no
        // more.
        assertEquals(2, residents(2400).size());
        BOOT.tick(1300);
        assertEquals(2, residents(2400).size());
        // This lands the watcher's tickCount on 50 mod 100: from 130 it ticks (150 - 30) % 100 =
        // 20 times to 150.
        BOOT.tick((150 - watcher.tickCount % 100) % 100); // killed 11 ticks before the check, dying through it
        one.kill();
        BOOT.tick(1300);
        // 1300 ticks after the kill, the lost resident has not been replaced.
        assertEquals(1, residents(2400).size());
        BOOT.tick(24000);
        // After a day of mourning the village is back to two residents.
        assertEquals(2, residents(2400).size());
    }
}
