/*
 * Tests the Crucible, the ability in slot 3. A press with metal in the inventory and a foe
 * available sends spikes, one metal item each, which seat around the foe over the following ticks.
 * A secondary action, a recast or the key's release then collapses the cage, hurting and debuffing
 * the foe. Afterwards the spikes return their metal to the inventory. The tests check the ingot
 * counts, seated spikes, health, effects and Bleed stacks after fixed tick counts.
 */
package dev.taltenex.reawakening.magnokinesis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.content.regenerator.Bleed;
import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.example.Example;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Crucible (slot 3): seeking spikes cage a locked foe; recast, attack or release collapses the cage. */
class CrucibleTest {
    /**
     * Built once and shared; each test logs in its own wielder at its own coordinates.
     */
    private static final Example BOOT = Example.boot(false);

    /** Job: two spikes seat round the foe (more cost nothing without metal); the attack collapses them: damage, Slowness, Weakness, Bleed; they come home. */
    @Test
    void cageSeatsSpikesAndTheCollapseHurtsAndDebuffs() {
        ServerPlayer p = Magno.wielder(BOOT, "Cage", 7, 0, 10);
        // Two ingots allow exactly two spikes, since each spike takes one.
        p.getInventory().add(new ItemStack(Items.IRON_INGOT, 2));
        Ravager foe = Magno.foe(BOOT, p, 6, EntityType.RAVAGER);
        assertTrue(PowerService.pressAbility(p, 3));
        BOOT.tick(30);
        assertEquals(0, p.getInventory().countItem(Items.IRON_INGOT), "one metal piece per spike");
        assertEquals(2, Magno.spikes(BOOT, p).stream().filter(RailSpikeEntity::settled).count());
        assertTrue(Magno.spikes(BOOT, p).stream().allMatch(s -> s.distanceTo(foe) < 2.5), "seated round the foe");
        // With the metal spent, 20 more ticks leave stamina at or above 50, so the cage spends
        // nothing more when it cannot add a spike.
        PowerService.data(p).setStamina(50F);
        BOOT.tick(20);
        assertTrue(PowerService.resource(p).current(p) >= 50F, "out of metal, no shard is paid for");
        // The secondary action collapses the cage, and six ticks later two seated spikes have
        // dealt more than 15 damage.
        assertTrue(PowerService.secondaryAction(p, 0));
        BOOT.tick(6);
        assertTrue(foe.getHealth() < foe.getMaxHealth() - 15F, "two seated spikes: " + foe.getHealth());
        // Amplifier 2 is Slowness III and amplifier 1 is Weakness II; the collapse adds one Bleed
        // stack.
        assertEquals(2, foe.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        assertEquals(1, foe.getEffect(MobEffects.WEAKNESS).getAmplifier());
        assertEquals(1, Bleed.stacks(foe));
        // Forty ticks after the collapse both ingots are back in the inventory.
        BOOT.tick(40);
        assertEquals(2, p.getInventory().countItem(Items.IRON_INGOT), "the spikes return");
    }

    /** Rules: the cage takes its shards' metal: a copper collapse arcs to a second foe. */
    @Test
    void copperCageArcsToASecondFoe() {
        ServerPlayer p = Magno.wielder(BOOT, "Copper", 7, 80, 10);
        // Copper ingots make copper spikes; the second foe is hurt only through the collapse's
        // arc.
        p.getInventory().add(new ItemStack(Items.COPPER_INGOT, 2));
        Ravager foe = Magno.foe(BOOT, p, 6, EntityType.RAVAGER);
        Vindicator second = Magno.foe(BOOT, p, 9);
        assertTrue(PowerService.pressAbility(p, 3));
        BOOT.tick(30);
        assertTrue(PowerService.secondaryAction(p, 0));
        BOOT.tick(6);
        assertTrue(foe.getHealth() < foe.getMaxHealth());
        assertTrue(second.getHealth() < second.getMaxHealth(), "the copper arc");
    }

    /** Rules: at most nine spikes; a recast collapses; the key's release collapses; no target or no metal refuses. */
    @Test
    void capsAtNineCollapsesOnRecastOrReleaseAndRefuses() {
        ServerPlayer p = Magno.wielder(BOOT, "Nine", 7, 40, 10);
        // The target check runs first: with no foe present the refusal names the missing target,
        // even though the inventory is empty too.
        assertFalse(PowerService.pressAbility(p, 3));
        assertTrue(Magno.told(p).contains("awakened.magnokinesis.no_cage_target"));
        Vindicator foe = Magno.foe(BOOT, p, 6);
        assertFalse(PowerService.pressAbility(p, 3));
        assertTrue(Magno.told(p).contains("awakened.magnokinesis.no_metal"));

        // Twelve ingots over 120 ticks give nine spikes and leave three ingots: the cap is nine,
        // one ingot per spike.
        p.getInventory().add(new ItemStack(Items.IRON_INGOT, 12));
        assertTrue(PowerService.pressAbility(p, 3));
        BOOT.tick(120);
        assertEquals(9, Magno.spikes(BOOT, p).size());
        assertEquals(3, p.getInventory().countItem(Items.IRON_INGOT));
        assertTrue(PowerService.pressAbility(p, 3), "the recast collapses");
        BOOT.tick(6);
        // A collapse of nine seated spikes kills a Vindicator outright.
        assertTrue(foe.isDeadOrDying(), "nine seated spikes kill");

        // A 300-tick wait runs before the next cast, and that cast then succeeds.
        BOOT.tick(300);
        Vindicator next = Magno.foe(BOOT, p, 6);
        assertTrue(PowerService.pressAbility(p, 3));
        BOOT.tick(20);
        // Releasing the key after 20 ticks collapses the cage with whatever spikes have seated by
        // then.
        PowerService.releaseAbility(p, 3);
        BOOT.tick(6);
        assertTrue(next.getHealth() < next.getMaxHealth(), "the release collapses");
    }
}
