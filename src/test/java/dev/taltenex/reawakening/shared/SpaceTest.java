/*
 * Tests the Ad Astra hooks on a booted server. A static block registers the Overworld, Earth orbit
 * and Moon orbit as planets and creates the two orbit levels. The tests then post Ad Astra's
 * survival tick events, or fly players high and tick, or tick the client with a set velocity. They
 * read back event results, the dimension, the height, sent title packets and the changed velocity.
 */
package dev.taltenex.reawakening.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.example.Example;

import earth.terrarium.adastra.api.events.AdAstraEvents;
import earth.terrarium.adastra.api.planets.Planet;
import earth.terrarium.adastra.api.planets.PlanetApi;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Space: Ad Astra's survival ticks spare the cosmic heroes, hero flight climbs to orbit, the client speeds it up. */
class SpaceTest {
    private static final Example BOOT = Example.boot(true);

    static {
        // The Overworld names Earth orbit as its orbit, while the two orbit planets name none.
        PlanetApi.API.register(new Planet(Level.OVERWORLD, false, Optional.of(Planet.EARTH_ORBIT)));
        PlanetApi.API.register(new Planet(Planet.EARTH_ORBIT, true, Optional.empty()));
        PlanetApi.API.register(new Planet(Planet.MOON_ORBIT, true, Optional.empty()));
        BOOT.server.createLevel(Planet.EARTH_ORBIT);
        BOOT.server.createLevel(Planet.MOON_ORBIT);
    }

    /**
     * True only if all four events pass; && stops at the first false, so later events are not
     * posted.
     */
    private static boolean survivalTicks(ServerLevel level, LivingEntity entity) {
        return AdAstraEvents.OxygenTickEvent.post(level, entity) && AdAstraEvents.TemperatureTickEvent.post(level, entity)
                && AdAstraEvents.HotTemperatureTickEvent.post(level, entity) && AdAstraEvents.ColdTemperatureTickEvent.post(level, entity);
    }

    /** Job 5: oxygen and temperature ticks are taken off Omega Force and the Surfer, not off others. */
    @Test
    void cosmicHeroesNeedNoAirOrWarmth() {
        ServerPlayer p = BOOT.login("Cosmic");
        ServerLevel orbit = BOOT.server.getLevel(Planet.EARTH_ORBIT);
        assertTrue(survivalTicks(orbit, p));
        for (String power : new String[] {"omega_force", "silver_surfer"}) {
            PowerService.setPower(p, power);
            // Each event is posted on its own here, so all four must be cancelled, not just the
            // first.
            assertFalse(AdAstraEvents.OxygenTickEvent.post(orbit, p), power);
            assertFalse(AdAstraEvents.TemperatureTickEvent.post(orbit, p), power);
            assertFalse(AdAstraEvents.HotTemperatureTickEvent.post(orbit, p), power);
            assertFalse(AdAstraEvents.ColdTemperatureTickEvent.post(orbit, p), power);
        }
        // Another power, black_adam, keeps the normal ticks, as does a villager.
        PowerService.setPower(p, "black_adam");
        assertTrue(survivalTicks(orbit, p));
        assertTrue(survivalTicks(orbit, EntityType.VILLAGER.create(orbit)));
        PowerService.setPower(p, null);
    }

    /**
     * Makes the player able to fly and sets him flying, then moves him straight to height y,
     * keeping x and z.
     */
    private static void fly(ServerPlayer p, double y) {
        p.getAbilities().mayfly = true;
        p.getAbilities().flying = true;
        p.teleportTo(p.getX(), y, p.getZ());
    }

