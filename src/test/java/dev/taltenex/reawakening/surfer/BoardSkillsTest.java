/*
 * Drives the board form's four abilities through PowerService presses, releases and damage,
 * advancing ticks on one Example booted for the whole class and shared by every test. Each test
 * therefore places its surfer and foes at its own x/z coordinates in that shared world. Results
 * are read from mob health and RADIATION_SICKNESS effects, block states, nearby entities,
 * Cooldowns, and the payloads recorded as sent to the player. beamOn reads the last BeamPayload,
 * and around builds the tall search boxes.
 */
package dev.taltenex.reawakening.surfer;

import static dev.taltenex.reawakening.surfer.Surfers.foe;
import static dev.taltenex.reawakening.surfer.Surfers.sent;
import static dev.taltenex.reawakening.surfer.Surfers.surfer;
import static dev.taltenex.reawakening.surfer.Surfers.told;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.cooldown.Cooldowns;
import dev.taltenex.reawakening.destruction.Destruction;
import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.kraken.ThrownBlockEntity;
import dev.taltenex.reawakening.surfer.board.BeamPayload;
import dev.taltenex.reawakening.surfer.board.MeteorStrikeSkill;
import dev.taltenex.reawakening.surfer.board.StarMeteorEntity;
import dev.taltenex.reawakening.surfer.board.bigbang.BigBangPayload;
import dev.taltenex.reawakening.surfer.effect.SurferEffects;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The board form's four skills: Cosmic Beams, Meteor Strike, Starfall, Mini Big Bang. */
class BoardSkillsTest {
    private static final Example BOOT = Example.boot(false);

    /**
     * Only the most recently sent BeamPayload decides the answer. If none was sent, size is 0, and
     * get(-1) throws IndexOutOfBoundsException instead of returning false.
     */
    private static boolean beamOn(ServerPlayer p) {
        List<BeamPayload> beams = sent(p, BeamPayload.class);
        return beams.get(beams.size() - 1).active();
    }

    /**
     * Square of half-width r around (x, z), running from y 0 to 120 so that entities at any height
     * count. For example, around(0, 400, 8) spans x -8 to 8 and z 392 to 408.
     */
    private static AABB around(double x, double z, double r) {
        return new AABB(x - r, 0, z - r, x + r, 120, z + r);
    }

    /** Job 5: the held beam hits every 4 ticks and its fifth hit doses radiation. */
    @Test
    void cosmicBeamsHitAndIrradiate() {
        ServerPlayer p = surfer(BOOT, "Beams", 0, 300);
        Mob target = foe(BOOT, 0.5, 306);
        assertTrue(PowerService.pressAbility(p, 1));
        assertTrue(beamOn(p));
        // Three ticks fall short of the 4-tick hit interval, so the target must still be at full
        // health.
        BOOT.tick(3);
        assertEquals(target.getMaxHealth(), target.getHealth());
        BOOT.tick(13);
        assertTrue(target.getHealth() < target.getMaxHealth());
        // By tick 16, four hits have landed, one short of the dose. The four further ticks to tick
        // 20 bring the fifth hit and the effect.
        assertNull(target.getEffect(SurferEffects.RADIATION_SICKNESS));
        BOOT.tick(4);
        assertNotNull(target.getEffect(SurferEffects.RADIATION_SICKNESS));
    }

    /** Job 5: the beam ends at 100 ticks, and earlier when the upkeep cannot be paid. */
    @Test
    void cosmicBeamsEndAtCapOrWithoutStamina() {
        ServerPlayer p = surfer(BOOT, "BeamCap", 40, 300);
        PowerService.pressAbility(p, 1);
        BOOT.tick(100);
        assertTrue(beamOn(p));
        // The 100th tick still shows the beam on. The 101st passes the cap and the last payload
        // turns it off.
        BOOT.tick(1);
        assertFalse(beamOn(p));
        BOOT.tick(70);
        PowerService.pressAbility(p, 1);
        BOOT.tick(9);
        // Zeroing stamina just before a tick checks the upkeep path. The following tick's payload
        // must report the beam off.
        PowerService.data(p).setStamina(0);
        BOOT.tick(1);
        assertFalse(beamOn(p));
    }

