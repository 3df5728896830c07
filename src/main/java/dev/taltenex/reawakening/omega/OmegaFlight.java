package dev.taltenex.reawakening.omega;

import com.awakenedmod.awakened.core.PowerService;
import com.awakenedmod.awakened.core.power.PowerResource;

import dev.taltenex.reawakening.combat.Stamina;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Abilities;

/**
 * Omega flight: flying is allowed while the power pool sits at or above a
 * quarter, and costs stamina every half-second while airborne. When stamina
 * runs out the flight cuts out and the player falls, spared fall damage
 * until landing.
 */
final class OmegaFlight {

    private OmegaFlight() {}

    /** Stamina spent per second of flight. */
    private static final float DRAIN_PER_SECOND = 2.0F;
    /**
     * Every ten ticks, 2 * 10 / 20 = 1 stamina is spent, which is 2 per second.
     */
    private static final int DRAIN_EVERY = 10;

    /** Flight is allowed while the pool sits at or above this fraction. */
    private static final float TAKEOFF_FRACTION = 0.25f;

    /** Players whose flight gave out, spared fall damage until they land. */
    private static final Set<UUID> FALLING = ConcurrentHashMap.newKeySet();

    static void forget(ServerPlayer player) {
        FALLING.remove(player.getUUID());
    }

    /**
     * Applies the given flying speed, grants or revokes flight from the power
     * pool and drains stamina while flying. Out of stamina, flight ends and
     * the player falls without fall damage.
     */
    static void tick(ServerPlayer player, float flightSpeed) {
        Abilities abilities = player.getAbilities();
        PowerResource power = PowerService.resource(player);
        // With a pool max of 100, flight is granted at a current value of 25 or more.
        boolean canFly = power.current(player) >= power.max(player) * TAKEOFF_FRACTION;
        boolean dirty = false;

        // The speed is written only when it changes, so abilities are resent only when something
        // differs.
        if (abilities.getFlyingSpeed() != flightSpeed) {
            abilities.setFlyingSpeed(flightSpeed);
            dirty = true;
        }

        // Spare a falling player fall damage until he lands.
        if (FALLING.contains(player.getUUID())) {
            player.resetFallDistance();
            if (player.onGround() || player.isInWater()) {
                FALLING.remove(player.getUUID());
            }
        }

        if (abilities.flying) {
            // No fall damage mid-flight.
            player.resetFallDistance();
            // The drain follows tickCount, not time since takeoff, so the first charge can come as
            // soon as the next tick.
            if (player.tickCount % DRAIN_EVERY == 0
                    && !Stamina.spend(player, DRAIN_PER_SECOND * DRAIN_EVERY / 20.0F)) {
                // Stamina spent: the flight cuts out and the body falls.
                abilities.flying = false;
                // Revoking mayfly forces the fall. On a later tick the branch below grants it
                // again as soon as the pool passes the fraction.
                abilities.mayfly = false;
                dirty = true;
                FALLING.add(player.getUUID());
                player.displayClientMessage(
                        Component.translatable("awakened.omega.flight.exhausted"), true);
            }
        } else if (abilities.mayfly != canFly) {
            // Grant or revoke flight as the pool crosses the fraction.
            abilities.mayfly = canFly;
            dirty = true;
        }

        // All changes in this tick are sent to the client in one update.
        if (dirty) {
            player.onUpdateAbilities();
        }
    }
}
