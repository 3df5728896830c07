package dev.taltenex.reawakening.adam.client;

import dev.taltenex.reawakening.adam.AdamRegistry;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** Client-only wiring: entity renderers for Adam's entities and the player layers for the suit, cape and sparks. */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class AdamClient {
    private AdamClient() {}

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(AdamRegistry.MAGIC_BOLT.get(), MagicBoltRenderer::new);
        event.registerEntityRenderer(AdamRegistry.SIROCCO.get(), SiroccoRenderer::new);
        event.registerEntityRenderer(AdamRegistry.TOMB.get(), TombRenderer::new);
    }

    /** Adds the suit, cape and spark layers to the player renderer of every skin model. */
    @SubscribeEvent
    public static void addLayers(EntityRenderersEvent.AddLayers event) {
        // Each skin model (wide, slim) has its own player renderer, and each needs its own layers.
        for (PlayerSkin.Model model : event.getSkins()) {
            if (event.getSkin(model) instanceof PlayerRenderer renderer) {
                // The slim flag goes to the suit layer for the narrower arms.
                renderer.addLayer(new AdamSuitLayer(renderer, model == PlayerSkin.Model.SLIM));
                // Added after the suit layer, so the cape is drawn after it.
                renderer.addLayer(new AdamCapeLayer(renderer));
                renderer.addLayer(new AdamSparkLayer(renderer));
            }
        }
    }
}
