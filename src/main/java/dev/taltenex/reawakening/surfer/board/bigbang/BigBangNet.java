/*
 * Registers BigBangPayload as a server-to-client play payload on the mod event bus, and passes
 * each arrival to BigBangView stamped with the client's current game time.
 */
package dev.taltenex.reawakening.surfer.board.bigbang;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Registers Big Bang's one broadcast, and is its one receiver. */
@EventBusSubscriber(modid = "reawakening", bus = EventBusSubscriber.Bus.MOD)
public final class BigBangNet {

    private BigBangNet() {}

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar("1").playToClient(BigBangPayload.TYPE, BigBangPayload.CODEC, BigBangNet::handle);
    }

    private static void handle(BigBangPayload payload, IPayloadContext ctx) {
        // The work is queued onto the game thread, and the game time becomes the start time of the
        // Charge or Blast it records.
        ctx.enqueueWork(() -> BigBangView.apply(payload, ctx.player().level().getGameTime()));
    }
}
