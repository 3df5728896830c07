/*
 * Drives the board boost for a flying rider. Each tick, sprinting while flying and not in a meteor
 * dive turns the board on and steers velocity along a smoothed look direction, speeding up toward
 * a mastery-scaled cap. Otherwise speed is tracked from actual motion, and the board ends once
 * flight stops or a short linger countdown runs out. All state lives in the FlightRider passed in,
 * and end can also be called from outside to drop the board.
 */
package dev.taltenex.reawakening.surfer.flight;

import com.awakenedmod.awakened.core.progression.MasteryScaling;

import dev.taltenex.reawakening.space.Orbit;
import dev.taltenex.reawakening.surfer.board.BoardFx;
import dev.taltenex.reawakening.surfer.board.MeteorStrikeSkill;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

final class BoardBoost {

    static final double TOP_SPEED = 3.0;

    private static final double ACCEL = 0.16;

    private static final double TURN = 0.25;

    private static final int LINGER = 12;

    private BoardBoost() {
    }

    /**
     * Scales the base cap by mastery; in an orbit level it triples but is capped at 9.5, so a
     * scaled 2.0 becomes 6.0 and a scaled 4.0 becomes 9.5.
     */
    static double topSpeed(ServerPlayer rider) {
        double top = MasteryScaling.scaled(TOP_SPEED, rider);
        if (Orbit.is(rider.level()))
            top = Math.min(9.5, top * 3.0);
        return top;
    }

    static void tick(ServerPlayer rider, FlightRider state) {
        boolean flying = rider.getAbilities().flying;
        boolean diving = MeteorStrikeSkill.diving(rider);

        boolean driving = flying && rider.isSprinting() && !diving;

        if (driving) {
            state.linger = LINGER;
            if (!state.board)
                start(rider, state);
            steer(rider, state);
            return;
        }

        state.heading = null;
        state.speed = rider.getDeltaMovement().length();

        // Every driving tick refreshes linger to 12, so the board survives 12 flying ticks without
        // sprinting. Landing ends it at once, and the short-circuit skips the decrement.
        if (state.board && (!flying || --state.linger <= 0))
            end(rider, state);
    }

    private static void steer(ServerPlayer rider, FlightRider state) {
        Vec3 look = rider.getLookAngle();
        // The heading moves a quarter of the way toward the look vector each tick and is
        // renormalised, so turns ease in. A null heading, left by any non-driving tick, makes the
        // first steer snap straight to the look.
        state.heading = state.heading == null ? look
                : state.heading.add(look.subtract(state.heading).scale(TURN)).normalize();

        double cap = topSpeed(rider);
        // Higher speed caps get stronger thrust per tick.
        double thrust = cap > 4.5 ? 0.48 : ACCEL;
        // Taking the larger of stored and actual speed keeps momentum gained elsewhere; at 1.0
        // with cap 3.0 and thrust 0.16, speed becomes 1.16.
        double sped = Math.max(state.speed, rider.getDeltaMovement().length()) + thrust;
        state.speed = Math.min(cap, sped);

        rider.setDeltaMovement(state.heading.scale(state.speed));
        // Flags the velocity change so the server sends the new motion to the client.
        rider.hurtMarked = true;
    }

    private static void start(ServerPlayer rider, FlightRider state) {
        state.board = true;
        state.speed = rider.getDeltaMovement().length();

        ServerLevel level = rider.serverLevel();
        BoardFx.sparks(level, rider.position(), 8, 0.4);
        level.playSound(null, rider.getX(), rider.getY(), rider.getZ(),
                SoundEvents.TRIDENT_RIPTIDE_1.value(), SoundSource.PLAYERS, 0.55F, 1.4F);
        level.playSound(null, rider.getX(), rider.getY(), rider.getZ(),
                SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 0.8F, 1.3F);
    }

    static void end(ServerPlayer rider, FlightRider state) {
        state.heading = null;
        if (!state.board)
            return;
        state.board = false;
        state.linger = 0;

        ServerLevel level = rider.serverLevel();
        level.playSound(null, rider.getX(), rider.getY(), rider.getZ(),
                SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.7F, 0.9F);
    }
}
