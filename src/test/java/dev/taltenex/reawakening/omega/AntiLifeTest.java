/*
 * Tests the Anti-Life ability on slot 2 through PowerService.pressAbility, with casters made by
 * OmegaTests.omega and pillagers by OmegaTests.mob. One test follows a thrall through binding,
 * spread, cooldown, the master–thrall truce and release when the power is cleared. Another aims at
 * a player, who gets effects and a message instead. The last covers refusals and the sworn bond
 * that ThrallLoyalty records after PERMANENT_AT bindings. Each test works near its own x value and
 * discards or moves its entities away at the end, because all tests share one booted level.
 */
package dev.taltenex.reawakening.omega;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.cooldown.Cooldowns;
import dev.taltenex.reawakening.example.Example;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Pillager;

import org.junit.jupiter.api.Test;

/** Job 5: Anti-Life (slot 2), thralls, their growth, spread, truce and loyalty. */
class AntiLifeTest {
    private static final Example BOOT = Example.boot(false);

    /** The aimed mob becomes a grown thrall, the enthrallment spreads to its neighbour, and a 20 s cooldown follows. */
    @Test
    void aimedMobBecomesAThrallAndItSpreads() {
        ServerPlayer p = OmegaTests.omega(BOOT, "Darkseid", 6, 1000);
        Pillager seed = OmegaTests.mob(BOOT, EntityType.PILLAGER, 1000, 8);
        // The neighbour stands at (1002, 9), about 2.2 blocks from the seed at (1000, 8).
        Pillager near = OmegaTests.mob(BOOT, EntityType.PILLAGER, 1002, 9);
        near.setNoAi(true); // it stands within the spread's reach
        assertTrue(PowerService.pressAbility(p, 2));
        assertTrue(Enthralled.servesSame(p, seed));
        assertEquals(1.4, seed.getAttributeValue(Attributes.SCALE), 1e-6);
        // Straight after the press only the aimed mob is bound; the spread to the neighbour needs
        // the eight ticks that follow.
        assertFalse(Enthralled.isThrall(near));
        BOOT.tick(8);
        assertTrue(Enthralled.servesSame(p, near));
        // The second press falls inside the cooldown, so it returns false and sends a message
        // whose key starts with the cooldown prefix.
        assertFalse(PowerService.pressAbility(p, 2));
        assertTrue(p.receivedMessageStrings().stream().anyMatch(m -> m.startsWith("awakened.reawakening.cooldown")));
        // master and thrall cannot hurt each other
        float health = seed.getHealth();
        seed.hurt(p.damageSources().playerAttack(p), 5F);
        p.hurt(p.damageSources().mobAttack(seed), 5F);
        assertEquals(health, seed.getHealth());
        // Both hits are cancelled: the thrall keeps its health and the master stays at full
        // health.
        assertEquals(p.getMaxHealth(), p.getHealth());
        // the power replaced: thralls are free and shrink back
        PowerService.setPower(p, null);
        // Clearing the power frees the thrall and returns its scale from 1.4 to the default 1.0.
        assertFalse(Enthralled.isThrall(seed));
        assertEquals(1.0, seed.getAttributeValue(Attributes.SCALE), 1e-6);
        seed.discard();
        near.discard();
    }

    /** An aimed player is slowed, weakened and confused instead. */
    @Test
    void aimedPlayerIsWeakened() {
        ServerPlayer p = OmegaTests.omega(BOOT, "Caster", 6, 1100);
        ServerPlayer victim = BOOT.login("Victim");
        victim.moveTo(1100, 64, 8);
        assertTrue(PowerService.pressAbility(p, 2));
        assertTrue(victim.hasEffect(MobEffects.MOVEMENT_SLOWDOWN) && victim.hasEffect(MobEffects.WEAKNESS)
                && victim.hasEffect(MobEffects.CONFUSION));
        assertTrue(victim.receivedMessageStrings().contains("awakened.omega.anti_life.victim"));
        victim.moveTo(0, 64, 5000);
    }

    /** Refused: nothing aimed, a parademon, another master's thrall; 25 bindings swear a mob for good. */
    @Test
    void refusalsAndTheSwornBond() {
        ServerPlayer rival = OmegaTests.omega(BOOT, "Rival", 6, 1200);
        rival.moveTo(1200, 64, 16, 180F, 0F);
        ServerPlayer p = OmegaTests.omega(BOOT, "Binder", 6, 1200);
        p.moveTo(1200, 64, 0, 180F, 0F); // facing -z: nothing there
        assertFalse(PowerService.pressAbility(p, 2));
        // Yaw 0 faces +z, where the rival's parademon stands six blocks ahead; a parademon is
        // refused even though it is aimed at.
        p.moveTo(1200, 64, 0, 0F, 0F);
        ParademonEntity drone = OmegaRegistry.PARADEMON.get().create(BOOT.level);
        drone.setOwner(rival);
        drone.moveTo(1200, 64, 6);
        BOOT.level.addFreshEntity(drone);
        assertFalse(PowerService.pressAbility(p, 2));
        drone.discard();
        Pillager mob = OmegaTests.mob(BOOT, EntityType.PILLAGER, 1200, 8);
        // The rival binds the pillager first, so the binder's press is refused and yields the
        // "taken" key.
        assertTrue(PowerService.pressAbility(rival, 2));
        assertFalse(PowerService.pressAbility(p, 2));
        assertTrue(p.receivedMessageStrings().containsAll(
                java.util.List.of("awakened.omega.anti_life.no_target", "awakened.omega.anti_life.taken")));
        PowerService.setPower(rival, null);
        rival.moveTo(0, 64, 5000);
        // With the rival's power cleared the pillager is free again, and it is put back eight
        // blocks ahead of the binder.
        mob.moveTo(1200, 64, 8);
        for (int i = 0; i < ThrallLoyalty.PERMANENT_AT; i++) { // each binding ends with the power handed back
            PowerService.setPower(p, "omega_force");
            // Each round re-grants the power and clears cooldowns; otherwise the 20 s cooldown
            // after a binding would refuse the next press.
            Cooldowns.clear(p);
            assertTrue(PowerService.pressAbility(p, 2), "binding " + i);
        }
        assertEquals(p.getUUID(), ThrallLoyalty.swornTo(mob));
        assertTrue(p.receivedMessageStrings().stream().anyMatch(m -> m.startsWith("awakened.omega.anti_life.sworn")));
        // 700 ticks is 35 s at 20 ticks per second, longer than the 410 ticks after which
        // DominanceTest already sees a fading warning.
        BOOT.tick(700);
        assertTrue(Enthralled.servesSame(p, mob), "a sworn thrall never fades");
        assertNull(ThrallLoyalty.swornTo(OmegaTests.mob(BOOT, EntityType.PILLAGER, 1250, 8)));
    }
}
