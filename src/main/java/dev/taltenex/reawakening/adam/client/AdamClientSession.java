/*
 * Resets AdamView from the client game bus when the local player logs out; the cape, trail and
 * spark code all read transformed and charge state through AdamView.
 */
package dev.taltenex.reawakening.adam.client;

import dev.taltenex.reawakening.adam.form.AdamView;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

/** Client-side session cleanup. */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class AdamClientSession {
    private AdamClientSession() {}

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        AdamView.clear(); // stale transformed/charging ids must not leak across worlds
    }
}
