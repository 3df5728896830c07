/*
 * Changes how transformed players are drawn on the client, checking the transformed state by
 * entity id through AdamView. Before each player render the skin's jacket, sleeve and pants
 * overlay parts are hidden, and after it they are shown again, so the pair brackets the whole
 * render. AdamSuitLayer works inside that window, switching the overlays on just for its own pass.
 * First-person arm rendering is replaced outright: the model is reset to a neutral pose, the bare
 * arm is drawn with the skin, the suit is drawn over arm and sleeve, and the event is cancelled.
 */
package dev.taltenex.reawakening.adam.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.taltenex.reawakening.adam.form.AdamView;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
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
 * Hides the skin's outer layers while a player is transformed, and draws the suit over the arm rendered through
 * {@link RenderArmEvent} in a neutral pose.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class AdamSuitHooks {
    private AdamSuitHooks() {
    }

    @SubscribeEvent
    public static void onPre(RenderPlayerEvent.Pre event) {
        if (AdamView.transformed(event.getEntity().getId())) overlays(event.getRenderer().getModel(), false);
    }

    @SubscribeEvent
    public static void onPost(RenderPlayerEvent.Post event) {
        if (AdamView.transformed(event.getEntity().getId())) overlays(event.getRenderer().getModel(), true);
    }

    /**
     * Sets all five overlay parts together and leaves the hat alone; AdamSuitLayer calls it with
     * true before drawing the suit and with false after it.
     */
    static void overlays(PlayerModel<AbstractClientPlayer> model, boolean visible) {
        model.jacket.visible = visible;
        model.leftSleeve.visible = visible;
        model.rightSleeve.visible = visible;
        model.leftPants.visible = visible;
        model.rightPants.visible = visible;
    }

    @SubscribeEvent
    public static void onArm(RenderArmEvent event) {
        AbstractClientPlayer player = event.getPlayer();
        if (!AdamView.transformed(player.getId())) return;
        // Only a PlayerRenderer exposes the PlayerModel needed here, so for any other renderer the
        // arm is left to the default drawing.
        if (!(Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(player) instanceof PlayerRenderer playerRenderer))
            return;
        PlayerModel<AbstractClientPlayer> model = playerRenderer.getModel();
        // The model is shared with third-person rendering, so swing, crouch, swim and held-item
        // poses are cleared before setupAnim, with every animation input at zero, to get a neutral
        // arm.
        model.attackTime = 0.0F;
        model.crouching = false;
        model.swimAmount = 0.0F;
        model.rightArmPose = HumanoidModel.ArmPose.EMPTY;
        model.leftArmPose = HumanoidModel.ArmPose.EMPTY;
        model.setupAnim(player, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);

        boolean right = event.getArm() == HumanoidArm.RIGHT;
        ModelPart arm = right ? model.rightArm : model.leftArm;
        ModelPart sleeve = right ? model.rightSleeve : model.leftSleeve;
        // Straighten the arm so it is drawn in its rest pitch.
        arm.xRot = 0.0F;
        // The sleeve gets the same pitch so the suit sleeve stays aligned with the arm it covers.
        sleeve.xRot = 0.0F;

        // Both are forced visible because onPre hides the sleeves of transformed players, and a
        // hidden part is not drawn.
        arm.visible = true;
        sleeve.visible = true;
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource buffers = event.getMultiBufferSource();
        int light = event.getPackedLight();
        // The bare arm is drawn solid with the skin first, then the suit translucently over the
        // same geometry; the sleeve gets only the suit texture, so the skin's own sleeve never
        // shows.
        arm.render(poseStack, buffers.getBuffer(RenderType.entitySolid(player.getSkin().texture())), light, OverlayTexture.NO_OVERLAY);
        // Slim skins get the slim suit texture so it lines up with the narrower arm.
        ResourceLocation suitTexture = AdamSuitLayer.texture(player.getSkin().model() == PlayerSkin.Model.SLIM);
        arm.render(poseStack, buffers.getBuffer(RenderType.entityTranslucent(suitTexture)), light, OverlayTexture.NO_OVERLAY);
        sleeve.render(poseStack, buffers.getBuffer(RenderType.entityTranslucent(suitTexture)), light, OverlayTexture.NO_OVERLAY);
        // Cancelling stops the default arm rendering, which would otherwise draw the arm a second
        // time.
        event.setCanceled(true);
    }
}
