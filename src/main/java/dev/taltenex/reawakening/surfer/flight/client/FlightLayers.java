/*
 * Handles the mod-bus AddLayers event by going through every player skin model and attaching a new
 * CosmicAuraLayer to each one's renderer, so every player model variant draws the flight aura.
 */
package dev.taltenex.reawakening.surfer.flight.client;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Adds the cosmic aura layer to every player renderer.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class FlightLayers {

    private FlightLayers() {}

    @SubscribeEvent
    public static void addLayers(EntityRenderersEvent.AddLayers event) {
        for (PlayerSkin.Model skin : event.getSkins()) {
            Object skinRenderer = event.getSkin(skin);
            // getSkin returns a general renderer type, so only renderers that are PlayerRenderer
            // receive the layer.
            if (skinRenderer instanceof PlayerRenderer renderer) {
                renderer.addLayer(new CosmicAuraLayer(renderer));
            }
        }
    }
}
