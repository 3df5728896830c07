/*
 * Registers the hv1 payload set with NeoForge during mod setup and routes each packet to a
 * handler. Client-bound handlers pass payload fields into client state, dialogue and cutscene
 * code; server-bound handlers resolve the sending ServerPlayer and call server game logic. The
 * deferred work runs on the main game thread rather than the network thread, so the shared state
 * touched here is updated there.
 */
package dev.taltenex.reawakening.hv;

import dev.taltenex.reawakening.hv.client.HvClientState;
import dev.taltenex.reawakening.hv.client.cutscene.VictoryCamera;
import dev.taltenex.reawakening.hv.client.dialogue.DialogueClient;
import dev.taltenex.reawakening.hv.client.elder.ElderClientState;
import dev.taltenex.reawakening.hv.dialogue.DialogueInteract;
import dev.taltenex.reawakening.hv.dialogue.Dialogues;
import dev.taltenex.reawakening.hv.elder.ElderPayload;
import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.mission.Missions;
import dev.taltenex.reawakening.hv.net.CutscenePayload;
import dev.taltenex.reawakening.hv.net.DialogueEndPayload;
import dev.taltenex.reawakening.hv.net.DialogueOpenPayload;
import dev.taltenex.reawakening.hv.net.DialogueReplyPayload;
import dev.taltenex.reawakening.hv.net.FactionSyncPayload;
import dev.taltenex.reawakening.hv.net.HvActionPayload;
import dev.taltenex.reawakening.hv.net.HvStatePayload;
import dev.taltenex.reawakening.hv.net.PersonaStatePayload;
import dev.taltenex.reawakening.hv.server.HvPersonas;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Registers the heroes/villains payloads. Every handler defers its work via
 * {@code context.enqueueWork(...)}.
 */
@EventBusSubscriber(modid = "reawakening", bus = EventBusSubscriber.Bus.MOD)
public final class HvNet {

    private HvNet() {
    }

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // Nine payloads: seven client-bound and two server-bound; each TYPE and CODEC pair must
        // match on both sides for a packet to decode.
        event.registrar("hv1")
                .playToClient(DialogueOpenPayload.TYPE, DialogueOpenPayload.CODEC, HvNet::dialogueOpen)
                .playToClient(DialogueEndPayload.TYPE, DialogueEndPayload.CODEC, HvNet::dialogueEnd)
                .playToServer(DialogueReplyPayload.TYPE, DialogueReplyPayload.CODEC, HvNet::dialogueReply)
                .playToClient(FactionSyncPayload.TYPE, FactionSyncPayload.CODEC, HvNet::faction)
                .playToClient(HvStatePayload.TYPE, HvStatePayload.CODEC, HvNet::state)
                .playToServer(HvActionPayload.TYPE, HvActionPayload.CODEC, HvNet::action)
                .playToClient(CutscenePayload.TYPE, CutscenePayload.CODEC, HvNet::cutscene)
                .playToClient(PersonaStatePayload.TYPE, PersonaStatePayload.CODEC, HvNet::persona)
                .playToClient(ElderPayload.TYPE, ElderPayload.CODEC, HvNet::elder);
    }

    // ---- client-bound handlers ----

    private static void dialogueOpen(DialogueOpenPayload msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> DialogueClient.open(msg));
    }

    private static void dialogueEnd(DialogueEndPayload msg, IPayloadContext ctx) {
        // msg is not read; the packet's arrival alone ends the client dialogue.
        ctx.enqueueWork(DialogueClient::end);
    }

    private static void faction(FactionSyncPayload msg, IPayloadContext ctx) {
        // Stores the faction and persona sent for the given entity id in client state.
        ctx.enqueueWork(() -> HvClientState.setFaction(msg.entity(), msg.faction(), msg.persona()));
    }

    private static void cutscene(CutscenePayload msg, IPayloadContext ctx) {
        // Rebuilds a Vec3 from the three coordinate fields before starting the camera with
        // duration, style and title.
        ctx.enqueueWork(() -> VictoryCamera.start(new Vec3(msg.x(), msg.y(), msg.z()),
                msg.duration(), msg.style(), msg.title()));
    }

    private static void persona(PersonaStatePayload msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> HvClientState.setPersona(msg.persona(), msg.error()));
    }

    private static void elder(ElderPayload msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ElderClientState.set(msg.entity(), msg.elder()));
    }

    private static void state(HvStatePayload msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> HvClientState.setMine(msg));
    }

    // ---- server-bound handlers ----

    private static void dialogueReply(DialogueReplyPayload msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // The option is applied only when the sender resolves to a ServerPlayer; otherwise it
            // is dropped.
            if (ctx.player() instanceof ServerPlayer sp) {
                Dialogues.reply(sp, msg.option());
            }
        });
    }

    /**
     * Dispatches one server action by code; arg goes to Missions.abandon or HvPersonas.set, picks
     * the faction for CHOOSE, and TALK ignores it.
     */
    private static void action(HvActionPayload msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer sp)) {
                return;
            }
            switch (msg.action()) {
                // Faction matching is exact and case-sensitive: only "villain" or "hero" select a
                // side, and any other arg, including null, becomes NONE.
                case HvActionPayload.CHOOSE -> HvPlayers.choose(sp,
                        "villain".equals(msg.arg()) ? Faction.VILLAIN
                                : "hero".equals(msg.arg()) ? Faction.HERO : Faction.NONE);
                case HvActionPayload.ABANDON -> Missions.abandon(sp, msg.arg());
                case HvActionPayload.TALK -> DialogueInteract.talkFromTrade(sp);
                case HvActionPayload.PERSONA -> HvPersonas.set(sp, msg.arg());
                // Any code that matches none of the four cases falls through to HvPlayers.sync for
                // the sender, so unknown codes raise no error.
                default -> HvPlayers.sync(sp);
            }
        });
    }
}
