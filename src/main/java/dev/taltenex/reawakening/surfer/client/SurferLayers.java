/*
 * Wires the Surfer render pieces into the client. It first registers the board and blade model
 * layer definitions. When renderer layers are added, it bakes both parts and hands the blade part
 * to BladeModel.baked. It then attaches a silver-skin layer, a board layer and a blade layer to
 * each skin renderer that is a PlayerRenderer.
 */
package dev.taltenex.reawakening.surfer.client;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Registers the board and blade model layers, and adds the skin, board and blade layers to the
 * player renderers.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class SurferLayers {

	private SurferLayers() {
	}

	@SubscribeEvent
	public static void registerModels(EntityRenderersEvent.RegisterLayerDefinitions event) {
		event.registerLayerDefinition(SurfBoardModel.LAYER, SurfBoardModel::createLayer);
		event.registerLayerDefinition(BladeModel.LAYER, BladeModel::createLayer);
	}

	@SubscribeEvent
	public static void addLayers(EntityRenderersEvent.AddLayers event) {
		ModelPart board = event.getEntityModels().bakeLayer(SurfBoardModel.LAYER);
		ModelPart blade = event.getEntityModels().bakeLayer(BladeModel.LAYER);

		BladeModel.baked(blade);

		// Each skin model has its own renderer, and every one shares the same baked board and
		// blade parts. The slim flag picks the slim skin texture.
		for (PlayerSkin.Model model : event.getSkins()) {
			if (event.getSkin(model) instanceof PlayerRenderer renderer) {
				renderer.addLayer(new SurferSkinLayer(renderer, model == PlayerSkin.Model.SLIM));
				renderer.addLayer(new SurfBoardLayer(renderer, board));
				renderer.addLayer(new BladeLayer(renderer, blade));
			}
		}
	}
}
