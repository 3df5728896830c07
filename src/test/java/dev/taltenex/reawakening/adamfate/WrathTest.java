/*
 * Tests the slot-1 bolt ability on a shared booted world. The strong case checks the windup, the
 * chain and the mana spent per held bolt, all at x 0. The weak case, at x 100, checks that low
 * mastery gives no chain and no extra bolt.
 */
package dev.taltenex.reawakening.adamfate;

import static com.awakenedmod.awakened.core.PowerService.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.taltenex.reawakening.example.Example;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Pillager;

import org.junit.jupiter.api.Test;

/** Job 5: Adam's Wrath (slot 1). */
class WrathTest {
    private static final Example BOOT = Example.boot(false);

    /** A bolt at the aimed foe after its windup, chaining to a foe nearby; held, a bolt every half second for mana. */
    @Test
    void boltLandsChainsAndRainsWhileHeld() {
        ServerPlayer p = Adams.adam(BOOT, "Wrathful", 0);
        data(p).setMasteryLevel(10);
        Pillager aimed = Adams.still(BOOT, EntityType.PILLAGER, 0, 10);
        Pillager near = Adams.still(BOOT, EntityType.PILLAGER, 4, 10);
        MagicData mana = MagicData.getPlayerMagicData(p);
        assertTrue(pressAbility(p, 1));
        // The press costs 6 mana, and the second bolt below brings the total to 12 (994 → 988).
        assertEquals(994F, mana.getMana(), 1e-3);
        // Seven ticks pass with no damage, and the bolt lands on the eighth.
        BOOT.tick(7);
        assertEquals(aimed.getMaxHealth(), aimed.getHealth(), "not before the windup ends");
        BOOT.tick(1);
        assertEquals(aimed.getMaxHealth() - 7.5F, aimed.getHealth(), 1e-3);
        // A chained hit does 60 % of the aimed hit: 7.5 × 0.6 = 4.5.
        assertEquals(near.getMaxHealth() - 4.5F, near.getHealth(), 1e-3, "chained at 60 %");
        // Ten ticks after the press (half a second), the still-held ability fires again and spends
        // another 6.
        BOOT.tick(2);
        assertEquals(988F, mana.getMana(), 1e-3, "a second bolt while held");
        // After release no more mana is drawn, even over 20 ticks.
        releaseAbility(p, 1);
        BOOT.tick(20);
        assertEquals(988F, mana.getMana(), 1e-3, "release stops the rain");
        assertFalse(pressAbility(p, 1), "cooling down");
        aimed.discard();
        near.discard();
    }

    /** Weak (mastery 2) he calls no extra bolt and no chain; the held rain ends by itself. */
    @Test
    void weakWrathNeitherChainsNorRains() {
        ServerPlayer p = Adams.adam(BOOT, "Weakling", 100);
        data(p).setMasteryLevel(2);
        Pillager aimed = Adams.still(BOOT, EntityType.PILLAGER, 100, 10);
        Pillager near = Adams.still(BOOT, EntityType.PILLAGER, 104, 10);
        assertTrue(pressAbility(p, 1));
        BOOT.tick(30);
        assertTrue(aimed.getHealth() < aimed.getMaxHealth());
        assertEquals(near.getMaxHealth(), near.getHealth());
        // Mana stays at 994, so only the first press was paid for even though the ability was
        // never released.
        assertEquals(994F, MagicData.getPlayerMagicData(p).getMana(), 1e-3);
        // After 30 ticks the held ability is no longer active, though it was never released.
        assertFalse(power(p).ability(1).isActive(p));
        aimed.discard();
        near.discard();
    }
}
