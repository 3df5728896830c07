package dev.taltenex.reawakening.fate.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Items;

/** The cloak of Destiny: a two-layer cloth grid hung from the wearer's body,
 *  shaped by {@link CloakShape} and drawn with the cloak texture. */
final class CloakLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath(
                    "reawakening", "textures/entity/fate/cloak_of_destiny.png");

    /** Lateral (u) and drop (v) steps of the cloth surface. */
    private static final int NU = 8, NV = 12;

    /** Gap between the two overlays of the double surface. */
    private static final float LINING = 0.06f;

    CloakLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource bufferSource, int light,
                       AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // No cloak when not worn, when invisible, or over an elytra.
        if (!FateLook.wearing(player) || player.isInvisible()
                || player.getItemBySlot(EquipmentSlot.CHEST).is(Items.ELYTRA)) return;

        float age = ageInTicks;
        float gale = CloakShape.flow(player);

        poseStack.pushPose();
        // Follow the body part's transform.
        getParentModel().body.translateAndRotate(poseStack);
        PoseStack.Pose pose = poseStack.last();

        // No-cull type: the grid is single-sided yet must show from inside and outside.
        var buffer = bufferSource.getBuffer(RenderType.entityCutoutNoCull(TEXTURE));
        for (int layer = 0; layer < 2; layer++) {
            // Layer 0 samples texture u 0..0.5, layer 1 samples 0.5..1.
            float a0 = layer == 0 ? 0f : 0.5f;
            // The second layer uses the other half of the texture and sits just
            // in front of the first
            float off = layer == 0 ? 0f : -LINING;
            for (int iu = 0; iu < NU; iu++) {
                for (int iv = 0; iv < NV; iv++) {
                    // Cell corners: u across the back, v from neck to hem
                    float u = -1f + 2f * iu / NU;
                    float u1 = -1f + 2f * (iu + 1) / NU;
                    float v = (float) iv / NV;
                    float v1 = (float) (iv + 1) / NV;
                    // Each layer spans half the texture width. For layer 1 at iu = 2, ta = 0.5 +
                    // 0.125 = 0.625.
                    float ta = a0 + 0.5f * iu / NU;
                    float ta1 = a0 + 0.5f * (iu + 1) / NU;
                    // Corners in order (u,v), (u1,v), (u1,v1), (u,v1) make one quad per cell.
                    corner(buffer, pose, u, v, age, gale, off, ta, v, light);
                    corner(buffer, pose, u1, v, age, gale, off, ta1, v, light);
                    corner(buffer, pose, u1, v1, age, gale, off, ta1, v1, light);
                    corner(buffer, pose, u, v1, age, gale, off, ta, v1, light);
                }
            }
        }
        poseStack.popPose();
    }

    private static void corner(VertexConsumer buffer, PoseStack.Pose pose,
                               float u, float v, float age, float flow, float off,
                               float tu, float tv, int light) {
        float px = CloakShape.x(u, v, age, flow);
        float py = CloakShape.y(u, v, age, flow);
        float pz = CloakShape.z(u, v, age, flow) + off;
        // CloakShape works in 1/16-block units, so divide by 16 for model space.
        buffer.addVertex(pose, px / 16f, py / 16f, pz / 16f)
                .setColor(1f, 1f, 1f, 1f) // untinted
                .setUv(tu, tv)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, 0f, 0f, -1f); // one constant normal across the surface
    }
}
