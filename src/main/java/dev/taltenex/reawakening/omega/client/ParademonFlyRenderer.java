/*
 * Renders the airborne parademon using a ParademonModel baked from ParademonRenderer's layer,
 * scaled by 1.15 on every axis. An eyes layer draws a separate glow texture over the body.
 * getRenderType chooses a translucent type for the body whenever it is shown.
 */
package dev.taltenex.reawakening.omega.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.taltenex.reawakening.omega.ParademonEntity;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.resources.ResourceLocation;

/** Airborne renderer: the parademon model, scaled up, with a glowing eyes layer. */
class ParademonFlyRenderer extends MobRenderer<ParademonEntity, ParademonModel> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "reawakening", "textures/entity/parademon.png");
    private static final RenderType EYES = RenderType.eyes(ResourceLocation.fromNamespaceAndPath(
            "reawakening", "textures/entity/parademon_eyes.png"));

    private static final float SCALE = 1.15F;

    ParademonFlyRenderer(EntityRendererProvider.Context context) {
        // 0.6F is the shadow radius passed to MobRenderer.
        super(context, new ParademonModel(context.bakeLayer(ParademonRenderer.LAYER)), 0.6F);
        // Anonymous EyesLayer whose only change is to return this renderer's own glow render type.
        addLayer(new EyesLayer<>(this) {
            @Override
            public RenderType renderType() { return EYES; }
        });
    }

    @Override
    protected void scale(ParademonEntity fly, PoseStack pose, float partialTick) {
        // Applied to the pose before the model is drawn, so the body and its layers grow together.
        pose.scale(SCALE, SCALE, SCALE);
    }

    /**
     * Returns null when the body is neither visible nor translucent, so the model body is not
     * drawn.
     */
    @Override
    protected RenderType getRenderType(
            ParademonEntity entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        // Always drawn translucent when shown at all.
        return bodyVisible || translucent ? RenderType.entityTranslucent(TEXTURE) : null;
    }

    @Override
    public ResourceLocation getTextureLocation(ParademonEntity fly) { return TEXTURE; }
}
