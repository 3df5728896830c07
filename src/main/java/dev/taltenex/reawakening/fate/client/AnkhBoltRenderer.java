/*
 * Each bolt is drawn as two camera-facing squares built by quad and v: first a larger glow square
 * in the eyes render type with BreathRenderer's soft texture, then the ankh itself in a
 * translucent emissive type over it. Both squares share one pose, pushed before and popped after,
 * so the camera turn and the seeker's spin stay out of the base renderer's pass.
 */
package dev.taltenex.reawakening.fate.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.taltenex.reawakening.fate.ankh.AnkhBoltEntity;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * An Ankh bolt in flight: a full-bright golden ankh turned to the camera over a soft glow.
 * Seekers read apart: a smaller, white-hot ankh that spins, with a brighter, pulsing halo.
 */
public final class AnkhBoltRenderer extends EntityRenderer<AnkhBoltEntity> {

    static final ResourceLocation ANKH =
            ResourceLocation.fromNamespaceAndPath("reawakening", "textures/fx/ankh.png");

    private static final float SIZE = 0.35f;
    private static final float SEEKER_SIZE = 0.28f;

    public AnkhBoltRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public void render(AnkhBoltEntity bolt, float yaw, float pt, PoseStack pose,
                       MultiBufferSource buf, int light) {
        float t = bolt.tickCount + pt;
        boolean seeker = bolt.seeker();
        pose.pushPose();
        // The squares lie in the x-y plane, so turning by the camera's orientation keeps them
        // facing the viewer from any angle.
        pose.mulPose(entityRenderDispatcher.cameraOrientation());
        if (seeker) {
            // At 12 degrees per tick the seeker makes a full turn every 30 ticks.
            pose.mulPose(Axis.ZP.rotationDegrees(t * 12f));
            // The pulse swings between 0.5 and 1.0 and scales the halo's tint.
            float pulse = 0.75f + 0.25f * Mth.sin(t * 0.9f);
            // The halo's half-size is 0.28 × 2.6 ≈ 0.73 blocks, close to the plain glow's 0.35 × 2
            // = 0.7, so the smaller seeker ankh keeps a halo of about the same size.
            quad(buf.getBuffer(RenderType.eyes(BreathRenderer.SOFT)), pose.last(), SEEKER_SIZE * 2.6f,
                    0.9f * pulse, 0.85f * pulse, 0.6f * pulse);
            quad(buf.getBuffer(RenderType.entityTranslucentEmissive(ANKH)), pose.last(), SEEKER_SIZE,
                    1f, 0.97f, 0.88f);
        } else {
            quad(buf.getBuffer(RenderType.eyes(BreathRenderer.SOFT)), pose.last(), SIZE * 2f,
                    0.45f, 0.32f, 0.08f);
            quad(buf.getBuffer(RenderType.entityTranslucentEmissive(ANKH)), pose.last(), SIZE,
                    1f, 0.8f, 0.3f);
        }
        pose.popPose();
        super.render(bolt, yaw, pt, pose, buf, light);
    }

    /** A square of half-size {@code s} in the view plane, lit full bright. */
    private static void quad(VertexConsumer c, PoseStack.Pose m, float s, float r, float g, float b) {
        // The v coordinate is 1 on the lower edge and 0 on the upper one, so the texture stands
        // upright.
        v(c, m, -s, -s, 0, 1, r, g, b);
        v(c, m, s, -s, 1, 1, r, g, b);
        v(c, m, s, s, 1, 0, r, g, b);
        v(c, m, -s, s, 0, 0, r, g, b);
    }

    private static void v(VertexConsumer c, PoseStack.Pose m, float x, float y, float u, float vv,
                          float r, float g, float b) {
        // The light is fixed at full bright rather than taken from render's light value, so the
        // bolt looks the same in darkness.
        c.addVertex(m, x, y, 0).setColor(r, g, b, 1f).setUv(u, vv)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT)
                .setNormal(m, 0, 1, 0);
    }

    @Override
    public ResourceLocation getTextureLocation(AnkhBoltEntity bolt) {
        return ANKH;
    }
}
