/*
 * Draws the king boss as a player-shaped humanoid mob with its own skin, a 0.9 shadow radius and a
 * uniform 1.6x scale applied before the model is drawn. Two layers are added on top of the base
 * model: a full-bright glow pass over the same posed model, then the true form layer.
 */
package dev.taltenex.reawakening.omega.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.taltenex.reawakening.omega.boss.KingOmegaEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * The king's body: a player model with its own skin, a full-bright glow layer
 * and the true form layer, always drawn at 1.6x.
 */
public class KingOmegaRenderer extends HumanoidMobRenderer<KingOmegaEntity, PlayerModel<KingOmegaEntity>> {

    private static final ResourceLocation SKIN =
            ResourceLocation.fromNamespaceAndPath("reawakening", "textures/entity/king_omega.png");

    private static final ResourceLocation GLOW =
            ResourceLocation.fromNamespaceAndPath("reawakening", "textures/entity/king_omega_glow.png");

    /**
     * Used on all three axes in scale(), so the model and every layer drawn inside that pose grow
     * by the same factor.
     */
    private static final float SCALE = 1.6F;

    public KingOmegaRenderer(EntityRendererProvider.Context ctx) {
        // The false flag picks the wide-armed player model rather than the slim one.
        super(ctx, new PlayerModel<>(ctx.bakeLayer(ModelLayers.PLAYER), false), 0.9F);
        // Glow is added before TrueFormLayer, so it is drawn first among the layers.
        addLayer(new Glow(this));
        addLayer(new TrueFormLayer<>(this));
    }

    @Override
    protected void scale(KingOmegaEntity entity, PoseStack poseStack, float partialTicks) {
        poseStack.scale(SCALE, SCALE, SCALE);
    }

    @Override
    public ResourceLocation getTextureLocation(KingOmegaEntity entity) {
        return SKIN;
    }

    /**
     * The glow texture drawn over the model full-bright with the eyes render
     * type, so it stays lit regardless of the surrounding light.
     */
    private static final class Glow extends RenderLayer<KingOmegaEntity, PlayerModel<KingOmegaEntity>> {

        Glow(RenderLayerParent<KingOmegaEntity, PlayerModel<KingOmegaEntity>> parent) {
            super(parent);
        }

        @Override
        public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                           KingOmegaEntity entity, float limbSwing, float limbSwingAmount,
                           float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
            // Reuses the parent model as already posed for this frame, so the glow follows its
            // limbs. The packedLight passed in is ignored in favour of FULL_BRIGHT, and NO_OVERLAY
            // keeps the hurt tint off the glow.
            getParentModel().renderToBuffer(poseStack, buffer.getBuffer(RenderType.eyes(GLOW)),
                    LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
        }
    }
}
