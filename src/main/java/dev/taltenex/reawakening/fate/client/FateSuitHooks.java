package dev.taltenex.reawakening.fate.client;

import com.mojang.blaze3d.vertex.PoseStack;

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
 * While the suit is on, the player's overlay parts (jacket, sleeves, pants) are hidden
 * during the normal player render so the drawn suit shows instead of the skin's outer layer.
 *
 * The first-person hand is drawn here instead of by vanilla: the arm is posed neutrally,
 * drawn with the player's skin, then the suit is drawn over the arm and its sleeve.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class FateSuitHooks {
    private FateSuitHooks() {}

    @SubscribeEvent
    public static void onPre(RenderPlayerEvent.Pre event) {
        // Pre and Post must test the same condition so every hide is matched by a restore. The
        // renderer's model is shared by every player with that skin type, so a missed restore
        // leaves overlays hidden on others.
        if (FateLook.wearing(event.getEntity())) {
            overlays(event.getRenderer().getModel(), false);
        }
    }

    @SubscribeEvent
    public static void onPost(RenderPlayerEvent.Post event) {
        if (FateLook.wearing(event.getEntity())) {
            overlays(event.getRenderer().getModel(), true);
        }
    }

    /**
     * Also called by FateSuitLayer, which turns the overlays on for its own pass and off again
     * afterwards.
     */
    static void overlays(PlayerModel<AbstractClientPlayer> model, boolean visible) {
        model.jacket.visible = visible;
        model.leftSleeve.visible = visible;
        model.rightSleeve.visible = visible;
        model.leftPants.visible = visible;
        model.rightPants.visible = visible;
    }

    /** Draw the first-person hand: pose it, draw the skin, then the suit over it. */
    @SubscribeEvent
    public static void onArm(RenderArmEvent event) {
        AbstractClientPlayer player = event.getPlayer();
        if (!FateLook.wearing(player)) return;

        EntityRenderer<?> renderer = Minecraft.getInstance().getEntityRenderDispatcher()
                .getRenderer(player);
        if (!(renderer instanceof PlayerRenderer playerRenderer)) return;

        PlayerModel<AbstractClientPlayer> model = playerRenderer.getModel();
        // neutral pose — no item or blocking arms, no sneak dip, no swing
        model.attackTime = 0;
        model.crouching = false;
        model.swimAmount = 0;
        model.rightArmPose = HumanoidModel.ArmPose.EMPTY;
        model.leftArmPose = HumanoidModel.ArmPose.EMPTY;
        // The fields above must be set before this call because setupAnim reads them. Zero swing,
        // age, yaw and pitch leave the arm unposed.
        model.setupAnim(player, 0, 0, 0, 0, 0);

        boolean right = event.getArm() == HumanoidArm.RIGHT;
        ModelPart arm = right ? model.rightArm : model.leftArm;
        ModelPart sleeve = right ? model.rightSleeve : model.leftSleeve;
        // Zeroed after setupAnim so the call cannot overwrite it; the arm then points straight in
        // the hand's frame.
        arm.xRot = 0;
        sleeve.xRot = 0;
        // Forced on because the shared model's parts may have been left hidden by another pass.
        arm.visible = true;
        sleeve.visible = true;

        PoseStack pose = event.getPoseStack();
        MultiBufferSource buffers = event.getMultiBufferSource();
        int light = event.getPackedLight();
        // Skin first (solid), then the suit over the same arm, then the sleeve. Reordering would
        // put the skin over the suit.
        arm.render(pose, buffers.getBuffer(RenderType.entitySolid(player.getSkin().texture())),
                light, OverlayTexture.NO_OVERLAY);
        ResourceLocation suit = FateSuitLayer.texture(player.getSkin().model() == PlayerSkin.Model.SLIM);
        arm.render(pose, buffers.getBuffer(RenderType.entityTranslucent(suit)), light, OverlayTexture.NO_OVERLAY);
        sleeve.render(pose, buffers.getBuffer(RenderType.entityTranslucent(suit)), light, OverlayTexture.NO_OVERLAY);

        // Without cancelling, vanilla would draw the plain hand again on top.
        event.setCanceled(true);
    }
}
