/*
 * Registers twelve custom payloads under network version 1 and binds each one to a handler. Eight
 * flow from server to client and feed client-side state, renderers or the BoomTube screen; four
 * flow from client to server and drive abilities for the sending player. Every handler defers its
 * work through enqueueWork, so the work runs on the main game thread. All four server-bound
 * handlers first require the sender to be a ServerPlayer, and the order and Dominance handlers
 * also require it to be alive and to have the omega_force power.
 */
package dev.taltenex.reawakening.omega.net;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.omega.BoomTubeAbility;
import dev.taltenex.reawakening.omega.Dominance;
import dev.taltenex.reawakening.omega.client.AntiLifeClient;
import dev.taltenex.reawakening.omega.client.BoomTubeScreen;
import dev.taltenex.reawakening.omega.client.FadingThralls;
import dev.taltenex.reawakening.omega.client.JudgementRenderer;
import dev.taltenex.reawakening.omega.client.OmegaClientState;
import dev.taltenex.reawakening.omega.client.ProjectionClient;
import dev.taltenex.reawakening.omega.client.SpottedMarks;
import dev.taltenex.reawakening.omega.client.TrueFormClient;
import dev.taltenex.reawakening.omega.minion.MinionOrder;
import dev.taltenex.reawakening.omega.minion.MinionOrders;
import dev.taltenex.reawakening.omega.projection.ProjectionSlam;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Registers the Omega Force payloads and their handlers. */
@EventBusSubscriber(modid = "reawakening", bus = EventBusSubscriber.Bus.MOD)
public final class OmegaNet {

    /**
     * Holds only static registration and handlers, so it is never instantiated.
     */
    private OmegaNet() {}

    /**
     * Reached through the mod-bus subscription when NeoForge collects payload handlers; a
     * payload's TYPE and CODEC must be registered here before either side can send or receive it.
     */
    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // Client and server compare the version string "1"; if a payload's codec changes without
        // this string being raised, the two sides can disagree on the byte layout.
        event.registrar("1")
                .playToClient(OmegaBeamPayload.TYPE, OmegaBeamPayload.CODEC, OmegaNet::beam)
                .playToClient(BoomTubeOpenPayload.TYPE, BoomTubeOpenPayload.CODEC, OmegaNet::open)
                .playToServer(BoomTubeRequestPayload.TYPE, BoomTubeRequestPayload.CODEC, OmegaNet::request)
                .playToClient(ProjectionStatePayload.TYPE, ProjectionStatePayload.CODEC, OmegaNet::projectionState)
                .playToServer(ProjectionPunchPayload.TYPE, ProjectionPunchPayload.CODEC, OmegaNet::projectionPunch)
                .playToClient(AntiLifePayload.TYPE, AntiLifePayload.CODEC, OmegaNet::antiLife)
                .playToClient(TrueFormPayload.TYPE, TrueFormPayload.CODEC, OmegaNet::trueForm)
                .playToClient(JudgementPayload.TYPE, JudgementPayload.CODEC, OmegaNet::judgement)
                .playToServer(MinionOrderPayload.TYPE, MinionOrderPayload.CODEC, OmegaNet::order)
                .playToClient(SpottedPayload.TYPE, SpottedPayload.CODEC, OmegaNet::spotted)
                .playToClient(ThrallFadingPayload.TYPE, ThrallFadingPayload.CODEC, OmegaNet::fading)
                .playToServer(DominancePayload.TYPE, DominancePayload.CODEC, OmegaNet::dominance);
    }

    private static void beam(OmegaBeamPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> OmegaClientState.apply(payload));
    }

    private static void open(BoomTubeOpenPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> BoomTubeScreen.open(payload));
    }

    private static void request(BoomTubeRequestPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The pattern check rejects a missing or non-server player; this handler does no
            // liveness or power check before passing the request on.
            if (context.player() instanceof ServerPlayer player) {
                BoomTubeAbility.request(player, payload);
            }
        });
    }

    private static void projectionState(ProjectionStatePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ProjectionClient.apply(payload.on()));
    }

    private static void projectionPunch(ProjectionPunchPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // As with request, only the ServerPlayer type is checked here before the punch.
            if (context.player() instanceof ServerPlayer player) {
                ProjectionSlam.punch(player);
            }
        });
    }

    private static void antiLife(AntiLifePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> AntiLifeClient.apply(payload));
    }

    private static void trueForm(TrueFormPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> TrueFormClient.apply(payload));
    }

    private static void judgement(JudgementPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> JudgementRenderer.apply(payload));
    }

    private static void order(MinionOrderPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Both conditions must hold before MinionOrder.byId maps the wire id to an order: the
            // sender must be alive, and its PowerService power id must be exactly omega_force,
            // compared with the literal first so that a null id yields false.
            if (context.player() instanceof ServerPlayer player
                    && player.isAlive() && "omega_force".equals(PowerService.data(player).powerId())) {
                MinionOrders.issue(player, MinionOrder.byId(payload.order()));
            }
        });
    }

    private static void spotted(SpottedPayload payload, IPayloadContext context) {
        // Only the id list is passed on, and SpottedMarks receives at most 256 ids because the
        // codec rejects longer lists.
        context.enqueueWork(() -> SpottedMarks.apply(payload.ids()));
    }

    private static void fading(ThrallFadingPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> FadingThralls.apply(payload.ids()));
    }

    private static void dominance(DominancePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Same gate as the order handler; this is the server-side re-check for a payload that
            // carries no data of its own.
            if (context.player() instanceof ServerPlayer player
                    && player.isAlive() && "omega_force".equals(PowerService.data(player).powerId())) {
                Dominance.use(player);
            }
        });
    }
}
