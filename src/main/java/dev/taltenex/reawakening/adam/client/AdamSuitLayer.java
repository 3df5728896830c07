/*
 * Draws the suit as a layer over a transformed, visible player, reusing the parent model's pose
 * from the current frame but with the suit texture instead of the skin. The regular or slim
 * texture is fixed when the layer is built, and AdamSuitHooks uses the same choice through
 * texture(boolean). Because AdamSuitHooks hides the overlay parts for the whole player render, the
 * layer shows them only for its own draw, hides them again, and puts back the head and hat
 * visibility it found.
 */
package dev.taltenex.reawakening.adam.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.taltenex.reawakening.adam.form.AdamView;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;

/** Draws the suit over the parent model's current pose, leaving the head and hat out. */
final class AdamSuitLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("reawakening", "textures/entity/adam/black_adam_suit.png");
    static final ResourceLocation TEXTURE_SLIM =
            ResourceLocation.fromNamespaceAndPath("reawakening", "textures/entity/adam/black_adam_suit_slim.png");

    private final ResourceLocation texture;

    /**
     * The slim flag picks the texture once, so a renderer for slim arms needs its own layer
     * instance with slim set to true.
     */
    AdamSuitLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent, boolean slim) {
        super(parent);
        this.texture = texture(slim);
    }

    static ResourceLocation texture(boolean slim) {
        return slim ? TEXTURE_SLIM : TEXTURE;
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, AbstractClientPlayer player,
                       float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                       float netHeadYaw, float headPitch) {
        // Invisible players get no suit, and neither do players who are not transformed.
        if (!AdamView.transformed(player.getId()) || player.isInvisible()) return;
        PlayerModel<AbstractClientPlayer> model = getParentModel();
        // Head and hat visibility are saved and later restored as they were, not forced back on.
        boolean head = model.head.visible;
        boolean hat = model.hat.visible;
        model.head.visible = false;
        model.hat.visible = false;
        // The overlays are shown so the suit also covers the jacket, sleeve and pants geometry;
        // hiding them afterwards keeps the state onPre set for the rest of the render.
        AdamSuitHooks.overlays(model, true);
        // The overlay coordinates follow the player's hurt state like the body does, and the
        // all-ones colour leaves the texture's colour and alpha unchanged.
        model.renderToBuffer(poseStack, bufferSource.getBuffer(RenderType.entityTranslucent(texture)), packedLight,
                LivingEntityRenderer.getOverlayCoords(player, 0.0F), 0xFFFFFFFF);
        AdamSuitHooks.overlays(model, false);
        model.head.visible = head;
        model.hat.visible = hat;
    }
}
