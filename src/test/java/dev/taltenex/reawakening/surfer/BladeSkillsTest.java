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
import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.surfer.blade.BladeSwingPayload;
import dev.taltenex.reawakening.surfer.blade.BladeSwingView;
import dev.taltenex.reawakening.surfer.blade.CosmicSlashEntity;
import dev.taltenex.reawakening.surfer.effect.SurferEffects;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The blade form's four skills: Cosmic Rays, Silver Cleave, Mirror Guard, Supernova Edge. */
class BladeSkillsTest {
    private static final Example BOOT = Example.boot(false);

    /** A surfer in blade form at (x, 64, z), facing +z. */
    private static ServerPlayer blade(String name, double x, double z) {
        // Each test works in its own x/z lane so walls and foes on the shared level do not meet.
        ServerPlayer p = surfer(BOOT, name, x, z);
        Surfers.blade(BOOT, p);
        return p;
    }

    /**
     * The latest swing sent to p; this throws if no swing was sent.
     */
    private static BladeSwingPayload lastSwing(ServerPlayer p) {
        List<BladeSwingPayload> swings = sent(p, BladeSwingPayload.class);
        return swings.get(swings.size() - 1);
    }

    /**
     * A stone wall 7 wide (x-3 to x+3) and 4 high (y 64 to 67) across the lane at z. Flag 3 means
     * a block update plus a send to clients.
     */
    private static void wall(double x, int z) {
        for (int dx = -3; dx <= 3; dx++) for (int y = 64; y < 68; y++) {
            BOOT.level.setBlock(new BlockPos((int) Math.floor(x) + dx, y, z), Blocks.STONE.defaultBlockState(), 3);
        }
    }

    /**
     * Damage taken so far, given that foes spawn at full health.
     */
    private static float loss(Mob mob) {
        return mob.getMaxHealth() - mob.getHealth();
    }

    /** Job 6: a press throws a slash that cuts its target once with radiation, and tells the swing. */
    @Test
    void cosmicRaysSlashCutsOnce() {
        ServerPlayer p = blade("Rays", 0, 1200);
        Mob target = foe(BOOT, 0.5, 1206);
        assertTrue(PowerService.pressAbility(p, 1));
        assertEquals(BladeSwingView.SLASH, lastSwing(p).kind());
        BOOT.tick(20);
        // The band [7.5, 10) allows one cut; a second cut would pass it.
        assertTrue(loss(target) >= 7.5f && loss(target) < 10f, "loss " + loss(target));
        assertNotNull(target.getEffect(SurferEffects.RADIATION_SICKNESS));
        // The slash entity is gone after 20 ticks.
        assertTrue(BOOT.level.getEntitiesOfClass(CosmicSlashEntity.class, new AABB(-5, 50, 1190, 5, 80, 1240)).isEmpty());
    }

    /** Job 6: the slash shatters on terrain and spares what stands behind it. */
    @Test
    void cosmicRaysShatterOnTerrain() {
        ServerPlayer p = blade("RaysWall", 40, 1200);
        // The wall at z 1204 stands between the caster at 1200 and the foe at 1208.
        wall(40, 1204);
        Mob behind = foe(BOOT, 40.5, 1208);
        PowerService.pressAbility(p, 1);
        // Three ticks are enough to cover the 4 blocks to the wall and shatter there.
        BOOT.tick(3);
        assertTrue(BOOT.level.getEntitiesOfClass(CosmicSlashEntity.class, new AABB(35, 50, 1190, 45, 80, 1240)).isEmpty());
        BOOT.tick(10);
        assertEquals(0f, loss(behind));
    }

    /** Job 8: the cleave dashes 7 blocks, cutting, irradiating and pushing aside a foe on the way. */
    @Test
    void silverCleaveDashesAndCuts() {
        ServerPlayer p = blade("Cleave", 80, 1200);
        // The foe stands 1.2 blocks off the line and 3.5 along it. The +x push checked below is
        // sideways, off the path.
        Mob target = foe(BOOT, 81.2, 1203.5);
        assertTrue(PowerService.pressAbility(p, 2));
        BOOT.tick(8);
        // The dash ends 7 blocks on from z 1200, give or take a block.
        assertEquals(1207, p.getZ(), 1.0);
        assertTrue(loss(target) >= 8f, "loss " + loss(target));
        assertNotNull(target.getEffect(SurferEffects.RADIATION_SICKNESS));
        assertTrue(target.getDeltaMovement().x > 0, "pushed " + target.getDeltaMovement());
    }

