package dev.taltenex.reawakening.omega.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.taltenex.reawakening.omega.ParademonEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws the translucent wings as a render layer over the humanoid Parademon,
 * posed from the parent model, plus a self-lit glow pass.
 */
public class ParademonWingsLayer extends RenderLayer<ParademonEntity, ParademonHumanoidModel> {
    static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("reawakening",
        "textures/entity/parademon_humanoid_wings.png");
    // Self-lit glow overlay for the wings.
    private static final RenderType GLOW = RenderType.eyes(ResourceLocation.fromNamespaceAndPath("reawakening",
        "textures/entity/parademon_humanoid_wings_glow.png"));

    private final ParademonWingsModel model;

    public ParademonWingsLayer(RenderLayerParent<ParademonEntity, ParademonHumanoidModel> parent,
                               ParademonWingsModel model) {
        super(parent);
        this.model = model;
    }

    ParademonWingsModel model() { return model; }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, ParademonEntity entity,
                       float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                       float netHeadYaw, float headPitch) {
        if (entity.isInvisible()) return; // don't paint floating wings onto an invisible body
        var parent = getParentModel();
        // Ride the body: same pose as the model being drawn, then this layer's
        // own animation on top.
        parent.copyPropertiesTo(model);
        model.sync(parent);
        model.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        // The overlay lets the wings show the same hurt tint as the body.
        int overlay = LivingEntityRenderer.getOverlayCoords(entity, 0F);
        // An opaque white tint leaves translucency to the texture's own alpha.
        model.renderToBuffer(poseStack, buffer.getBuffer(RenderType.entityTranslucent(TEXTURE)),
            packedLight, overlay, 0xFFFFFFFF);
        // The glow pass, full bright, in the same pose.
        model.renderToBuffer(poseStack, buffer.getBuffer(GLOW), net.minecraft.client.renderer.LightTexture.FULL_BRIGHT,
            OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
    }
}
