/*
 * These tests give a level 10 wielder a stack of ingots, press ability slot 4, tick the shared
 * world and check the inventory, the platforms this player rides, his orbiting rail spikes, his
 * flight abilities and the current animation. The first press spends six ingots and grants mayfly.
 * About 32 ticks later he is flying above y 64.5 on a platform in PLATE mode. A second press, or
 * the thirty-second limit, removes the platform and mayfly, and the ingots come back over later
 * ticks. Each flier stands at his own x (0, 40, 80, 120, 160).
 */
package dev.taltenex.reawakening.magnokinesis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.example.Example;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Magnetic Flight (slot 4): six ingots become a platform and an orbit; flight runs gather, liftoff, hover, land. */
class FlightTest {
    private static final Example BOOT = Example.boot(false);

    /**
     * Logs in a level 10 wielder at (x, 64, 10) and adds count ingots of the given kind to his
     * inventory.
     */
    private static ServerPlayer flier(String name, int x, Item ingot, int count) {
        ServerPlayer p = Magno.wielder(BOOT, name, 10, x, 10);
        p.getInventory().add(new ItemStack(ingot, count));
        return p;
    }

    /**
     * Only platforms within 10 blocks whose rider is this player count, so other fliers' platforms
     * are ignored.
     */
    private static List<MagnoPlatformEntity> platforms(ServerPlayer p) {
        return BOOT.level.getEntitiesOfClass(MagnoPlatformEntity.class, p.getBoundingBox().inflate(10), e -> e.rider() == p);
    }

    /** Job: six ingots are spent on a platform and three orbiting spikes; it lifts off and hovers; the recast lands it and the ingots fly home. */
    @Test
    void flightSpendsSixIngotsLiftsOffHoversAndReturnsThem() {
        ServerPlayer p = flier("Flier", 0, Items.IRON_INGOT, 6);
        assertTrue(PowerService.pressAbility(p, 4));
        // All six ingots leave the inventory: one platform and three orbiting spikes are made from
        // them.
        assertEquals(0, p.getInventory().countItem(Items.IRON_INGOT));
        assertEquals(1, platforms(p).size());
        assertEquals(3, Magno.spikes(BOOT, p).stream().filter(RailSpikeEntity::orbiting).count());
        assertTrue(p.getAbilities().mayfly);
        // Iron gives the base flying speed of 0.11.
        assertEquals(0.11F, p.getAbilities().getFlyingSpeed(), 1e-6);
        // 32 ticks cover the gather and the liftoff, after which the player must be flying and
        // above y 64.5.
        BOOT.tick(32);
        assertTrue(p.getAbilities().flying, "lifted off");
        assertTrue(p.getY() > 64.5, "risen: " + p.getY());
        assertEquals(MagnoPlatformEntity.PLATE, platforms(p).get(0).mode());
        assertEquals("magnetic_flight", PowerService.currentAnimation(p).id(), "hovering");

        PowerService.pressAbility(p, 4);
        assertTrue(platforms(p).isEmpty());
        assertFalse(p.getAbilities().mayfly);
        // The platform and mayfly go at once, but the ingots need these 60 ticks to fly back into
        // the inventory.
        BOOT.tick(60);
        assertEquals(6, p.getInventory().countItem(Items.IRON_INGOT));
    }

    /** Rules: sprinting surges along the look; landing and taking off again; gold flies faster; netherite resists fire; too few ingots refuse. */
    @Test
    void sprintSurgesAndTheMetalSetsSpeedAndPerks() {
        ServerPlayer p = flier("Surger", 40, Items.GOLD_INGOT, 6);
        PowerService.pressAbility(p, 4);
        // Gold multiplies the base speed: 0.11 × 1.35 = 0.1485.
        assertEquals(0.11F * 1.35F, p.getAbilities().getFlyingSpeed(), 1e-6);
        BOOT.tick(32);
        p.setSprinting(true);
        BOOT.tick(10);
        // Ten ticks of sprinting with yaw -90 push the x velocity above 1 block per tick along the
        // look.
        assertTrue(p.getDeltaMovement().x > 1.0, "surging along +x: " + p.getDeltaMovement());
        assertEquals(MagneticFlightAbility.SURGE_ANIMATION, PowerService.currentAnimation(p).id());
        p.setSprinting(false);
        // Clearing flying stands in for landing: after one tick the plate returns to ORBIT with
        // the land animation, and setting flying again turns it back to PLATE after one more tick.
        p.getAbilities().flying = false;
        BOOT.tick(1);
        assertEquals(MagnoPlatformEntity.ORBIT, platforms(p).get(0).mode(), "landed: the plate flies back to orbit");
        assertEquals("magnetic_flight_land", PowerService.currentAnimation(p).id());
        p.getAbilities().flying = true;
        BOOT.tick(1);
        assertEquals(MagnoPlatformEntity.PLATE, platforms(p).get(0).mode(), "and lifts off again");

        ServerPlayer n = flier("Netherite", 80, Items.NETHERITE_INGOT, 6);
        PowerService.pressAbility(n, 4);
        // Two ticks are enough for the netherite perks, fire resistance and damage resistance, to
        // be applied.
        BOOT.tick(2);
        assertNotNull(n.getEffect(MobEffects.FIRE_RESISTANCE));
        assertNotNull(n.getEffect(MobEffects.DAMAGE_RESISTANCE));

        // Five ingots is one short of six, so the press is refused with need_ingots and none are
        // taken.
        ServerPlayer poor = flier("Poor", 120, Items.IRON_INGOT, 5);
        assertFalse(PowerService.pressAbility(poor, 4));
        assertTrue(Magno.told(poor).contains("awakened.magnokinesis.need_ingots"));
        assertEquals(5, poor.getInventory().countItem(Items.IRON_INGOT));
    }

    /** Rules: the flight runs out after thirty seconds with a warning, the ingots come home, and the cooldown starts. */
    @Test
    void flightExpiresWarnsAndCoolsDown() {
        // Twelve ingots: six are spent and six stay, and all twelve must be back after the flight
        // expires.
        ServerPlayer p = flier("Expiry", 160, Items.IRON_INGOT, 12);
        PowerService.pressAbility(p, 4);
        // 30 × 20 = 600 ticks is thirty seconds at twenty ticks a second, plus 40 ticks of margin
        // for the end and the return.
        BOOT.tick(30 * 20 + 40);
        assertTrue(Magno.told(p).contains("awakened.magnokinesis.flight_ending"));
        assertFalse(p.getAbilities().mayfly);
        assertEquals(12, p.getInventory().countItem(Items.IRON_INGOT));
        // A press right after expiry is refused with the cooldown message.
        assertFalse(PowerService.pressAbility(p, 4), "cooling down");
        assertTrue(Magno.told(p).contains("awakened.reawakening.cooldown"));
    }
}
