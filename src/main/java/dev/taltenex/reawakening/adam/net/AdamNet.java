/*
 * Registers the four custom payloads when the mod bus fires the registration event, and handles
 * each one as it arrives. Form and cape charge travel server to client and only update the
 * client-side AdamView for the player id they carry. Plume and god pick travel client to server
 * and act on the sending ServerPlayer. Every handler wraps its body in enqueueWork so the work
 * runs on the main game thread, not the network thread.
 */
package dev.taltenex.reawakening.adam.net;

import dev.taltenex.reawakening.adam.form.AdamForms;
import dev.taltenex.reawakening.adam.form.AdamView;
import dev.taltenex.reawakening.adam.god.God;
import dev.taltenex.reawakening.adam.sirocco.SiroccoEntity;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "reawakening", bus = EventBusSubscriber.Bus.MOD)
public final class AdamNet {

    private AdamNet() {}

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // All four payloads share the version string "1", so a change to any codec's wire layout
        // affects the whole group.
        PayloadRegistrar registrar = event.registrar("1");
        // Handlers registered with playToClient run on the receiving client, and those registered
        // with playToServer run on the server.
        registrar.playToClient(AdamFormPayload.TYPE, AdamFormPayload.CODEC, AdamNet::form);
        registrar.playToServer(GodPickPayload.TYPE, GodPickPayload.CODEC, AdamNet::pick);
        registrar.playToClient(CapeChargePayload.TYPE, CapeChargePayload.CODEC, AdamNet::capeCharge);
        registrar.playToServer(PlumePayload.TYPE, PlumePayload.CODEC, AdamNet::plume);
    }

    /**
     * A god id of NONE (-1) removes the player from AdamView; any other id goes through God.byId
     * and is stored with the transformed flag.
     */
    private static void form(AdamFormPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (payload.god() == AdamFormPayload.NONE) {
                AdamView.remove(payload.player());
            } else {
                God god = God.byId(payload.god());
                AdamView.set(payload.player(), payload.transformed(), god);
            }
        });
    }

    private static void capeCharge(CapeChargePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> AdamView.setCapeCharge(payload.player(), payload.ticks()));
    }

    private static void plume(PlumePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Anything other than a ServerPlayer sender is ignored.
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }
            SiroccoEntity sirocco = SiroccoEntity.of(player);
            // A sender with no Sirocco gets no effect, and the held flag is dropped.
            if (sirocco != null) {
                sirocco.setPlume(payload.held());
            }
        });
    }

    private static void pick(GodPickPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }
            AdamForms.pickGod(player, God.byId(payload.god()));
        });
    }
}
