/*
 * Render layer that redraws the whole player model in the silver texture for a player the Surfer
 * mode holds, skipping invisible players. The outer parts hidden by SurferSkinHooks are switched
 * on just for this draw and hidden again after it. This way the silver skin keeps its outer layer
 * while the normal skin's outer parts stay off. The texture is fixed per layer when it is built,
 * from the slim flag.
 */
package dev.taltenex.reawakening.surfer.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.taltenex.reawakening.surfer.mode.SurferModeView;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws the player model, outer layer included, in the silver skin while the Surfer mode holds.
 */
final class SurferSkinLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

	static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("reawakening", "textures/entity/surfer/silver_skin.png");

	static final ResourceLocation TEXTURE_SLIM = ResourceLocation.fromNamespaceAndPath("reawakening", "textures/entity/surfer/silver_skin_slim.png");

	/**
	 * Opaque white tint, so the texture's own colours are drawn unchanged.
	 */
	private static final int COLOR = 0xFFFFFFFF;

	private final ResourceLocation texture;

	SurferSkinLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent, boolean slim) {
		super(parent);
		this.texture = texture(slim);
	}

	static ResourceLocation texture(boolean slim) {
		return slim ? TEXTURE_SLIM : TEXTURE;
	}

	@Override
	public void render(PoseStack poseStack, MultiBufferSource buffers, int light, AbstractClientPlayer player, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
		if (!SurferModeView.holds(player.getId())) {
			return;
		}

		if (player.isInvisible()) {
			return;
		}

		PlayerModel<AbstractClientPlayer> model = getParentModel();
		SurferSkinHooks.overlays(model, true);

		// getOverlayCoords keeps the usual hurt tint on the silver skin, and the translucent
		// render type lets transparent texture pixels show through.
		model.renderToBuffer(poseStack, buffers.getBuffer(RenderType.entityTranslucent(texture)), light, LivingEntityRenderer.getOverlayCoords(player, 0.0F), COLOR);

		SurferSkinHooks.overlays(model, false);
	}
}
