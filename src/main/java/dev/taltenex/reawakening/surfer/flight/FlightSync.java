/*
 * Tells clients each player's visual stage: 0 not flying, 1 solo flight, 2 on board. It sends to
 * the player and all trackers whenever the stage changes, and every 40 ticks as a heartbeat while
 * the stage is non-zero. sendTo targets one new viewer.
 */
package dev.taltenex.reawakening.surfer.flight;

import dev.taltenex.reawakening.surfer.board.SurfPayload;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

final class FlightSync {

    private static final int RESEND = 40;

    private FlightSync() {
    }

    static int stage(ServerPlayer player, FlightRider state) {
        if (!player.getAbilities().flying)
            return 0;
        return state.board ? 2 : 1;
    }

    static void update(ServerPlayer player, FlightRider state) {
        int stage = stage(player, state);
        boolean dirty = stage != state.sentStage;
        // The clock advances only while the stage is non-zero and resets on every send, so a stage
        // change also restarts the heartbeat.
        boolean heartbeat = stage != 0 && ++state.syncClock >= RESEND;
        if (!dirty && !heartbeat)
            return;
        state.syncClock = 0;
        state.sentStage = stage;
        send(player, stage);
    }

    static void send(ServerPlayer player, int stage) {
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new SurfPayload(player.getId(), stage));
    }

    static void sendTo(ServerPlayer viewer, ServerPlayer subject, int stage) {
        PacketDistributor.sendToPlayer(viewer, new SurfPayload(subject.getId(), stage));
    }
}
