/*
 * Draws a greatsword in the player's right hand, but only while SurferModeView reports blade mode
 * for that player's id and the player is visible. The render pushes a pose and moves the origin to
 * the right hand through the parent player model. It then turns and seats the blade and hands the
 * final placement, item-space conversion and drawing to BladeDraw, with an edge glow driven by
 * age.
 */
package dev.taltenex.reawakening.surfer.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.taltenex.reawakening.surfer.mode.SurferModeView;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.HumanoidArm;

/** Holds the 3D greatsword (Blade mode) in the player's right hand. */
public class BladeLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /**
     * The part handed to BladeDraw.draw each frame, given at construction.
     */
    private final ModelPart model;

    public BladeLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
                      ModelPart model) {
        super(parent);
        this.model = model;
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffer, int light,
                       AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        if (!SurferModeView.blade(player.getId()) || player.isInvisible()) return;
        // The push and pop pair keeps the hand transforms from leaking into layers that render
        // after this one on the same stack.
        pose.pushPose();
        // Every transform after this is relative to the right hand, so the blade follows the arm's
        // animation.
        getParentModel().translateToHand(HumanoidArm.RIGHT, pose);
        pose.mulPose(Axis.XP.rotationDegrees(-90.0F));   // blade out along the hand
        pose.mulPose(Axis.YP.rotationDegrees(180.0F));
        pose.translate(0.0625F, 0.125F, -0.625F);        // seat in the fist
        BladeDraw.handheld(pose, 0.0F, 4.0F, 0.5F, -90.0F, 55.0F, 0.85F);
        BladeDraw.inItemSpace(pose);
        // The glow comes from ageInTicks, so it changes over time instead of staying fixed.
        BladeDraw.draw(model, pose, buffer, light, BladeDraw.edgeGlow(ageInTicks));
        pose.popPose();
    }
}
