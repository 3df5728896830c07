/*
 * Registers client-side rendering for the mod on the mod event bus: four entity types get their
 * renderers, and every player renderer variant gets the suit, cloak and glowing-eye layers. Both
 * handlers run once, during renderer setup, and not per frame.
 */
package dev.taltenex.reawakening.fate.client;

import dev.taltenex.reawakening.fate.FateRegistry;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class FateClient {
    private FateClient() {}

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(FateRegistry.ANKH_BOLT.get(), AnkhBoltRenderer::new);
        event.registerEntityRenderer(FateRegistry.ANKH_BEAM.get(), AnkhBeamRenderer::new);
        event.registerEntityRenderer(FateRegistry.GLYPH.get(), GlyphRenderer::new);
        event.registerEntityRenderer(FateRegistry.BREATH.get(), BreathRenderer::new);
    }

    @SubscribeEvent
    public static void addLayers(EntityRenderersEvent.AddLayers event) {
        for (PlayerSkin.Model skin : event.getSkins()) {
            // getSkin can return a renderer that is not a PlayerRenderer; the pattern match skips
            // those variants instead of failing a cast.
            if (event.getSkin(skin) instanceof PlayerRenderer renderer) {
                // The slim flag picks the narrow-armed suit texture to match this skin model. The
                // three layers are appended after any layers already on the renderer, in this
                // order.
                renderer.addLayer(new FateSuitLayer(renderer, skin == PlayerSkin.Model.SLIM));
                renderer.addLayer(new CloakLayer(renderer));
                renderer.addLayer(new FateEyesLayer(renderer));
            }
        }
    }
}
