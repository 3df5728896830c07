/*
 * Clears the client's Surfer mode state through SurferModeView.clear when the client logs out, so
 * it does not carry into the next world or server.
 */
package dev.taltenex.reawakening.surfer.client;

import dev.taltenex.reawakening.surfer.mode.SurferModeView;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

/**
 * Clears the Surfer mode view when the player leaves the world.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class SurferClientSession {

	private SurferClientSession() {
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		SurferModeView.clear();
	}
}
