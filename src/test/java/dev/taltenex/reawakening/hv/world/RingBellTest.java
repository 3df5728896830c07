/*
 * Drives the hero's ring-the-bell chain end to end around a plains village at (3000, 64, 3000)
 * with four villagers whose AI is off. After 100 ticks at least one of them must count as an
 * Elder, and only then is the start command run. Each stage is met by direct world edits: standing
 * on each clue site, placing oak fences on six markers, adding a player-made iron golem, putting
 * stone over three villagers and posting a right-click on a placed bell. The last loop fells every
 * raider each second until the mission is gone. The asserts then check the won key, a cutscene
 * payload with style 0 and the renown paid.
 */
package dev.taltenex.reawakening.hv.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.hv.Hv;
import dev.taltenex.reawakening.hv.elder.Elders;
import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.chain.RingBell;
import dev.taltenex.reawakening.hv.mission.chain.RingBellStage;
import dev.taltenex.reawakening.hv.net.CutscenePayload;
import dev.taltenex.reawakening.hv.net.MissionView;
import dev.taltenex.reawakening.hv.server.HvPlayers;
import dev.taltenex.reawakening.hv.server.RaidVillains;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Ring the Bell, the hero's story chain from the Elder: clues, fortify, guardian, evacuate, ring, defend. */
class RingBellTest {
    private static final Example BOOT = Example.boot(false);

    /** Job 11: the whole chain, stage by stage, to a defended raid that plays the SAVED cutscene and pays. */
    @Test
    void ringTheBellFromCluesToVictory() {
        BlockPos centre = new BlockPos(3000, 64, 3000);
        Hv.place(BOOT, net.minecraft.world.level.levelgen.structure.BuiltinStructures.VILLAGE_PLAINS, centre, 48);
        List<Villager> folk = new ArrayList<>();
        // Villagers at x 2995, 2998, 3001 and 3004, all at z 3005, five blocks south of the
        // centre.
        for (int i = 0; i < 4; i++) folk.add(Hv.spawn(BOOT, EntityType.VILLAGER, 2995 + i * 3, 3005));
        // With AI off they stay put, so blockPosition().above(3) later still points over each
        // one's head.
        folk.forEach(v -> v.setNoAi(true));
        ServerPlayer p = Hv.sided(BOOT, "Bellringer", "hero");
        p.getAbilities().invulnerable = true;
        Hv.at(p, 3000, 3000);
        BOOT.tick(100);
        // The start command is only tried after anyMatch(Elders::is) holds for these four
        // villagers.
        assertTrue(folk.stream().anyMatch(Elders::is));
        assertEquals(1, BOOT.command(p, "reawakened mission start ring_the_bell").getSuccesses().size());
        ActiveMission m = RingBell.of(p);
        // At most 12 rounds; each reads the card's current site, stands p there for 20 ticks and
        // stops once the stage leaves CLUES. A stage that never moves ends the loop, and the
        // assert after it fails.
        for (int i = 0; i < 12 && RingBell.stage(m) == RingBellStage.CLUES; i++) {
            MissionView card = Hv.card(p, m.uid);
            Hv.at(p, card.siteX(), card.siteZ());
            BOOT.tick(20);
        }
        assertEquals(RingBellStage.REPORT_CLUES, RingBell.stage(m));
        RingBell.reportClues(p, m);
        Hv.at(p, 3000, 3000);
        BOOT.tick(20);
        // After 20 ticks back at the centre the card lists six spots, and each one is filled with
        // an oak fence.
        List<Long> spots = Hv.card(p, m.uid).markers();
        assertEquals(6, spots.size());
        for (long spot : spots) BOOT.level.setBlock(BlockPos.of(spot), Blocks.OAK_FENCE.defaultBlockState(), 3);
        BOOT.tick(20);
        assertEquals(RingBellStage.GUARDIAN, RingBell.stage(m));
        // giveKit returns true and puts four iron blocks in the inventory; the golem is then
        // spawned directly and marked player-created rather than built from them.
        assertTrue(RingBell.giveKit(p, m));
        assertEquals(4, p.getInventory().countItem(Items.IRON_BLOCK));
        IronGolem golem = EntityType.IRON_GOLEM.create(BOOT.level);
        golem.setPlayerCreated(true);
        golem.moveTo(3004.5, 64, 2996.5);
        BOOT.level.addFreshEntity(golem);
        // No tick runs between adding the golem and this check, so the stage must reach
        // REPORT_GUARDIAN as the golem joins the level.
        assertEquals(RingBellStage.REPORT_GUARDIAN, RingBell.stage(m));
        RingBell.reportGuardian(p, m);
        // Only the first three of the four villagers get stone three blocks above their feet; one
        // 20-tick step then moves the stage to RING.
        for (Villager v : folk.subList(0, 3)) BOOT.level.setBlock(v.blockPosition().above(3), Blocks.STONE.defaultBlockState(), 3);
        BOOT.tick(20);
        assertEquals(RingBellStage.RING, RingBell.stage(m));
        BlockPos bell = centre.offset(2, 0, 2);
        BOOT.level.setBlock(bell, Blocks.BELL.defaultBlockState(), 3);
        // The right-click goes straight onto the NeoForge bus, hitting the bell's top face at its
        // centre, and DEFEND must follow with no tick in between.
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND, bell,
                new BlockHitResult(Vec3.atCenterOf(bell), Direction.UP, bell, false)));
        assertEquals(RingBellStage.DEFEND, RingBell.stage(m));
        // The raid is read once here, and the loop below keeps using this object.
        Raid raid = BOOT.level.getRaidAt(bell);
        // The villain NPCs RaidVillains sends to waves 1-2 are no raiders (not felled below) and may kill every villager: kept out.
        NeoForge.EVENT_BUS.addListener((EntityJoinLevelEvent e) -> { if (RaidVillains.helping(e.getEntity())) e.setCanceled(true); });
        // Up to 200 passes of 20 ticks each; after each pass every current raider takes 1000 as a
        // player attack, until RingBell.of returns null.
        for (int i = 0; i < 200 && RingBell.of(p) != null; i++) {
            BOOT.tick(20);
            for (Raider r : raid.getAllRaiders()) r.hurt(p.damageSources().playerAttack(p), 1000F);
        }
        assertNull(RingBell.of(p));
        assertTrue(Hv.keys(p).contains("reawakening.hv.bell.won"));
        assertTrue(PacketDistributor.sentTo(p).stream().anyMatch(s -> s instanceof CutscenePayload c && c.style() == 0));
        assertTrue(HvPlayers.data(p).renown >= 75 + 25); // the chain and the raid's defend both pay
    }
}
