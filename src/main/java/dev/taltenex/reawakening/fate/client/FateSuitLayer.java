/*
 * Renders the suit by drawing the whole parent player model a second time with the suit texture,
 * so it takes the body pose the player render has already set up. The render toggles visibility on
 * the shared model and restores it afterwards. The overlay parts are turned on only for this draw,
 * because FateSuitHooks hides them during the base render and brings them back after the whole
 * player render.
 */
package dev.taltenex.reawakening.fate.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;

/**
 * The Doctor Fate suit, drawn over the player's own model so it follows their
 * body. The head and hat are hidden while the suit is drawn, since the helm
 * covers them; the overlay parts are drawn with the suit and hidden again
 * afterwards.
 */
final class FateSuitLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("reawakening",
                    "textures/entity/fate/doctor_fate_suit.png");
    static final ResourceLocation TEXTURE_SLIM =
            ResourceLocation.fromNamespaceAndPath("reawakening",
                    "textures/entity/fate/doctor_fate_suit_slim.png");

    /**
     * This is also called by FateSuitHooks for the first-person arm, so both paths choose the same
     * texture for a skin model.
     */
    static ResourceLocation texture(boolean slim) {
        return slim ? TEXTURE_SLIM : TEXTURE;
    }

    private final ResourceLocation texture;

    FateSuitLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
                  boolean slim) {
        super(parent);
        texture = texture(slim);
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                       AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // The suit needs the helm to be bound to this player (wearing), and it is skipped for
        // invisible players.
        if (!FateLook.wearing(player) || player.isInvisible()) return;
        PlayerModel<AbstractClientPlayer> model = getParentModel();

        // The current values are saved and put back afterwards instead of being forced to true, so
        // whatever visibility the renderer had set survives this layer.
        boolean headVisible = model.head.visible;
        boolean hatVisible = model.hat.visible;
        model.head.visible = false;
        model.hat.visible = false;
        // Suit pixels on the jacket, sleeve and pants parts only appear if those parts are visible
        // for this draw.
        FateSuitHooks.overlays(model, true);

        // The color 0xFFFFFFFF is opaque white, so the texture is not tinted. The overlay
        // coordinates from getOverlayCoords keep the hurt flash on the suit.
        model.renderToBuffer(poseStack, bufferSource.getBuffer(RenderType.entityTranslucent(texture)),
                packedLight, LivingEntityRenderer.getOverlayCoords(player, 0),
                0xFFFFFFFF);

        // The overlays are hidden again so later layers in the same render still see them off, as
        // onPre left them.
        FateSuitHooks.overlays(model, false);
        model.head.visible = headVisible;
        model.hat.visible = hatVisible;
    }
}
