/*
 * Wires the board's two server-to-client payloads on the mod bus and routes each one to a
 * client-side view. Beam packets turn a player's entry in BeamView on or off, and surf packets
 * store a player's stage in SurfView.
 */
package dev.taltenex.reawakening.surfer.board;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Network plumbing for the cosmic board. */
@EventBusSubscriber(modid = "reawakening", bus = EventBusSubscriber.Bus.MOD)
public final class BoardNet {

  private BoardNet() {}

  @SubscribeEvent
  public static void register(RegisterPayloadHandlersEvent event) {
    // The registrar is versioned "1"; both sides register under that same version for these
    // payloads to be accepted.
    PayloadRegistrar registrar = event.registrar("1");
    registrar.playToClient(BeamPayload.TYPE, BeamPayload.CODEC, BoardNet::beams);
    registrar.playToClient(SurfPayload.TYPE, SurfPayload.CODEC, BoardNet::surf);
  }

  private static void beams(BeamPayload payload, IPayloadContext ctx) {
    // The view is changed inside enqueueWork rather than directly in the handler call.
    ctx.enqueueWork(() -> BeamView.set(payload.player(), payload.active()));
  }

  private static void surf(SurfPayload payload, IPayloadContext ctx) {
    ctx.enqueueWork(() -> SurfView.set(payload.player(), payload.stage()));
  }
}
