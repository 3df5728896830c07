/*
 * Subscribes on the client to the local player's logout event and, at that point, clears the blade
 * swing state in BladeSwingView.
 */
package dev.taltenex.reawakening.surfer.blade.client;

import dev.taltenex.reawakening.surfer.blade.BladeSwingView;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

/** Client state cleanup for blade effects. */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class BladeClientSession {

	private BladeClientSession() {}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		// NovaRenderer reads BladeSwingView each frame, so clearing it here drops actions left
		// from the ended connection.
		BladeSwingView.clear();
	}
}
