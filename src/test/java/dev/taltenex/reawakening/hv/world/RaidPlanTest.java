/*
 * Runs the raid plan mission end to end in one booted world: a plains village at (200, 64, 0), and
 * two players made with the "villain" and "hero" sides. The start command is checked three times:
 * it fails with no banner-wearing patrol leader near, succeeds once one stands by, and fails again
 * while the plan is held. The player v then visits four corners around the village, reports to the
 * captain, fills the card's four markers with barrels and reports again. After a long wait with
 * the hero in the village, v blows the horn first far off and then close in. Every step changes
 * the one plan object, so the steps must run in this order.
 */
package dev.taltenex.reawakening.hv.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.hv.Hv;
import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.MissionState;
import dev.taltenex.reawakening.hv.mission.chain.RaidHorn;
import dev.taltenex.reawakening.hv.mission.chain.RaidPlan;
import dev.taltenex.reawakening.hv.mission.chain.RaidPlanStage;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;

import org.junit.jupiter.api.Test;

/** The Raid Plan, the villain's story chain: recon, barrels, wait, the horn, the raid; a nearby hero is warned once. */
class RaidPlanTest {
    private static final Example BOOT = Example.boot(false);

    /** Job 10: the whole plan from the command (refused without a captain or twice) to the raid, with its card markers. */
    @Test
    void raidPlanRunsFromReconToTheRaid() {
        BlockPos village = new BlockPos(200, 64, 0);
        Hv.place(BOOT, BuiltinStructures.VILLAGE_PLAINS, village, 40);
        ServerPlayer v = Hv.sided(BOOT, "Schemer", "villain");
        ServerPlayer hero = Hv.sided(BOOT, "Watchman", "hero");
        // Keeps v alive through the 2420-tick wait and the raid near the village, so the later
        // asserts see the same living player.
        v.getAbilities().invulnerable = true;
        Hv.at(v, 118, 0);
        // v stands at (118, 0) and no pillager exists yet, so the start yields one failure.
        assertEquals(1, BOOT.command(v, "reawakened mission start raid_plan").getFailures().size(), "no captain near");
        // Spawned two blocks from v; it becomes a patrol leader wearing the raid banner before the
        // second start is tried.
        Pillager captain = Hv.spawn(BOOT, EntityType.PILLAGER, 120, 0);
        captain.setPatrolLeader(true);
        captain.setItemSlot(EquipmentSlot.HEAD, Raid.getLeaderBannerInstance(null));
        assertEquals(1, BOOT.command(v, "reawakened mission start raid_plan").getSuccesses().size());
        assertEquals(1, BOOT.command(v, "reawakened mission start raid_plan").getFailures().size(), "already on it");
        ActiveMission plan = RaidPlan.of(v);
        // The site's y is 64, the height the village was placed at, and the card reports the same
        // y.
        assertEquals(64, MissionState.site(plan).getY());
        assertEquals(64, Hv.card(v, plan.uid).siteY());
        // Corners 36 blocks out on both axes: (164, -36), (236, -36), (236, 36), (164, 36), with
        // 20 ticks spent at each.
        for (int[] q : new int[][] {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}}) {
            Hv.at(v, village.getX() + q[0] * 36, q[1] * 36);
            BOOT.tick(20);
        }
        assertEquals(RaidPlanStage.REPORT_RECON, RaidPlan.stage(plan));
        RaidPlan.reportRecon(v, plan, captain);
        // v stands on the card's site for 20 ticks before the markers are read.
        Hv.at(v, Hv.card(v, plan.uid).siteX(), Hv.card(v, plan.uid).siteZ());
        BOOT.tick(20);
        List<Long> marks = Hv.card(v, plan.uid).markers();
        assertEquals(4, marks.size());
        // Each marker is a packed long, unpacked by BlockPos.of; flag 3 updates neighbours and
        // sends the change to clients.
        for (long mark : marks) BOOT.level.setBlock(BlockPos.of(mark), Blocks.BARREL.defaultBlockState(), 3);
        BOOT.tick(20);
        assertEquals(RaidPlanStage.REPORT_PREPARE, RaidPlan.stage(plan));
        assertTrue(RaidPlan.reportPrepare(v, plan));
        Hv.at(hero, village.getX(), village.getZ());
        // 2420 ticks is 121 seconds at 20 ticks a second; in that span the hero must get the
        // danger key exactly once and the plan must reach COLLECT.
        BOOT.tick(2420);
        assertEquals(1, Hv.keys(hero).stream().filter("reawakening.hv.bell.danger"::equals).count());
        assertEquals(RaidPlanStage.COLLECT, RaidPlan.stage(plan));
        RaidPlan.giveHorn(v, plan);
        assertTrue(RaidHorn.carries(v, plan.uid));
        // Finds the first goat horn in the main inventory and puts that stack in the main hand for
        // useItem.
        ItemStack horn = v.getInventory().items.stream().filter(s -> s.is(Items.GOAT_HORN)).findFirst().orElseThrow();
        v.setItemInHand(InteractionHand.MAIN_HAND, horn);
        Hv.at(v, village.getX() + 100, village.getZ());
        v.gameMode.useItem(v, BOOT.level, horn, InteractionHand.MAIN_HAND);
        assertTrue(Hv.keys(v).contains("reawakening.hv.plan.horn_far"));
        Hv.at(v, village.getX() + 5, village.getZ());
        // Five blocks from the centre the same horn starts a raid at the village; the plan is then
        // gone, renown is exactly 75 and one ominous bottle is in the inventory.
        v.gameMode.useItem(v, BOOT.level, horn, InteractionHand.MAIN_HAND);
        assertNotNull(BOOT.level.getRaidAt(village));
        assertNull(RaidPlan.of(v));
        assertEquals(75, HvPlayers.data(v).renown);
        assertEquals(1, v.getInventory().countItem(Items.OMINOUS_BOTTLE));
    }
}
