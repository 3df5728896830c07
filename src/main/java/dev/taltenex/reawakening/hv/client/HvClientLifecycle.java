package dev.taltenex.reawakening.hv.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

/**
 * Clears all client-side missions state on logging out so a second world in the same session
 * never inherits the first world's faction, renown or missions.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class HvClientLifecycle {

    private HvClientLifecycle() {}

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clears the maps keyed by entity id, because a later world reuses ids and would otherwise
        // inherit stale factions and personas.
        HvClientState.clear();
    }
}
