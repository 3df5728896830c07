/*
 * Render layer that redraws the parent humanoid model twice while its entity is transformed and
 * visible. The first pass is translucent and tinted almost black. The second uses the eyes render
 * type at full brightness, with a grey tint whose level pulses over time. Subclasses can override
 * transformed to decide when the look applies.
 */
package dev.taltenex.reawakening.omega.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.taltenex.reawakening.omega.trueform.TrueFormView;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/**
 * The True Form look for any humanoid entity: while transformed, the parent model is drawn again
 * with a dark translucent shade and then with full-bright, slowly pulsing cracks.
 */
public class TrueFormLayer<T extends LivingEntity, M extends HumanoidModel<T>> extends RenderLayer<T, M> {

    private static final ResourceLocation SHADE =
            ResourceLocation.fromNamespaceAndPath("reawakening", "textures/entity/true_form_shade.png");
    private static final ResourceLocation CRACKS =
            ResourceLocation.fromNamespaceAndPath("reawakening", "textures/entity/true_form_cracks.png");

    public TrueFormLayer(RenderLayerParent<T, M> parent) {
        super(parent);
    }

    /** Whether the entity should currently be drawn in True Form. */
    protected boolean transformed(T entity) {
        // By default it asks TrueFormView by entity id, so it follows whatever the client last
        // received for that entity.
        return TrueFormView.isOn(entity.getId());
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffers, int packedLight, T entity,
                       float limbSwing, float limbSwingAmount, float partialTicks,
                       float ageInTicks, float netHeadYaw, float headPitch) {
        // Invisible entities get neither pass, so they don't show a floating silhouette.
        if (!transformed(entity) || entity.isInvisible()) return;
        HumanoidModel<?> model = getParentModel();
        // The ARGB tint has full alpha and very low colour channels, which darkens the shade
        // texture almost to black.
        model.renderToBuffer(pose, buffers.getBuffer(RenderType.entityTranslucent(SHADE)),
                packedLight, OverlayTexture.NO_OVERLAY, 0xFF0A0506);
        // Slow brightness pulse on the cracks.
        float pulse = 200.0f + 55.0f * Mth.sin(ageInTicks * 0.15f);
        // The value runs from 145 to 255, with a period of about 42 ticks (2π / 0.15).
        int alpha = (int) pulse;
        // The same value goes into the red, green and blue channels, so only the brightness of the
        // cracks pulses. Alpha stays at FF, and FULL_BRIGHT keeps them lit regardless of the
        // surrounding light.
        model.renderToBuffer(pose, buffers.getBuffer(RenderType.eyes(CRACKS)),
                LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY,
                0xFF000000 | (alpha << 16) | (alpha << 8) | alpha);
    }
}
