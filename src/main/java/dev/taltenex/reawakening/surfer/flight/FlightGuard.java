/*
 * Keeps flight from outliving the power. A persistent flag marks players CosmicFlight has handled.
 * Handlers revoke flight when the player no longer holds the power, when passive ticks stop for
 * more than five server ticks, on death, on logout, and at login if the flag remains without the
 * power. They also end the board and force a stage resend on dimension change, and they replay the
 * current stage to players who start tracking a surfer.
 */
package dev.taltenex.reawakening.surfer.flight;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "reawakening")
public final class FlightGuard {

    private static final String TAG = "reawakening:cosmic_flight";

    private static final int GRACE_TICKS = 5;

    private FlightGuard() {
    }

    static void mark(ServerPlayer player) {
        // Writes only when the flag is missing, so the per-tick call does not keep rewriting
        // persistent data.
        if (!player.getPersistentData().getBoolean(TAG))
            player.getPersistentData().putBoolean(TAG, true);
    }

    static boolean marked(ServerPlayer player) {
        return player.getPersistentData().getBoolean(TAG);
    }

    static void unmark(ServerPlayer player) {
        player.getPersistentData().remove(TAG);
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;

        FlightRider state = CosmicFlight.RIDERS.get(player.getUUID());
        if (state == null)
            return;

        boolean yielded = !CosmicFlight.holdsPower(player);
        // With the last passive tick at 100, revoke happens at tick 106 if no passive tick has run
        // since.
        boolean lapsed = player.server.getTickCount() - state.lastPassive > GRACE_TICKS;
        if (yielded || lapsed)
            CosmicFlight.revoke(player);
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // Cancelled deaths are skipped, so a player kept alive keeps flight.
        if (event.getEntity() instanceof ServerPlayer player && !event.isCanceled())
            CosmicFlight.revoke(player);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player)
            CosmicFlight.revoke(player);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;
        // At login RIDERS has no entry, so the persistent flag is the only sign of granted flight;
        // it is revoked when the power is gone.
        if (marked(player) && !CosmicFlight.holdsPower(player))
            CosmicFlight.revoke(player);
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;
        FlightRider state = CosmicFlight.RIDERS.get(player.getUUID());
        if (state == null)
            return;
        BoardBoost.end(player, state);
        // -1 matches no real stage, so FlightSync.update resends on the next tick in the new
        // dimension.
        state.sentStage = -1;
        // Resetting lastPos stops the jump between dimensions from being measured as travel.
        state.lastPos = player.position();
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getTarget() instanceof ServerPlayer subject))
            return;
        if (!(event.getEntity() instanceof ServerPlayer viewer))
            return;

        FlightRider state = CosmicFlight.RIDERS.get(subject.getUUID());
        // Stage 0 is skipped, since a grounded player has nothing to show the new viewer.
        if (state == null || state.sentStage <= 0)
            return;
        FlightSync.sendTo(viewer, subject, state.sentStage);
    }
}
