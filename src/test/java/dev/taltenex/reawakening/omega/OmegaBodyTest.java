/*
 * Checks what omega_force does to a player without pressing any ability: attribute changes,
 * flight, the damage cut, and that setting the power to null or logging out undoes them.
 * Attributes are compared with their own base values, so the checks hold whatever base the player
 * starts with. The logout test uses OmegaTests.omega at mastery 10, where the slot 2 and slot 4
 * presses both succeed, so there is a thrall and True Form to undo.
 */
package dev.taltenex.reawakening.omega;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.omega.trueform.TrueForm;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Pillager;

import org.junit.jupiter.api.Test;

/** Job 1: the Omega body, its passives and flight. */
class OmegaBodyTest {
    private static final Example BOOT = Example.boot(false);

    /** The body grows, slows, hits harder, steps and reaches further, takes a quarter less damage; replacing the power undoes it. */
    @Test
    void passivesApplyAndAreUndoneOnReplace() {
        ServerPlayer p = BOOT.login("Body");
        PowerService.setPower(p, "omega_force");
        BOOT.tick(2);
        // 2.5 / 1.8 ≈ 1.389 scales the 1.8-block player height to 2.5 blocks.
        assertEquals(2.5 / 1.8, p.getAttributeValue(Attributes.SCALE), 1e-6);
        assertTrue(p.getAttributeValue(Attributes.ATTACK_DAMAGE) >= 4.0);
        assertEquals(0.5, p.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 1e-6);
        // Effective speed over base speed is 0.8, so the body moves 20% slower.
        assertEquals(0.8, p.getAttributeValue(Attributes.MOVEMENT_SPEED) / p.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue(), 1e-6);
        // Step height and reach are checked as flat additions to the base: +0.4 and +0.5 blocks.
        assertEquals(p.getAttribute(Attributes.STEP_HEIGHT).getBaseValue() + 0.4, p.getAttributeValue(Attributes.STEP_HEIGHT), 1e-6);
        assertEquals(p.getAttribute(Attributes.ENTITY_INTERACTION_RANGE).getBaseValue() + 0.5,
                p.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE), 1e-6);
        assertTrue(p.getAbilities().mayfly);
        float before = p.getHealth();
        p.hurt(p.damageSources().generic(), 8F);
        // 8 damage costs 6 health: 8 × 0.75 = 6, the quarter cut.
        assertEquals(before - 6F, p.getHealth(), 1e-4);
        PowerService.setPower(p, null);
        // Scale is back to 1.0 and mayfly is off right after setPower(null), with no tick in
        // between.
        assertEquals(1.0, p.getAttributeValue(Attributes.SCALE), 1e-6);
        assertFalse(p.getAbilities().mayfly);
    }

    /** Flight drains stamina; when the pool is empty it cuts out with a message, and the fall does no harm. */
    @Test
    void flightCutsOutWhenStaminaRunsDry() {
        ServerPlayer p = BOOT.login("Flier");
        PowerService.setPower(p, "omega_force");
        BOOT.tick(1);
        // Flight is switched on directly; the power's mayfly is what allows it.
        p.getAbilities().flying = true;
        float full = PowerService.resource(p).current(p);
        BOOT.tick(10);
        assertTrue(p.getAbilities().flying);
        // Up to 12 ticks with stamina zeroed before each one; the loop stops as soon as flight
        // drops.
        for (int i = 0; i < 12 && p.getAbilities().flying; i++) {
            PowerService.data(p).setStamina(0F);
            BOOT.tick(1);
        }
        assertFalse(p.getAbilities().flying);
        assertFalse(p.getAbilities().mayfly);
        assertTrue(p.receivedMessages.stream().anyMatch(m -> m.getString().contains("exhausted")));
        // A 12-block fall distance set after the cut-out reads 0 one tick later, so the landing
        // does no harm.
        p.fallDistance = 12F;
        BOOT.tick(1);
        assertEquals(0F, p.fallDistance);
        PowerService.setPower(p, null);
    }

    /** Logging out frees the thralls and ends True Form. */
    @Test
    void logoutUndoesThePower() {
        ServerPlayer p = OmegaTests.omega(BOOT, "Leaver", 10, 3000);
        Pillager mob = OmegaTests.mob(BOOT, EntityType.PILLAGER, 3000, 8);
        assertTrue(PowerService.pressAbility(p, 2));
        assertTrue(PowerService.pressAbility(p, 4));
        assertTrue(Enthralled.isThrall(mob) && TrueForm.isOn(p));
        // Removing p from the player list is the logout. The thrall mark, the thrall's scale and
        // True Form are all checked with no tick in between.
        BOOT.server.getPlayerList().remove(p);
        assertFalse(Enthralled.isThrall(mob));
        assertEquals(1.0, mob.getAttributeValue(Attributes.SCALE), 1e-6);
        assertFalse(TrueForm.isOn(p));
        mob.discard();
    }
}
