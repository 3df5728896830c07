/*
 * Registers the surfer mode payload as server-to-client under protocol version "1", and applies
 * each received payload to the client table in SurferModeView.
 */
package dev.taltenex.reawakening.surfer.net;

import dev.taltenex.reawakening.surfer.mode.SurferMode;
import dev.taltenex.reawakening.surfer.mode.SurferModeView;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Networking for the surfer: registers {@link SurferModePayload} and applies it to the
 * client-side {@link SurferModeView}.
 */
@EventBusSubscriber(modid = "reawakening", bus = EventBusSubscriber.Bus.MOD)
public final class SurferNet {

    private SurferNet() {
    }

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar("1")
            .playToClient(SurferModePayload.TYPE, SurferModePayload.CODEC,
                SurferNet::mode);
    }

    private static void mode(SurferModePayload payload, IPayloadContext context) {
        // enqueueWork runs the update on the main client thread rather than the network thread.
        context.enqueueWork(() -> {
            // NONE removes the entity's entry, so SurferModeView falls back to BOARD for it. Any
            // other value goes through SurferMode.byId, so unknown numbers become BOARD.
            if (payload.mode() == SurferModePayload.NONE) {
                SurferModeView.remove(payload.player());
            } else {
                SurferModeView.set(payload.player(), SurferMode.byId(payload.mode()));
            }
        });
    }
}
