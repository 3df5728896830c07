package dev.taltenex.reawakening.npc;

import static org.junit.jupiter.api.Assertions.*;

import com.awakenedmod.awakened.core.npc.NpcBrain;
import com.awakenedmod.awakened.core.npc.PoweredNpc;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.kraken.ThrownBlockEntity;
import dev.taltenex.reawakening.npc.captain.CaptainClips;
import dev.taltenex.reawakening.npc.captain.CaptainType;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Job 2: the Pillager Captain's moves, picked and run by her brain against her prey (villagers, players). */
class CaptainMovesTest {
    /**
     * All tests share this level, so each captain fights at her own x (1000, 1100, ...) to keep
     * the fights apart.
     */
    private static final Example BOOT = Example.boot(false);

    /** The captain's damage factor: her fists' might times the mastery scaling. */
    private static float might(int mastery) {
        // At mastery 3: 1.25 × 1.15 = 1.4375, so a jab of 2 deals 2.875 and leaves a 20-health
        // villager on 17.125.
        return 1.25F * (1F + 0.05F * mastery);
    }

    private static PoweredNpc captain(double x, int mastery) {
        // Captains always stand at z 0.5, so a prey's z sets its distance: 3.2 is 2.7 blocks off.
        return Npcs.spawn(BOOT, CaptainType.KIT_ID, x, 0.5, mastery);
    }

    /** A villager at (x, z) that her prey goal has picked as her target (set at once, so she never strolls off first). */
    private static Villager prey(PoweredNpc captain, double x, double z) {
        Villager prey = Npcs.mob(BOOT, EntityType.VILLAGER, x, z);
        captain.setTarget(prey);
        return prey;
    }

    private static void until(PoweredNpc npc, String move, int max) {
        Npcs.until(BOOT, max, move, () -> move.equals(Npcs.running(npc)));
    }

    /** Jab: a foe just out of hook range takes a quick punch and is knocked back. */
    @Test
    void jabPunchesAndKnocksBack() {
        PoweredNpc captain = captain(1000.5, 3);
        // 2.7 blocks off; the hook tests use 2.0, so this gap lies beyond hook range.
        Villager prey = prey(captain, 1000.5, 3.2);
        until(captain, "captain_jab", 150);
        assertEquals(CaptainClips.JAB_R, captain.activeClip());
        Npcs.until(BOOT, 5, "the jab to land", () -> prey.getHealth() < 20F);
        assertEquals(20F - 2F * might(3), prey.getHealth(), 0.01F);
        BOOT.tick(3);
        // The prey started at z 3.2, so being past 3.4 means it was pushed away from her.
        assertTrue(prey.getZ() > 3.4, "knocked back: " + prey.position());
    }

    /** Rising Hook: a foe up close is struck and launched straight up. */
    @Test
    void risingHookLaunchesAFoe() {
        PoweredNpc captain = captain(1100.5, 3);
        Villager prey = prey(captain, 1100.5, 2.5);
        Npcs.until(BOOT, 150, "the hook to land", () -> prey.getHealth() < 20F);
        assertEquals(CaptainClips.HOOK, captain.activeClip());
        // 4 × 1.4375 = 5.75, leaving 14.25.
        assertEquals(20F - 4F * might(3), prey.getHealth(), 0.01F);
        BOOT.tick(4);
        assertTrue(prey.getY() > 65.5, "launched: " + prey.position());
    }

    /** Sledge Drop after the hook: she leaps after the launched foe and spikes it down. */
    @Test
    void sledgeDropLeapsAfterALaunchedFoe() {
        PoweredNpc captain = captain(1150.5, 3);
        Villager prey = prey(captain, 1150.5, 2.5);
        until(captain, "captain_sledge_drop", 150);
        float hp = prey.getHealth();
        double top = 0;
        // Ticks until the hit lands or 30 ticks pass, keeping her highest point to prove the leap.
        for (int i = 0; i < 30 && prey.getHealth() == hp; i++) {
            BOOT.tick(1);
            top = Math.max(top, captain.getY());
        }
        assertTrue(top > 65.5, "she leapt: " + top);
        assertEquals(CaptainClips.SLAM, captain.activeClip());
        assertEquals(hp - 6F * might(3), prey.getHealth(), 0.01F);
        // Right after the hit the prey is either falling fast or already down.
        assertTrue(prey.getDeltaMovement().y < -0.5 || prey.onGround(), "spiked down: " + prey.getDeltaMovement());
    }

