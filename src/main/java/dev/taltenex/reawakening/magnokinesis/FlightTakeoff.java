/*
 * Steps a player's FlightState through takeoff, hovering and landing, once per tick. GATHER waits
 * GATHER_TICKS and then starts liftoff. LIFTOFF pushes the player upward, turns on flying, and
 * after LIFTOFF_TICKS enters HOVER with a looping hover animation. HOVER lands the player once
 * flying is switched off, and GROUNDED restarts liftoff when flying resumes. Liftoff sets the
 * platform to PLATE, landing sets it to ORBIT, and landing also clears the surge fields.
 */
package dev.taltenex.reawakening.magnokinesis;

import com.awakenedmod.awakened.core.PowerService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

final class FlightTakeoff {

    static final String GATHER_ANIMATION = "magnetic_flight_gather";
    static final String LIFTOFF_ANIMATION = "magnetic_flight_liftoff";
    static final String LAND_ANIMATION = "magnetic_flight_land";

    static final int GATHER_TICKS = 10;

    static final int LIFT_START = 6;
    static final int LIFT_TICKS = 10;

    static final double LIFT_SPEED = 0.27;

    static final int LIFTOFF_TICKS = 20;

    private FlightTakeoff() {
    }

    static boolean tick(ServerPlayer player, FlightState state) {
        // t is the phase tick before the increment, so the first call of a phase sees 0 and GATHER
        // ends on its tenth call.
        int t = state.phaseTicks++;
        switch (state.phase) {
            case GATHER -> {
                if (t + 1 >= GATHER_TICKS) beginLiftoff(player, state);
            }
            case LIFTOFF -> {
                lift(player, t);
                if (t + 1 >= LIFTOFF_TICKS) {
                    state.enter(FlightPhase.HOVER);
                    PowerService.playAnimation(player, MagneticFlightAbility.HOVER_ANIMATION, true);
                }
            }
            case HOVER -> {
                if (!player.getAbilities().flying) {
                    land(player, state);
                    return false;
                }
                return true;
            }
            case GROUNDED -> {
                if (player.getAbilities().flying) beginLiftoff(player, state);
            }
        }
        // Only a HOVER tick with the player still flying returns true.
        return false;
    }

    static void activate(ServerPlayer player) {
        // A player standing on the ground is not put into flight here.
        if (!player.onGround()) setFlying(player, true);
    }

    private static void beginLiftoff(ServerPlayer player, FlightState state) {
        state.enter(FlightPhase.LIFTOFF);
        state.surging = false;
        if (state.platform != null) state.platform.setMode(MagnoPlatformEntity.PLATE);

        PowerService.playAnimation(player, LIFTOFF_ANIMATION);
        player.serverLevel().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ARMOR_EQUIP_IRON.value(), SoundSource.PLAYERS, 0.8F, 0.7F * state.kind.pitch);
    }

    private static void lift(ServerPlayer player, int t) {
        int local = t - LIFT_START;
        if (local < 0) return;
        if (local < LIFT_TICKS) {
            // The upward push eases out: 0.27 at local 0 and about 0.27 × 0.354 ≈ 0.095 at local
            // 5. It runs over liftoff ticks 6 to 15, taking the larger of this push and the
            // current vertical speed, while horizontal speed is halved.
            double surge = LIFT_SPEED * Math.pow(1.0 - local / (double) LIFT_TICKS, 1.5);
            Vec3 vel = player.getDeltaMovement();
            player.setDeltaMovement(vel.x * 0.5, Math.max(vel.y, surge), vel.z * 0.5);
            // Setting hurtMarked makes the server send the changed velocity to the client.
            player.hurtMarked = true;
            if (local == 0) {
                player.serverLevel().playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 0.5F, 1.7F);
            }
        }
        // From LIFT_START onward, flying is switched back on whenever it is off.
        if (!player.getAbilities().flying) setFlying(player, true);
    }

    private static void land(ServerPlayer player, FlightState state) {
        state.enter(FlightPhase.GROUNDED);
        state.surging = false;
        state.heading = null;
        state.surgeSpeed = 0.0;
        if (state.platform != null) state.platform.setMode(MagnoPlatformEntity.ORBIT);

        PowerService.playAnimation(player, LAND_ANIMATION);
        player.serverLevel().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ARMOR_EQUIP_IRON.value(), SoundSource.PLAYERS, 0.6F, 1.2F * state.kind.pitch);
    }

    static void setFlying(ServerPlayer player, boolean flying) {
        // mayfly is granted even when flying is being cleared, and onUpdateAbilities pushes the
        // change to the client.
        player.getAbilities().mayfly = true;
        player.getAbilities().flying = flying;
        player.onUpdateAbilities();
    }
}
