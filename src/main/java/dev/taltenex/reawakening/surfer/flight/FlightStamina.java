/*
 * Applies flight speed and stamina each tick. It sets the flying speed for board or solo flight
 * and charges stamina every ten ticks while flying, at a rate that rises with board speed. When
 * stamina can't be paid, it grounds the player with a fall grace. When not flying, it allows
 * takeoff only while the power resource is at least a quarter full. Ability changes are batched
 * into one onUpdateAbilities call.
 */
package dev.taltenex.reawakening.surfer.flight;

import com.awakenedmod.awakened.core.PowerService;
import com.awakenedmod.awakened.core.power.PowerResource;

import dev.taltenex.reawakening.combat.Stamina;
import dev.taltenex.reawakening.surfer.board.FallGrace;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Abilities;

final class FlightStamina {

    static final float FLY_SPEED = 0.038F;

    static final float BOARD_FLY_SPEED = 0.07F;

    static final float SOLO_DRAIN = 2.0F;

    static final float BOARD_DRAIN = 1.0F;

    static final float BOARD_DRAIN_TOP = 1.5F;

    private static final int DRAIN_EVERY = 10;

    private static final float TAKEOFF_FRACTION = 0.25F;

    private FlightStamina() {
    }

    static boolean tick(ServerPlayer player, FlightRider state) {
        Abilities abilities = player.getAbilities();
        boolean dirty = false;

        float desired = state.board ? BOARD_FLY_SPEED : FLY_SPEED;
        if (abilities.getFlyingSpeed() != desired) {
            abilities.setFlyingSpeed(desired);
            dirty = true;
        }

        if (abilities.flying) {
            // Clearing fall distance while flying means a later fall counts only from when flight
            // stopped.
            player.resetFallDistance();
            if (++state.drainClock >= DRAIN_EVERY) {
                state.drainClock = 0;
                // Each ten-tick charge costs half the per-second rate; solo flight at 2.0 per
                // second costs 1.0 per charge.
                float cost = perSecond(player, state) * DRAIN_EVERY / 20.0F;
                if (!Stamina.spend(player, cost)) {
                    abilities.flying = false;
                    abilities.mayfly = false;
                    dirty = true;
                    FallGrace.untilLanded(player);
                    player.displayClientMessage(
                            Component.translatable("awakened.surfer.flight_exhausted"), true);
                    // dirty is always true here, so the ability changes, including any speed
                    // change, are sent before returning.
                    if (dirty)
                        player.onUpdateAbilities();
                    return false;
                }
            }
        } else {
            state.drainClock = 0;

            PowerResource resource = PowerService.resource(player);
            // With a max of 100, the player may take off only at 25 or more.
            boolean mayRise = resource.current(player) >= resource.max(player) * TAKEOFF_FRACTION;
            if (abilities.mayfly != mayRise) {
                abilities.mayfly = mayRise;
                dirty = true;
            }
        }

        if (dirty)
            player.onUpdateAbilities();
        return true;
    }

    private static float perSecond(ServerPlayer player, FlightRider state) {
        if (!state.board)
            return SOLO_DRAIN;
        double top = BoardBoost.topSpeed(player);
        // The share of the cap reached picks a drain between 1.0 and 1.5 per second; speed 1.5
        // with cap 3.0 gives 1.25. The zero check avoids dividing by zero.
        float fraction = top <= 0 ? 0 : (float) Mth.clamp(state.speed / top, 0, 1);
        return Mth.lerp(fraction, BOARD_DRAIN, BOARD_DRAIN_TOP);
    }
}
