/*
 * Registers the client-bound blade swing packet and, when one arrives, stores the swing action in
 * the client-side swing table under the sender's entity id.
 */
package dev.taltenex.reawakening.surfer.blade;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

@EventBusSubscriber(modid = "reawakening", bus = EventBusSubscriber.Bus.MOD)
public final class BladeNet {

    private BladeNet() {}

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar("1").playToClient(
                BladeSwingPayload.TYPE, BladeSwingPayload.CODEC, BladeNet::swing);
    }

    private static void swing(BladeSwingPayload msg, IPayloadContext ctx) {
        // This runs on the client main thread, and the start is the local game time, so swing
        // progress is counted in client ticks from when the packet arrives.
        ctx.enqueueWork(() -> BladeSwingView.set(msg.player(),
                new BladeSwingView.Action(msg.kind(), ctx.player().level().getGameTime(), msg.ticks(), msg.roll())));
    }
}
