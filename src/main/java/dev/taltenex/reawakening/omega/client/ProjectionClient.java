package dev.taltenex.reawakening.omega.client;

import dev.taltenex.reawakening.omega.net.ProjectionPunchPayload;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client half of the Projection summon. Remembers whether the projection is active and, while it
 * is, sends a punch to the server on every attack click made outside of a screen.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class ProjectionClient {

    /**
     * Set only by apply. It is cleared on logout so it does not carry over into the next session.
     */
    private static boolean on;

    private ProjectionClient() {
    }

    public static void apply(boolean value) {
        on = value;
    }

    @SubscribeEvent
    public static void onClick(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft mc = Minecraft.getInstance();
        // Clicks made in a menu, as a spectator, or with no player send nothing.
        if (!on || !event.isAttack() || mc.player == null || mc.player.isSpectator() || mc.screen != null) return;
        // The event is not cancelled, so the normal attack still happens as well.
        PacketDistributor.sendToServer(ProjectionPunchPayload.INSTANCE);
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        on = false;
    }
}
