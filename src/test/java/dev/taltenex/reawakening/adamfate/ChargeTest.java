/*
 * Drives Teth-Adam's slot 2 at mastery 4 against a still pillager six blocks ahead, with a second
 * one far off until it is moved to where he will land. Each check waits on the ability's own state
 * rather than a fixed tick count, then measures the grab, the lift, the carried foe's lost attack
 * and target, and the damage of the slam and its ring.
 */
package dev.taltenex.reawakening.adamfate;

import static com.awakenedmod.awakened.core.PowerService.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.taltenex.reawakening.adam.bolt.MagicBoltEntity;
import dev.taltenex.reawakening.adam.skill.ChargeAbility;
import dev.taltenex.reawakening.example.Example;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Job 6: Kahndaq Charge (slot 2). */
class ChargeTest {
    private static final Example BOOT = Example.boot(false);

    /** The dash grabs the first foe and lifts it; carried it can't hurt or target; the slam bolts it and the ring. */
    @Test
    void dashGrabsLiftsAndSlams() {
        ServerPlayer p = Adams.adam(BOOT, "Charger", 0);
        data(p).setMasteryLevel(4);
        Pillager foe = Adams.still(BOOT, EntityType.PILLAGER, 0, 6);
        Pillager by = Adams.still(BOOT, EntityType.PILLAGER, 30, 30);
        assertTrue(pressAbility(p, 2));
        // Waits at most 16 ticks for the dash to reach the foe, stopping on the first tick heldBy
        // is non-null, so the later waits count from the grab.
        for (int i = 0; i < 16 && ChargeAbility.heldBy(p.getUUID()) == null; i++) BOOT.tick(1);
        assertEquals(foe, ChargeAbility.heldBy(p.getUUID()));
        by.moveTo(p.getX() + 3, 64, p.getZ()); // a bystander where he will land
        BOOT.tick(6);
        assertTrue(foe.getY() > 67, "lifted");
        float health = p.getHealth();
        p.hurt(p.damageSources().mobAttack(foe), 4F);
        assertEquals(health, p.getHealth(), "a carried mob can't hurt");
        foe.setTarget(p);
        BOOT.tick(1);
        assertNull(foe.getTarget());
        // Polls up to 40 ticks for the ability to end, so the slam damage is read only once it has
        // landed.
        for (int i = 0; i < 40 && power(p).ability(2).isActive(p); i++) BOOT.tick(1);
        assertFalse(power(p).ability(2).isActive(p));
        // 10 x 1.2 is 12; testing against 11.9 leaves room for float rounding.
        assertTrue(foe.getHealth() <= foe.getMaxHealth() - 11.9F, "slammed 10 x 1.2");
        // Exact to 1e-3, so the bystander took the ring's 6 and nothing more.
        assertEquals(by.getMaxHealth() - 6F, by.getHealth(), 1e-3, "the ring: 5 x 1.2");
        assertFalse(BOOT.level.getEntitiesOfClass(MagicBoltEntity.class, new AABB(p.blockPosition()).inflate(5, 40, 5)).isEmpty());
        foe.discard();
        by.discard();
    }
}
