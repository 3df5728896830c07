/*
 * Hooks player rendering so a player the Surfer mode holds shows the silver skin without the
 * normal skin's outer layer. Before such a player renders, the hat, jacket, sleeve and pants parts
 * are hidden; after rendering they are shown again, so the shared model is left visible for the
 * next player. SurferSkinLayer switches them on only for its own silver draw. First-person arms
 * are drawn straight in the silver texture, and the default arm render is cancelled.
 */
package dev.taltenex.reawakening.surfer.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.taltenex.reawakening.surfer.mode.SurferModeView;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderArmEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

/**
 * Hides the skin's outer layer while a Surfer is rendered, and draws first-person arms in the
 * silver skin.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class SurferSkinHooks {

	private SurferSkinHooks() {
	}

	@SubscribeEvent
	public static void onPre(RenderPlayerEvent.Pre event) {
		if (SurferModeView.holds(event.getEntity().getId())) {
			// Pre hides the parts and Post restores them for the same player, so both holds checks
			// must agree for the model to end up visible again.
			overlays((PlayerModel<AbstractClientPlayer>) event.getRenderer().getModel(), false);
		}
	}

	@SubscribeEvent
	public static void onPost(RenderPlayerEvent.Post event) {
		if (SurferModeView.holds(event.getEntity().getId())) {
			overlays((PlayerModel<AbstractClientPlayer>) event.getRenderer().getModel(), true);
		}
	}

	/** Shows or hides the outer layer parts (hat, jacket, sleeves, pants). */
	static void overlays(PlayerModel<AbstractClientPlayer> model, boolean visible) {
		model.hat.visible = visible;
		model.jacket.visible = visible;
		model.leftSleeve.visible = visible;
		model.rightSleeve.visible = visible;
		model.leftPants.visible = visible;
		model.rightPants.visible = visible;
	}

	/**
	 * Replaces the first-person arm with the silver-skinned arm and sleeve.
	 */
	@SubscribeEvent
	public static void onArm(RenderArmEvent event) {
		AbstractClientPlayer player = event.getPlayer();
		// Players the mode does not hold fall through to the default arm render, since the event
		// is cancelled only at the end.
		if (!SurferModeView.holds(player.getId())) {
			return;
		}

		EntityRenderer<? super AbstractClientPlayer> renderer = Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(player);
		if (!(renderer instanceof PlayerRenderer playerRenderer)) {
			return;
		}

		PlayerModel<AbstractClientPlayer> model = playerRenderer.getModel();

		// Reset the pose to a neutral one before drawing the arm.
		model.attackTime = 0.0F;
		// The model is shared with body rendering, so leftover attack, crouch, swim and arm-pose
		// state is cleared, and setupAnim is run with zero motion to put the arms at rest.
		model.crouching = false;
		model.swimAmount = 0.0F;
		model.rightArmPose = HumanoidModel.ArmPose.EMPTY;
		model.leftArmPose = HumanoidModel.ArmPose.EMPTY;
		model.setupAnim(player, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);

		boolean right = event.getArm() == HumanoidArm.RIGHT;
		ModelPart arm = right ? model.rightArm : model.leftArm;
		ModelPart sleeve = right ? model.rightSleeve : model.leftSleeve;
		// xRot is zeroed after setupAnim so the arm hangs straight. Visibility is forced on
		// because overlays may have left the sleeve hidden.
		arm.xRot = 0.0F;
		sleeve.xRot = 0.0F;
		arm.visible = true;
		sleeve.visible = true;

		// The texture follows the player's own skin model: a slim skin gets the slim silver
		// texture, so the arm width matches.
		ResourceLocation texture = SurferSkinLayer.texture(player.getSkin().model() == PlayerSkin.Model.SLIM);
		PoseStack poseStack = event.getPoseStack();
		MultiBufferSource buffers = event.getMultiBufferSource();

		arm.render(poseStack, buffers.getBuffer(RenderType.entityTranslucent(texture)), event.getPackedLight(), OverlayTexture.NO_OVERLAY);
		sleeve.render(poseStack, buffers.getBuffer(RenderType.entityTranslucent(texture)), event.getPackedLight(), OverlayTexture.NO_OVERLAY);

		// Cancelling stops the default arm and sleeve from being drawn in the normal skin over the
		// silver ones.
		event.setCanceled(true);
	}
}
