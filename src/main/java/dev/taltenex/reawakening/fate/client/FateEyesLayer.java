/*
 * Draws the helm's glowing eyes over a player by rendering the shared helm head part a second time
 * with an eyes-pass texture. The part's pose comes from the wearer's head on each call, so the
 * glow lines up with where the armor helm is drawn.
 */
package dev.taltenex.reawakening.fate.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

final class FateEyesLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private static final ResourceLocation EYES =
            ResourceLocation.fromNamespaceAndPath("reawakening",
                    "textures/models/armor/helm_of_fate_eyes.png");

    FateEyesLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                       AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // This uses helmOn, not wearing, so the eyes glow whoever the helm is bound to, unlike the
        // suit layer, which needs the bond.
        if (player.isInvisible() || !FateLook.helmOn(player)) return;
        // This is the same lazily baked instance the armor extension returns, so its head pose is
        // shared state that gets overwritten on each use.
        HelmOfFateModel helm = HelmOfFateClient.model();
        // follow the wearer's head pose
        helm.head.copyFrom(getParentModel().head);
        // The eyes render type with full-bright light makes the texture glow at the same
        // brightness whatever the world light is.
        helm.head.render(poseStack, bufferSource.getBuffer(RenderType.eyes(EYES)),
                LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
    }
}
