/*
 * Runs per-player flight for the surfer power. tick creates or reuses a FlightRider in RIDERS and
 * stamps lastPassive and the persistent mark that FlightGuard watches. It then runs stamina and
 * the board, syncs the visual stage and awards mastery for distance flown. forget drops the state,
 * and revoke also strips flight abilities and grants a fall grace, but only when the player had
 * state or the mark.
 */
package dev.taltenex.reawakening.surfer.flight;

import com.awakenedmod.awakened.core.PowerService;
import com.awakenedmod.awakened.core.progression.MasterySystem;

import dev.taltenex.reawakening.surfer.board.FallGrace;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.phys.Vec3;

public final class CosmicFlight {

    private static final double MASTERY_STEP = 48;

    static final float VANILLA_FLY_SPEED = 0.05F;

    static final Map<UUID, FlightRider> RIDERS = new ConcurrentHashMap<>();

    private CosmicFlight() {
    }

    public static void tick(ServerPlayer player) {
        // Only the state is dropped, and the clients are told stage 0 if needed; abilities are
        // left as these modes set them.
        if (player.isCreative() || player.isSpectator()) {
            forget(player);
            return;
        }
        if (!player.isAlive())
            return;

        // A negative mastery level revokes flight; FlightCard likewise treats 0 and above as
        // unlocked.
        if (PowerService.data(player).masteryLevel() < 0) {
            revoke(player);
            return;
        }

        FlightRider state = RIDERS.computeIfAbsent(player.getUUID(), id -> new FlightRider(player.position()));
        state.lastPassive = player.server.getTickCount();

        FlightGuard.mark(player);

        // FlightStamina returns false only when stamina ran out this tick and flight was cut, so
        // the board is ended at once.
        boolean airborne = FlightStamina.tick(player, state);
        if (!airborne) {
            BoardBoost.end(player, state);
        } else {
            BoardBoost.tick(player, state);
        }

        FlightSync.update(player, state);
        award(player, state);
    }

    public static boolean onBoard(ServerPlayer player) {
        FlightRider state = RIDERS.get(player.getUUID());
        return state != null && state.board;
    }

    public static void dropBoard(ServerPlayer player) {
        FlightRider state = RIDERS.get(player.getUUID());
        if (state == null)
            return;
        BoardBoost.end(player, state);
        FlightSync.update(player, state);
    }

    public static void reset(ServerPlayer player) {
        forget(player);
    }

    public static void revoke(ServerPlayer player) {
        // This is checked before forget, which removes the map entry. A player with neither an
        // entry nor the mark is only cleared, with abilities untouched.
        boolean held = RIDERS.containsKey(player.getUUID()) || FlightGuard.marked(player);
        forget(player);

        FlightGuard.unmark(player);
        if (!held || player.isCreative() || player.isSpectator())
            return;

        Abilities abilities = player.getAbilities();
        boolean airborne = abilities.flying;
        abilities.mayfly = false;
        abilities.flying = false;
        abilities.setFlyingSpeed(VANILLA_FLY_SPEED);
        player.onUpdateAbilities();

        if (airborne && player.isAlive())
            FallGrace.untilLanded(player);
    }

    static void forget(ServerPlayer player) {
        FlightRider state = RIDERS.remove(player.getUUID());
        // Stage 0 is sent only if a different stage was last sent; the -1 set on dimension change
        // also counts.
        if (state == null || state.sentStage == 0)
            return;
        FlightSync.send(player, 0);
    }

    static boolean holdsPower(ServerPlayer player) {
        return "silver_surfer".equals(PowerService.data(player).powerId());
    }

    private static void award(ServerPlayer player, FlightRider state) {
        Vec3 now = player.position();
        if (player.getAbilities().flying) {
            double leg = now.distanceTo(state.lastPos);
            // Legs of 16 blocks or more are not counted. Each full 48 blocks awards one use and
            // carries the remainder, so 50 travelled awards once and leaves 2.
            if (leg < 16)
                state.travelled += leg;
            if (state.travelled >= MASTERY_STEP) {
                state.travelled -= MASTERY_STEP;
                MasterySystem.awardUse(player);
            }
        }
        // lastPos updates even when not flying, so ground movement never counts toward the next
        // flying leg.
        state.lastPos = now;
    }
}
