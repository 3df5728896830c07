/*
 * Checks the attribute modifiers and fall immunity given to a transformed Black Adam, and that a
 * respawn removes them. The first test reads attributes at the starting mastery, then raises
 * mastery to 10, ticks once and reads again. Over that change attack goes from base + 2 to base +
 * 5 and armour from 3 to 8. The second test adds a god's blessing, respawns the player and expects
 * a plain player back.
 */
package dev.taltenex.reawakening.adamfate;

import static com.awakenedmod.awakened.core.PowerService.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.taltenex.reawakening.adam.form.AdamForms;
import dev.taltenex.reawakening.adam.god.God;
import dev.taltenex.reawakening.example.Example;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;

/** Job 2: transformed passives, growth and the god's blessing. */
class AdamPassivesTest {
    private static final Example BOOT = Example.boot(false);

    /** Transformed he hits harder, wears armour that grows with mastery, runs, steps high, takes no fall damage. */
    @Test
    void passivesGrowWithMastery() {
        ServerPlayer p = Adams.adam(BOOT, "Grower", 0);
        double baseAttack = p.getAttribute(Attributes.ATTACK_DAMAGE).getBaseValue();
        // Compared with the base value, so the check does not depend on the player's default
        // attack.
        assertEquals(baseAttack + 2.0, p.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
        assertEquals(3.0, p.getAttributeValue(Attributes.ARMOR), 1e-6);
        assertEquals(0.1, p.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 1e-6);
        assertTrue(p.getAttributeValue(Attributes.MOVEMENT_SPEED) > p.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue());
        assertTrue(p.getAttributeValue(Attributes.STEP_HEIGHT) >= 1.0);
        assertEquals(1.5, p.getAttributeValue(AttributeRegistry.MANA_REGEN), 1e-6, "Solomon's wisdom by default");
        data(p).setMasteryLevel(10);
        // One tick is needed before the new mastery level shows in the modifiers.
        BOOT.tick(1);
        assertEquals(baseAttack + 5.0, p.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
        assertEquals(8.0, p.getAttributeValue(Attributes.ARMOR), 1e-6);
        // A 30-block fall distance is cleared to zero within one tick.
        p.fallDistance = 30F;
        BOOT.tick(1);
        assertEquals(0F, p.fallDistance);
    }

    /** A respawn reverts the form and strips every modifier. */
    @Test
    void respawnResetsTheForm() {
        ServerPlayer p = Adams.adam(BOOT, "Reborn", 30);
        AdamForms.pickGod(p, God.ACHILLES);
        BOOT.tick(1);
        // Achilles adds 4 armour on top of the form's 3.
        assertEquals(3.0 + 4.0, p.getAttributeValue(Attributes.ARMOR), 1e-6);
        // Respawn returns a new player object, so the checks below read fresh, not p.
        ServerPlayer fresh = BOOT.server.getPlayerList().respawn(p, false, Entity.RemovalReason.KILLED);
        BOOT.tick(1);
        assertFalse(AdamForms.transformed(fresh));
        // Zero armour means both the form's modifier and the blessing's modifier are gone.
        assertEquals(0.0, fresh.getAttributeValue(Attributes.ARMOR), 1e-6);
        assertFalse(fresh.getAbilities().mayfly);
    }
}