    /** Job 7: a dive from the air lands with falloff damage, radiation, knockback, a crater, debris and no fall damage. */
    @Test
    void meteorStrikeDivesAndCraters() {
        ServerPlayer p = surfer(BOOT, "Meteor", 0, 400);
        PowerService.data(p).setMasteryLevel(4);
        // Ten blocks above the surfer's y 64 footing, looking straight down (pitch 90), so the
        // press counts as airborne.
        p.teleportTo(0.5, 74, 400.5);
        p.setXRot(90);
        BOOT.tick(1);
        Mob near = foe(BOOT, 1.5, 400.5);
        Mob far = foe(BOOT, 6, 400.5);
        assertTrue(PowerService.pressAbility(p, 2));
        // The loop stops as soon as the dive ends. A dive still running after 20 ticks fails the
        // next assertion.
        for (int i = 0; i < 20 && MeteorStrikeSkill.diving(p); i++) BOOT.tick(1);
        assertFalse(MeteorStrikeSkill.diving(p));
        float nearLoss = near.getMaxHealth() - near.getHealth();
        float farLoss = far.getMaxHealth() - far.getHealth();
        // near is 1 block from the impact column at x 0.5, and far is 5.5 blocks away. Falloff
        // must give near the larger loss while far still loses some.
        assertTrue(nearLoss > farLoss && farLoss > 0, nearLoss + " vs " + farLoss);
        assertNotNull(far.getEffect(SurferEffects.RADIATION_SICKNESS));
        // far stands on the +x side of the impact, so knockback outward from it shows as positive
        // x motion.
        assertTrue(far.getDeltaMovement().x > 0);
        // The block at y 63 directly under the impact must be gone, which marks the crater.
        assertTrue(BOOT.level.getBlockState(new BlockPos(0, 63, 400)).isAir());
        assertFalse(BOOT.level.getEntitiesOfClass(ThrownBlockEntity.class, around(0, 400, 8)).isEmpty());
        BOOT.tick(40);
        assertEquals(p.getMaxHealth(), p.getHealth());
    }

    /** Job 7: no dive from the ground; without destruction the floor stays and the debris is copied. */
    @Test
    void meteorStrikeNeedsAirAndSparesProtectedGround() {
        ServerPlayer p = surfer(BOOT, "Grounded", 60, 400);
        // The surfer starts standing on the ground, so the press is refused and the airborne
        // message is told instead.
        assertFalse(PowerService.pressAbility(p, 2));
        assertTrue(told(p, "awakened.surfer.meteor_airborne"));
        Destruction.set(p, false);
        p.teleportTo(60.5, 74, 400.5);
        p.setXRot(90);
        BOOT.tick(1);
        assertTrue(PowerService.pressAbility(p, 2));
        BOOT.tick(10);
        // With destruction off, the floor under the impact stays stone. Debris entities must still
        // appear within 10 blocks.
        assertEquals(Blocks.STONE, BOOT.level.getBlockState(new BlockPos(60, 63, 400)).getBlock());
        assertFalse(BOOT.level.getEntitiesOfClass(ThrownBlockEntity.class, around(60, 400, 10)).isEmpty());
    }

    /** Job 9: meteors fall on the aimed disc for 3 s, bursting with damage and radiation. */
    @Test
    void starfallRainsMeteors() {
        ServerPlayer p = surfer(BOOT, "Stars", 0, 500);
        PowerService.data(p).setMasteryLevel(6);
        p.setXRot(20); // the ground about 4.5 blocks ahead
        List<Mob> foes = new ArrayList<>();
        // Nine foes on a grid, dx -4, 0, 4 by dz 0, 4, 8, cover the disc ahead. The assertion only
        // needs one of them hit and dosed.
        for (int dx = -4; dx <= 4; dx += 4) for (int dz = 0; dz <= 8; dz += 4) foes.add(foe(BOOT, dx + 0.5, 500.5 + dz));
        assertTrue(PowerService.pressAbility(p, 3));
        BOOT.tick(10);
        assertFalse(BOOT.level.getEntitiesOfClass(StarMeteorEntity.class, around(0, 505, 30)).isEmpty());
        // Ninety ticks in all is past the 3 s (60-tick) rain. No meteor may remain, and the long
        // cooldown must have started.
        BOOT.tick(80);
        assertTrue(foes.stream().anyMatch(f -> f.getHealth() < f.getMaxHealth()
                && f.getEffect(SurferEffects.RADIATION_SICKNESS) != null));
        assertTrue(BOOT.level.getEntitiesOfClass(StarMeteorEntity.class, around(0, 505, 30)).isEmpty());
        assertTrue(Cooldowns.remaining(p, "starfall") > 800);
    }