    /** Sledge Drop into a knot of foes: she slams where she stands and strikes each one in front. */
    @Test
    void sledgeDropSlamsAKnotOfFoes() {
        PoweredNpc captain = captain(1200.5, 3);
        // Both stand 3.1 out and within 0.4 of her x; the later prey call makes a the target, so b
        // is hit only as part of the knot.
        Villager b = prey(captain, 1200.9, 3.1);
        Villager a = prey(captain, 1200.1, 3.1);
        Npcs.until(BOOT, 150, "the slam", () -> CaptainClips.SLAM.equals(captain.activeClip()));
        // 6 × 1.4375 = 8.625, leaving 11.375 on each.
        assertEquals(20F - 6F * might(3), a.getHealth(), 0.01F);
        assertEquals(20F - 6F * might(3), b.getHealth(), 0.01F);
    }

    /** Shoulder Barge: from a few blocks out she charges along a line, hitting the foe and driving it ahead. */
    @Test
    void shoulderBargeChargesThroughAFoe() {
        // Mastery 5 gives might 1.5625, so the barge's 4 deals 6.25; the prey is 8 blocks out.
        PoweredNpc captain = captain(1300.5, 5);
        Villager prey = prey(captain, 1300.5, 8.5);
        until(captain, "captain_shoulder_barge", 150);
        // Both positions are read as the barge starts, so the gains count only the charge.
        double from = captain.getZ();
        double preyFrom = prey.getZ();
        Npcs.until(BOOT, 40, "the charge to end", () -> !"captain_shoulder_barge".equals(Npcs.running(captain)));
        assertTrue(captain.getZ() > from + 4, "charged: " + from + " -> " + captain.getZ());
        assertTrue(prey.getZ() > preyFrom + 3, "driven ahead: " + preyFrom + " -> " + prey.getZ());
        assertEquals(20F - 4F * might(5), prey.getHealth(), 0.01F);
    }

    /** Block Toss: against a far foe she tears up a floor block, holds it overhead and throws it. */
    @Test
    void blockTossThrowsAFloorBlock() {
        // Mastery 4 gives might 1.5, so the block's 7 deals 10.5; the prey is 11 blocks out.
        PoweredNpc captain = captain(1400.5, 4);
        Villager prey = prey(captain, 1400.5, 11.5);
        until(captain, "captain_block_toss", 150);
        // Five ticks for the block to be torn up and raised.
        BOOT.tick(5);
        List<ThrownBlockEntity> blocks = BOOT.level.getEntitiesOfClass(ThrownBlockEntity.class,
                captain.getBoundingBox().inflate(4));
        assertEquals(1, blocks.size());
        ThrownBlockEntity block = blocks.get(0);
        assertEquals(Blocks.STONE, block.blockState().getBlock());
        assertEquals(ThrownBlockEntity.HELD, block.phase());
        assertTrue(block.getY() > captain.getY() + 1.5, "held overhead: " + block.position());
        Npcs.until(BOOT, 40, "the block to hit", () -> prey.getHealth() < 20F);
        assertEquals(20F - 7F * might(4), prey.getHealth(), 0.01F);
        assertTrue(block.isRemoved());
    }

    /** Reel In: she hooks a foe out of reach and drags it back to her. */
    @Test
    void reelInDragsAFarFoeBack() {
        // Mastery 7 gives might 1.6875, so the reel's 3 deals 5.0625; 250 ticks allow for other
        // moves picked first.
        PoweredNpc captain = captain(1500.5, 7);
        Villager prey = prey(captain, 1500.5, 8.5);
        until(captain, "captain_reel_in", 250);
        double far = prey.distanceTo(captain);
        float hp = prey.getHealth();
        Npcs.until(BOOT, 40, "the reel to end", () -> !"captain_reel_in".equals(Npcs.running(captain)));
        assertTrue(prey.distanceTo(captain) < far - 3, "dragged from " + far + " to " + prey.distanceTo(captain));
        assertEquals(hp - 3F * might(7), prey.getHealth(), 0.01F);
    }

