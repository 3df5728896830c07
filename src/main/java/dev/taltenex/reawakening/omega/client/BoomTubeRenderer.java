package dev.taltenex.reawakening.omega.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.taltenex.reawakening.omega.BoomTubeEntity;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * The boom tube: an emblem (a bright core and turning rings) standing in
 * the air, with tunnel rings moving along the tube's axis.
 *
 * Every ring is drawn as a square with a front face and a reversed back
 * face, so it shows from either side.
 */
public class BoomTubeRenderer extends EntityRenderer<BoomTubeEntity> {

    private static final ResourceLocation CORE = ResourceLocation.fromNamespaceAndPath(
            "reawakening", "textures/effect/boom_core.png");
    private static final ResourceLocation RING = ResourceLocation.fromNamespaceAndPath(
            "reawakening", "textures/effect/boom_ring.png");
    private static final ResourceLocation CORE_RED = ResourceLocation.fromNamespaceAndPath(
            "reawakening", "textures/effect/boom_core_red.png");
    private static final ResourceLocation RING_RED = ResourceLocation.fromNamespaceAndPath(
            "reawakening", "textures/effect/boom_ring_red.png");

    private static final int TUNNEL_RINGS = 7;
    private static final float TUNNEL_DEPTH = 3.0F;

    public BoomTubeRenderer(EntityRendererProvider.Context context) {
        super(context);
        // No shadow is drawn under the tube.
        this.shadowRadius = 0.0F;
    }

    @Override
    public void render(BoomTubeEntity entity, float entityYaw, float partialTick,
            PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        float age = entity.tickCount + partialTick;
        // Grows in over the first 8 ticks with a cubic ease-out. At age 4, the linear 0.5 becomes
        // 1 - 0.5³ = 0.875, so scale = 1.6 × 0.875 = 1.4.
        float inBlend = Mth.clamp(age / 8.0F, 0.0F, 1.0F);
        inBlend = 1.0F - (1.0F - inBlend) * (1.0F - inBlend) * (1.0F - inBlend); // cubic out
        // Shrinks out over the last 8 ticks before life(), and stays 0 once age passes it.
        float outBlend = Mth.clamp((entity.life() - age) / 8.0F, 0.0F, 1.0F);
        float scale = 1.6F * inBlend * outBlend;
        // Also returns on the very first and very last frames, and after life() runs out, so
        // nothing is pushed for an invisible tube.
        if (scale <= 0.01F) return;

        poseStack.pushPose();
        // The whole tube is drawn 1.6 above the entity's origin.
        poseStack.translate(0.0, 1.6F, 0.0);
        // rotLerp takes the short way round the ±180° seam, so the tube doesn't spin a full turn
        // between two ticks.
        poseStack.mulPose(Axis.YP.rotationDegrees(
                -Mth.rotLerp(partialTick, entity.yRotO, entity.getYRot())));

        boolean red = entity.style() == BoomTubeEntity.RED;
        VertexConsumer coreBuf = buffer.getBuffer(RenderType.eyes(red ? CORE_RED : CORE));

        // the emblem: bright core flat, ring slow-turning over it
        square(poseStack, coreBuf, scale * 1.05F, 0.0F, 255, 255, 255, 0.0F);
        VertexConsumer ringBuf = buffer.getBuffer(RenderType.eyes(red ? RING_RED : RING));
        // pulse swings between 0.85 and 1.0, so ringC stays in 216..255.
        float pulse = 0.85F + 0.15F * Mth.sin(age * 2.9F);
        int ringC = (int) (255 * pulse);
        // The z steps of 0.02 and 0.04 keep the core and the two rings off one plane.
        square(poseStack, ringBuf, scale * 1.15F, age * 6.0F, ringC, ringC, 255, 0.02F);
        square(poseStack, ringBuf, scale * 1.05F, -age * 9.0F, 200, 230, 255, 0.04F);

        // tunnel rings: moving along the tube's axis, shrinking and
        // fading as they go
        for (int i = 0; i < TUNNEL_RINGS; i++) {
            // Each ring has its own phase i, and all advance by 0.09 per tick; the modulo wraps a
            // ring that reaches the far end back to the front. For i = 0 at age 10: 0.9 / 7 ≈
            // 0.13, so z ≈ 0.39.
            float t = ((i + age * 0.09F) % TUNNEL_RINGS) / TUNNEL_RINGS;
            float z = t * TUNNEL_DEPTH;
            // At the far end (t near 1) a ring is 45% of the emblem's size and its colour is near
            // 0.
            float ringScale = scale * (1.0F - 0.55F * t);
            int c = (int) (255 * (1.0F - t) * pulse);
            // Negative z puts the tunnel behind the emblem.
            square(poseStack, ringBuf, ringScale, age * 3.0F + i * 40.0F, c, c, c, -z);
        }

        poseStack.popPose();
        // Called after popPose, so the base render gets the pose as it was passed in.
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /** A square of half-size h, spun about z and offset along z, drawn as
     *  one front face and one reversed back face. */
    static void square(PoseStack poseStack, VertexConsumer buf, float h, float rotDeg,
            int r, int g, int b, float z) {
        poseStack.pushPose();
        poseStack.translate(0.0, 0.0, z);
        poseStack.mulPose(Axis.ZP.rotationDegrees(rotDeg));
        PoseStack.Pose pose = poseStack.last();
        // x, y, u, v per corner
        float[][] corner = {
                {-h, -h, 0, 1}, {h, -h, 1, 1}, {h, h, 1, 0}, {-h, h, 0, 0}
        };
        // The reversed order flips the winding, so the back face is the one that faces the other
        // way.
        for (float[] c : corner) vertex(pose, buf, c[0], c[1], c[2], c[3], r, g, b);
        // ...and the same corners reversed give the back face
        for (int i = 3; i >= 0; i--) vertex(pose, buf, corner[i][0], corner[i][1],
                corner[i][2], corner[i][3], r, g, b);
        poseStack.popPose();
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer buf, float x, float y,
            float u, float v, int r, int g, int b) {
        // Always full bright, whatever packedLight is, with the normal fixed at +z.
        buf.addVertex(pose, x, y, 0.0F).setColor(r, g, b, 255).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT)
                .setNormal(pose, 0.0F, 0.0F, 1.0F);
    }

    @Override
    public boolean shouldRender(BoomTubeEntity entity, Frustum frustum,
            double camX, double camY, double camZ) {
        // never culled
        return true;
    }

    @Override
    public ResourceLocation getTextureLocation(BoomTubeEntity entity) {
        return CORE;
    }
}
