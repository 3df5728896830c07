/*
 * Registers the renderer that draws star meteor entities, on the client's mod event bus only, when
 * the game collects entity renderers.
 */
package dev.taltenex.reawakening.surfer.board.client;

import dev.taltenex.reawakening.surfer.board.BoardEntities;

import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Client-only wiring: registers this module's entity renderers.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class BoardClient {
    private BoardClient() {
    }

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        // The raw EntityType cast drops the generic parameter so StarMeteorRenderer::new is
        // accepted as the factory.
        event.registerEntityRenderer((EntityType) BoardEntities.STAR_METEOR.get(), StarMeteorRenderer::new);
    }
}
