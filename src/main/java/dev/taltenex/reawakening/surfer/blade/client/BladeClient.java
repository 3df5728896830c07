package dev.taltenex.reawakening.surfer.blade.client;

import dev.taltenex.reawakening.surfer.blade.BladeEntities;

import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Blade client wiring: registers the cosmic-slash renderer. The charge display and activation nova are
 * drawn by {@link NovaRenderer} each frame, so only the slash entity is a per-entity renderer.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class BladeClient {

	private BladeClient() {}

	@SubscribeEvent
	public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
		// The raw cast lets the slash entity type fit the renderer provider's generic signature.
		// This runs once, on the mod event bus.
		event.registerEntityRenderer((EntityType) BladeEntities.COSMIC_SLASH.get(), CosmicSlashRenderer::new);
	}
}