    /** Job 8: the dash is clipped by a wall, and refused with no room at all. */
    @Test
    void silverCleaveClipsToFreeRoom() {
        ServerPlayer p = blade("Clipped", 120, 1200);
        wall(120, 1204);
        PowerService.pressAbility(p, 2);
        BOOT.tick(8);
        // A player is 0.6 wide, so its centre must stop at least 0.3 short of the wall face at z
        // 1204.
        assertTrue(p.getZ() < 1203.8 && p.getZ() > 1202, "stopped at z=" + p.getZ());
        ServerPlayer q = blade("Boxed", 160, 1200);
        // A wall one block ahead leaves no room, so the press itself is refused.
        wall(160, 1201);
        assertFalse(PowerService.pressAbility(q, 2));
        assertTrue(told(q, "awakened.surfer.blade_no_room"));
    }

    /** Job 10: the raised guard cancels a front melee hit and ripostes; a perfect parry shortens the cooldown. */
    @Test
    void mirrorGuardRipostes() {
        ServerPlayer p = blade("Guard", 0, 1300);
        Mob attacker = foe(BOOT, 0.5, 1302);
        assertTrue(PowerService.pressAbility(p, 3));
        // A hit 2 ticks into the guard counts as a perfect parry. A hit 12 ticks in, as in
        // mirrorGuardLimits, keeps the full cooldown.
        BOOT.tick(2);
        p.hurt(p.damageSources().mobAttack(attacker), 5f);
        // Full health means the 5 damage was cancelled.
        assertEquals(p.getMaxHealth(), p.getHealth());
        assertTrue(loss(attacker) >= 7f);
        assertNotNull(attacker.getEffect(SurferEffects.RADIATION_SICKNESS));
        // A +z push sends the attacker away from the caster, who faces +z.
        assertTrue(attacker.getDeltaMovement().z > 0);
        assertEquals(BladeSwingView.PARRY, lastSwing(p).kind());
        BOOT.tick(35);
        long left = Cooldowns.remaining(p, "mirror_guard");
        // After 35 ticks this is at most 120 ticks left, against more than 200 after a late parry.
        assertTrue(left > 0 && left <= 120, "cooldown " + left);
    }

    /** Job 10: blows from behind or after the guard land, and a late parry keeps the full cooldown. */
    @Test
    void mirrorGuardLimits() {
        ServerPlayer p = blade("Late", 40, 1300);
        Mob front = foe(BOOT, 40.5, 1302);
        Mob back = foe(BOOT, 40.5, 1298);
        PowerService.pressAbility(p, 3);
        BOOT.tick(12);
        // The back foe at z 1298 is behind the caster, who faces +z, so this 4 lands.
        p.hurt(p.damageSources().mobAttack(back), 4f);
        assertEquals(p.getMaxHealth() - 4f, p.getHealth(), 1e-3);
        // This front blow is parried: the final health shows only the back hit and the post-guard
        // hit, 4 + 4 = 8.
        p.hurt(p.damageSources().mobAttack(front), 4f);
        assertTrue(loss(front) > 0);
        BOOT.tick(25);
        assertTrue(Cooldowns.remaining(p, "mirror_guard") > 200);
        // Clears the hurt immunity left by the earlier blows, so the next blow is not absorbed by
        // it.
        p.invulnerableTime = 0;
        // Thirty-seven ticks in, the guard is down and this front blow lands.
        p.hurt(p.damageSources().mobAttack(front), 4f);
        assertEquals(p.getMaxHealth() - 8f, p.getHealth(), 1e-3);
    }