    /** Job 9: looking at the open sky finds no ground. */
    @Test
    void starfallNeedsGround() {
        ServerPlayer p = surfer(BOOT, "SkyStars", 60, 500);
        // Pitch -90 looks straight up, leaving no ground to aim at.
        p.setXRot(-90);
        assertFalse(PowerService.pressAbility(p, 3));
        assertTrue(told(p, "awakened.surfer.starfall_no_ground"));
    }

    /** Job 11: a completed charge hovers, detonates within 28 blocks and digs a lined crater. */
    @Test
    void miniBigBangDetonatesAndCraters() {
        ServerPlayer p = surfer(BOOT, "Bang", 0, 800);
        // foe at 10 blocks lies inside the 28-block blast, and outside at 40 blocks lies beyond
        // it.
        Mob foe = foe(BOOT, 10, 800);
        Mob outside = foe(BOOT, 40, 800);
        assertTrue(PowerService.pressAbility(p, 4));
        BOOT.tick(50);
        // Halfway through the charge, the caster must have risen above y 65.
        assertTrue(p.getY() > 65);
        BOOT.tick(50);
        assertTrue(sent(p, BigBangPayload.class).stream().anyMatch(b -> b.phase() == BigBangPayload.BLAST));
        assertTrue(foe.isDeadOrDying());
        assertEquals(outside.getMaxHealth(), outside.getHealth());
        BOOT.tick(60);
        // Crater probes: 8 blocks below the surface at the centre and 15 blocks out at surface
        // level must be air. The stone at 40 blocks out must be untouched.
        assertTrue(BOOT.level.getBlockState(new BlockPos(0, 55, 800)).isAir());
        assertTrue(BOOT.level.getBlockState(new BlockPos(0, 63, 815)).isAir());
        assertEquals(Blocks.STONE, BOOT.level.getBlockState(new BlockPos(0, 63, 840)).getBlock());
        int remade = 0;
        // Counts solid non-stone blocks in the x -30..30, y 30..63 slice through the centre. Any
        // such block shows the crater was lined with something other than the stone floor.
        for (int x = -30; x <= 30; x++) for (int y = 30; y < 64; y++) {
            if (!BOOT.level.getBlockState(new BlockPos(x, y, 800)).isAir()
                    && BOOT.level.getBlockState(new BlockPos(x, y, 800)).getBlock() != Blocks.STONE) remade++;
        }
        assertTrue(remade > 0);
    }

    /** Job 11: a second press or a heavy hit cancels the charge with a refund and the short cooldown. */
    @Test
    void miniBigBangCancels() {
        ServerPlayer p = surfer(BOOT, "Fizzle", 0, 1000);
        PowerService.pressAbility(p, 4);
        BOOT.tick(5);
        PowerService.data(p).setStamina(50);
        assertTrue(PowerService.pressAbility(p, 4));
        // Stamina was set to 50 before the cancelling press, so reading 90 means the cancel
        // refunded 40.
        assertEquals(90f, PowerService.resource(p).current(p), 1e-3);
        assertTrue(sent(p, BigBangPayload.class).stream().anyMatch(b -> b.phase() == BigBangPayload.CANCEL));
        BOOT.tick(3);
        assertTrue(Cooldowns.remaining(p, "mini_big_bang") <= 600);
        ServerPlayer q = surfer(BOOT, "Struck", 60, 1000);
        PowerService.pressAbility(q, 4);
        BOOT.tick(5);
        // A single 7-point magic hit, with no second press, must also end the charge and leave a
        // short but running cooldown.
        q.hurt(q.damageSources().magic(), 7f);
        BOOT.tick(3);
        assertFalse(PowerService.power(q).ability(4).isActive(q));
        assertTrue(Cooldowns.remaining(q, "mini_big_bang") <= 600 && Cooldowns.remaining(q, "mini_big_bang") > 0);
    }
}