    /** Job 6: a flying hero above the build limit plus the space altitude reaches orbit, then hops on to the next orbit. */
    @Test
    void heroFlightCarriesToOrbitAndOn() {
        ServerPlayer p = BOOT.login("Astro");
        PowerService.setPower(p, "omega_force");
        // The build limit of 320 plus 1000 plus a margin of 5 gives y 1325; within five ticks he
        // must reach Earth orbit near y 200, still flying, with an arrival title sent.
        fly(p, 320 + 1000 + 5);
        BOOT.tick(5);
        assertEquals(Planet.EARTH_ORBIT, p.level().dimension());
        assertEquals(200, p.getY(), 1.0);
        assertTrue(p.getAbilities().flying);
        assertTrue(p.connection.getSentPackets().stream().anyMatch(pk -> pk instanceof ClientboundSetTitleTextPacket t
                && "reawakening.space.arrive".equals(((MutableComponent) t.text()).getKey())));
        // From orbit a much lower height, 385, is enough to hop on to Moon orbit.
        fly(p, 320 + 60 + 5);
        BOOT.tick(5);
        assertEquals(Planet.MOON_ORBIT, p.level().dimension());
        PowerService.setPower(p, null);
    }

    /** Job 6: heroes below the margin, powers that do not fly between worlds and walkers stay where they are. */
    @Test
    void noCarryBelowMarginOrWithoutHeroFlight() {
        ServerPlayer p = BOOT.login("Grounded");
        PowerService.setPower(p, "omega_force");
        // y 1220 is below 1320, so an Omega Force flyer stays in the Overworld.
        fly(p, 320 + 900);
        BOOT.tick(5);
        assertEquals(Level.OVERWORLD, p.level().dimension());
        PowerService.setPower(p, "magnokinesis");
        fly(p, 320 + 1100);
        BOOT.tick(5);
        assertEquals(Level.OVERWORLD, p.level().dimension());
        PowerService.setPower(p, "silver_surfer");
        // Even at 1420, a Silver Surfer who is not flying stays too.
        p.getAbilities().flying = false;
        BOOT.tick(5);
        assertEquals(Level.OVERWORLD, p.level().dimension());
        PowerService.setPower(p, null);
        // Brought back down so the shared level does not keep him at this height.
        p.teleportTo(0, 64, 0);
    }

    /** Job 6: on the client, flight speeds up above the build limit and more in orbit; at or below the limit it does not. */
    @Test
    void clientFlightSpeedsUpHighAbove() {
        ServerPlayer p = BOOT.player();
        p.getAbilities().mayfly = true;
        p.getAbilities().flying = true;
        p.teleportTo(0, 100, 0);
        p.setDeltaMovement(new Vec3(1, 0, 0));
        Minecraft.getInstance().tick();
        // At y 100 nothing changes, and velocity x stays exactly 1.0.
        assertEquals(1.0, Minecraft.getInstance().player.getDeltaMovement().x, 1e-9);
        p.teleportTo(0, 320 + 200, 0);
        p.setDeltaMovement(new Vec3(1, 0, 0));
        Minecraft.getInstance().tick();
        // Above the limit the expected x is (1 - 0.09/3)/0.91 ≈ 1.0659; times 0.91 that gives
        // 0.97, a third of the usual 0.09 loss. The server player must hold the same value.
        assertEquals((1 - 0.09 / 3.0) / 0.91, Minecraft.getInstance().player.getDeltaMovement().x, 1e-6);
        assertEquals((1 - 0.09 / 3.0) / 0.91, p.getDeltaMovement().x, 1e-6);
        p.teleportTo(BOOT.server.getLevel(Planet.EARTH_ORBIT), 0, 200, 0, 0F, 0F);
        p.setDeltaMovement(new Vec3(1, 0, 0));
        Minecraft.getInstance().tick();
        // In orbit the divisor grows to 15: (1 - 0.006)/0.91 ≈ 1.0923.
        assertEquals((1 - 0.09 / 15.0) / 0.91, Minecraft.getInstance().player.getDeltaMovement().x, 1e-6);
        p.getAbilities().flying = false;
        // Flight off and back to the Overworld at y 64, so this shared player leaves the space
        // state.
        p.teleportTo(BOOT.level, 0, 64, 0, 0F, 0F);
    }
}