    /** Job 10: an arrow from another is turned back at its shooter, who takes it with radiation. */
    @Test
    void mirrorGuardReflectsArrows() {
        ServerPlayer p = blade("Mirror", 80, 1300);
        Mob shooter = foe(BOOT, 80.5, 1310);
        PowerService.pressAbility(p, 3);
        BOOT.tick(1);
        // The arrow is owned by the shooter 10 blocks ahead and fired along -z at the caster.
        Arrow arrow = new Arrow(BOOT.level, shooter);
        arrow.shoot(0, 0, -1, 1.5f, 0f);
        BOOT.level.addFreshEntity(arrow);
        BOOT.tick(20);
        assertEquals(p.getMaxHealth(), p.getHealth());
        assertTrue(loss(shooter) > 0);
        assertNotNull(shooter.getEffect(SurferEffects.RADIATION_SICKNESS));
    }

    /** Job 12: a full charge released bursts around the caster with the full radius. */
    @Test
    void supernovaEdgeBurstsByCharge() {
        ServerPlayer p = blade("Nova", 0, 1400);
        Mob target = foe(BOOT, 0.5, 1406.5);
        assertTrue(PowerService.pressAbility(p, 4));
        // Charging alone deals nothing; damage waits for the release.
        BOOT.tick(40);
        assertEquals(0f, loss(target));
        PowerService.releaseAbility(p, 4);
        assertEquals(BladeSwingView.NOVA, lastSwing(p).kind());
        // Roll 1 reports a full charge.
        assertEquals(1f, lastSwing(p).roll(), 1e-6);
        assertTrue(target.isDeadOrDying());
    }

    /** Job 12: an early release fizzles with a refund; the least charge reaches 3 blocks with three doses; 70 ticks auto-release. */
    @Test
    void supernovaEdgeFizzlesAndAutoReleases() {
        ServerPlayer p = blade("Fizz", 40, 1400);
        Mob close = foe(BOOT, 40.5, 1402);
        Mob away = foe(BOOT, 40.5, 1405.5);
        PowerService.pressAbility(p, 4);
        BOOT.tick(5);
        // Stamina is set just before release so the refund reads directly: 72.5 - 50 = 22.5 back.
        PowerService.data(p).setStamina(50);
        PowerService.releaseAbility(p, 4);
        assertEquals(72.5f, PowerService.resource(p).current(p), 1e-3);
        assertEquals(0f, loss(close));
        BOOT.tick(3);
        // A fizzle takes the short cooldown, at most 100 ticks.
        assertTrue(Cooldowns.remaining(p, "supernova_edge") <= 100);
        ServerPlayer q = blade("Least", 80, 1400);
        Mob near = foe(BOOT, 80.5, 1402);
        Mob far = foe(BOOT, 80.5, 1405.5);
        PowerService.pressAbility(q, 4);
        // A 10-tick charge is the least. It reaches the foe 2 blocks off but not the one at 5.5.
        // Three doses give amplifier 2.
        BOOT.tick(10);
        PowerService.releaseAbility(q, 4);
        assertEquals(2, near.getEffect(SurferEffects.RADIATION_SICKNESS).getAmplifier());
        assertEquals(0f, loss(far));
        ServerPlayer r = blade("Auto", 120, 1400);
        PowerService.pressAbility(r, 4);
        // Seventy-one ticks passes the 70-tick auto-release.
        BOOT.tick(71);
        assertFalse(PowerService.power(r).ability(4).isActive(r));
        assertEquals(BladeSwingView.NOVA, lastSwing(r).kind());
        // The foe 5.5 blocks from the fizzled caster took nothing, so a fizzle does not irradiate.
        assertNull(away.getEffect(SurferEffects.RADIATION_SICKNESS));
    }

    /** Job 12: dying mid-charge ends the charge, so nothing goes off after the respawn. */
    @Test
    void supernovaEdgeEndsOnDeath() {
        ServerPlayer p = blade("NovaDies", 160, 1400);
        PowerService.pressAbility(p, 4);
        BOOT.tick(5);
        p.kill();
        BOOT.tick(2);
        // Respawn returns a new player object, and the check must use it.
        ServerPlayer fresh = BOOT.server.getPlayerList().respawn(p, false, Entity.RemovalReason.KILLED);
        assertFalse(PowerService.power(fresh).ability(4).isActive(fresh));
    }
}