    /** Starts a fight with a player who strikes her first, and waits for her Full Counter guard. */
    private static ServerPlayer pressed(PoweredNpc captain, String name) {
        ServerPlayer p = BOOT.login(name);
        // Two blocks out along +z, facing yaw 180, which is toward her at lower z.
        p.moveTo(captain.getX(), 64, captain.getZ() + 2, 180F, 0F);
        // Striking first starts the fight that provokes the guard within 30 ticks.
        p.attack(captain);
        until(captain, "captain_full_counter", 30);
        assertEquals(CaptainClips.GUARD, captain.activeClip());
        return p;
    }

    /** Full Counter: pressed by a player, she raises her guard; his next blow is cancelled and returned. */
    @Test
    void fullCounterTurnsABlowBack() {
        PoweredNpc captain = captain(1600.5, 10);
        ServerPlayer p = pressed(captain, "Boxer");
        float hp = captain.getHealth();
        p.attack(captain);
        assertEquals(hp, captain.getHealth());
        // The cancelled blow comes back as 2 damage to the 20-health player.
        assertEquals(20F - 2F, p.getHealth(), 0.01F);
    }

    /** The guard: an arrow is batted back at its archer, a blow from out of reach is only absorbed, a kill still kills. */
    @Test
    void guardBatsArrowsBackAndAbsorbsBlowsFromAfar() {
        PoweredNpc captain = captain(1700.5, 10);
        ServerPlayer p = pressed(captain, "Archer");
        // Eight blocks out, beyond reach, so only the arrow can touch her.
        p.moveTo(1700.5, 64, 8.5, 180F, 0F);
        Arrow arrow = new Arrow(BOOT.level, p);
        // Straight along -z toward her, with no spread.
        arrow.shoot(0, 0, -1, 1.6F, 0F);
        BOOT.level.addFreshEntity(arrow);
        float hp = captain.getHealth();
        Npcs.until(BOOT, 8, "the arrow to hit back", () -> p.getHealth() < 20F);
        // Batting the arrow back makes her its owner.
        assertSame(captain, arrow.getOwner());
        assertEquals(hp, captain.getHealth());
        // A blow from this far is absorbed: hurt reports false and her health stays put.
        assertFalse(captain.hurt(captain.damageSources().playerAttack(p), 5F));
        assertEquals(hp, captain.getHealth());
        assertTrue(p.getHealth() > 20F - 6F, "no counter from afar: " + p.getHealth());
        // The guard does not stop a kill.
        captain.kill();
        assertTrue(captain.isDeadOrDying());
    }

    /** CaptainSetup: she hunts villagers and golems but never raiders, vexes or other captains. */
    @Test
    void preysOnVillagersAndGolemsNotOnHerOwnSide() {
        PoweredNpc captain = captain(1800.5, 3);
        // No AI, so the pillager stays put and she is given 30 ticks to ignore it.
        Npcs.mob(BOOT, EntityType.PILLAGER, 1800.5, 3.5).setNoAi(true);
        BOOT.tick(30);
        assertNull(captain.getTarget());
        // Targets set by hand are refused too: a vex, then a newly spawned captain.
        captain.setTarget(Npcs.mob(BOOT, EntityType.VEX, 1798.5, 0.5));
        captain.setTarget(captain(1803.5, 3));
        assertNull(captain.getTarget());
        IronGolem golem = Npcs.mob(BOOT, EntityType.IRON_GOLEM, 1800.5, -4.5);
        // No AI, so the golem never attacks her and the target has to come from her own choosing.
        golem.setNoAi(true);
        Npcs.until(BOOT, 150, "the golem as target", () -> captain.getTarget() == golem);
    }

    /** CaptainVoice: noticing a foe she taunts, and the taunt clip is cleared once the notice is over. */
    @Test
    void noticeTauntsThenClearsTheClip() {
        PoweredNpc captain = captain(1900.5, 3);
        // Twenty blocks out, so she notices before she engages.
        prey(captain, 1900.5, 20.5);
        Npcs.until(BOOT, 150, "the notice", () -> captain.npcBrain().state() == NpcBrain.State.NOTICE);
        assertEquals(CaptainClips.TAUNT, captain.activeClip());
        Npcs.until(BOOT, 20, "the engage", () -> captain.npcBrain().state() == NpcBrain.State.ENGAGE);
        // The taunt clip clears one tick after engaging.
        BOOT.tick(1);
        assertNull(captain.activeClip());
    }
}
