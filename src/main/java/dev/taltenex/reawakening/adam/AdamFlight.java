package dev.taltenex.reawakening.adam;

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
 * Black Adam's flight, driven through {@link Abilities#flying} / {@link Abilities#mayfly}.
 *
 * <p>Flight is taken only once at least a quarter of the power resource is stored, and
 * it drains stamina; run it dry and Adam is grounded. Free flight skips both the
 * takeoff requirement and the drain. Every change is sent to the client.</p>
 */
public final class AdamFlight {
    /** Base flying speed while transformed. */
    public static final float FLY_SPEED = 0.065F;
    /** Vanilla flying speed, restored when grounded. */
    private static final float VANILLA_FLY_SPEED = 0.05F;
    /** Stamina spent per second held in flight. */
    private static final float DRAIN_PER_SECOND = 1.5F;
    /**
     * The drain is charged once per this many ticks: 1.5 * 10 / 20 = 0.75 stamina per charge,
     * which is still 1.5 a second at 20 ticks a second, before the cape scale.
     */
    private static final int DRAIN_EVERY = 10;
    /** The share of a full resource needed to take off. */
    private static final float TAKEOFF_FRACTION = 0.25F;

    /** Players who lost flight in the air — kept fall-safe until they reach the ground. */
    private static final Set<UUID> FALLING = ConcurrentHashMap.newKeySet();

    private AdamFlight() {}

    /** Re-asserts the right flight state each tick, draining stamina while flying. */
    public static void tick(ServerPlayer player, float speed, boolean hover, float capeDrainScale) {
        // Creative and spectator flight is left entirely alone.
        if (player.isCreative() || player.isSpectator()) return;
        Abilities abilities = player.getAbilities();
        PowerResource power = PowerService.resource(player);
        boolean changed = false;
        // Free flight may always take off; otherwise the store must hold at least a quarter of
        // max, for example 25 of 100.
        boolean canFly = hover || power.current(player) >= power.max(player) * TAKEOFF_FRACTION;

        // The exact compare means the ability sync is only flagged when the speed really differs.
        if (abilities.getFlyingSpeed() != speed) {
            abilities.setFlyingSpeed(speed);
            changed = true;
        }

        // Keep him safe after flight was dropped in the air until he is back on the
        // ground or in water — that ends the grace.
        if (FALLING.contains(player.getUUID())) {
            player.resetFallDistance();
            if (player.onGround() || player.isInWater()) FALLING.remove(player.getUUID());
        }

        // The takeoff threshold is not rechecked in the air; only a failed stamina spend grounds
        // him.
        if (abilities.flying) {
            player.resetFallDistance();
            // Free flight never drains.
            if (!hover && player.tickCount % DRAIN_EVERY == 0) {
                if (!Stamina.spend(player, DRAIN_PER_SECOND * capeDrainScale * DRAIN_EVERY / 20.0F)) {
                    // The reserve is dry: ground him, and keep him uninjured until he lands.
                    abilities.flying = false;
                    abilities.mayfly = false;
                    changed = true;
                    FALLING.add(player.getUUID());
                    player.displayClientMessage(
                            Component.translatable("awakened.adam.flight.exhausted"), true);
                }
            }
        } else if (abilities.mayfly != canFly) {
            abilities.mayfly = canFly;
            changed = true;
        }

        // At most one abilities sync per tick, and only when something changed.
        if (changed) player.onUpdateAbilities();
    }

    /** Revokes all flight. A drop while airborne is graced. */
    public static void revoke(ServerPlayer player) {
        if (player.isCreative() || player.isSpectator()) return;
        Abilities abilities = player.getAbilities();
        // A player who is merely off the ground counts as airborne, so a revoke in mid-jump is
        // graced too.
        boolean wasAirborne = abilities.flying || !player.onGround();
        abilities.mayfly = false;
        abilities.flying = false;
        abilities.setFlyingSpeed(VANILLA_FLY_SPEED);
        player.onUpdateAbilities();
        if (wasAirborne) FALLING.add(player.getUUID());
    }

    /** Keeps a player who lost flight in the air from taking fall damage until they land. */
    public static void graceTick(ServerPlayer player) {
        // This is the same grace step tick runs, for players who are no longer transformed.
        if (!FALLING.contains(player.getUUID())) return;
        player.resetFallDistance();
        if (player.onGround() || player.isInWater()) FALLING.remove(player.getUUID());
    }

    /**
     * Drops any pending fall grace without touching the flight state.
     */
    public static void forget(ServerPlayer player) {
        FALLING.remove(player.getUUID());
    }
}
