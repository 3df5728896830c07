/*
 * Registers the four "kraken" packets under registrar version "3": sync and punch go from server
 * to client, vault and swing go from client to server. Each handler runs on the network thread and
 * hands its work to enqueueWork, so the real handling happens on the game's main thread. The
 * server-bound handlers act only for a ServerPlayer sender and pass the payload to KrakenVault or
 * KrakenPunch. The client-bound handlers pass the payload unchanged to the client-side state and
 * punch classes.
 */
package dev.taltenex.reawakening.kraken.net;

import dev.taltenex.reawakening.kraken.KrakenPunch;
import dev.taltenex.reawakening.kraken.KrakenVault;
import dev.taltenex.reawakening.kraken.client.KrakenClientState;
import dev.taltenex.reawakening.kraken.client.KrakenPunchClient;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

@EventBusSubscriber(modid = "reawakening", bus = EventBusSubscriber.Bus.MOD)
public final class KrakenNet {
	private KrakenNet() {}

	@SubscribeEvent
	public static void register(RegisterPayloadHandlersEvent event) {
		// NeoForge compares this version string during channel negotiation, so client and server
		// must register the same value.
		event.registrar("3")
				.playToClient(KrakenSyncPayload.TYPE, KrakenSyncPayload.CODEC, KrakenNet::handle)
				.playToClient(KrakenPunchPayload.TYPE, KrakenPunchPayload.CODEC, KrakenNet::punch)
				.playToServer(KrakenVaultPayload.TYPE, KrakenVaultPayload.CODEC, KrakenNet::vault)
				.playToServer(KrakenSwingPayload.TYPE, KrakenSwingPayload.CODEC, KrakenNet::swing);
	}

	private static void swing(KrakenSwingPayload payload, IPayloadContext ctx) {
		ctx.enqueueWork(() -> {
			// The pattern match rejects a null player and casts in one step, so swing runs only
			// for a player on the server.
			if (ctx.player() instanceof ServerPlayer sp)
				KrakenPunch.swing(sp);
		});
	}

	private static void punch(KrakenPunchPayload payload, IPayloadContext ctx) {
		ctx.enqueueWork(() -> KrakenPunchClient.received(payload));
	}

	private static void vault(KrakenVaultPayload payload, IPayloadContext ctx) {
		ctx.enqueueWork(() -> {
			// The ledge and tick count from the client go unchanged to KrakenVault.start.
			if (ctx.player() instanceof ServerPlayer sp)
				KrakenVault.start(sp, payload.ledge(), payload.ticks());
		});
	}

	private static void handle(KrakenSyncPayload payload, IPayloadContext ctx) {
		ctx.enqueueWork(() -> KrakenClientState.apply(payload));
	}
}
