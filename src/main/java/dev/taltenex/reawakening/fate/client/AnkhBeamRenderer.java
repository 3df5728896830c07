package dev.taltenex.reawakening.fate.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.taltenex.reawakening.fate.ankh.AnkhBeamEntity;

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
 * The Ankh's beam: crossed, slowly turning ribbons of golden light from the entity along its
 * {@code direction()} for {@code length()} blocks, {@code width()} wide, with a white-hot core.
 * It flares in over the first ticks, then thins and fades out across {@link AnkhBeamEntity#LIFE}.
 */
public final class AnkhBeamRenderer extends EntityRenderer<AnkhBeamEntity> {

    /** Ticks the beam takes to swell to full width. */
    private static final float SWELL = 2f;
    private static final int PLANES = 3;

    public AnkhBeamRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public boolean shouldRender(AnkhBeamEntity e, Frustum f, double x, double y, double z) {
        // Always drawn, since the ribbon runs up to length() blocks from the entity, beyond what
        // culling by its own box would keep.
        return true;
    }

    @Override
    public void render(AnkhBeamEntity beam, float yaw, float pt, PoseStack pose,
                       MultiBufferSource buf, int light) {
        float t = beam.tickCount + pt;
        float life = Mth.clamp(t / AnkhBeamEntity.LIFE, 0, 1);
        // Fades quadratically: 0.75 at half life, 0 at LIFE.
        float fade = 1f - life * life;
        if (fade <= 0) return;
        // For example, with width 2, after the swell and at half life, the half-width is 2 * 0.5 *
        // 1 * 0.75 = 0.75.
        float half = beam.width() * 0.5f * Mth.clamp(t / SWELL, 0, 1) * (1f - 0.5f * life);
        float length = beam.length();

        pose.pushPose();
        // turn local +z onto the beam's direction
        pose.mulPose(Axis.YP.rotationDegrees(-beam.getYRot()));
        pose.mulPose(Axis.XP.rotationDegrees(beam.getXRot()));
        // The eyes type draws full bright, and fade dims the colour channels while alpha stays 1.
        VertexConsumer c = buf.getBuffer(RenderType.eyes(GlyphRenderer.BEAM));
        for (int i = 0; i < PLANES; i++) {
            pose.pushPose();
            // Three planes spread over 180 degrees (0, 60, 120) and spin 9 degrees a tick;
            // double-sided ribbons need no more than a half turn.
            pose.mulPose(Axis.ZP.rotationDegrees(i * 180f / PLANES + t * 9f));
            ribbon(c, pose.last(), half, length, 1f * fade, 0.72f * fade, 0.22f * fade);
            // The core is 35% of the full width and nearly white.
            ribbon(c, pose.last(), half * 0.35f, length, 1f * fade, 0.96f * fade, 0.82f * fade);
            pose.popPose();
        }
        pose.popPose();
        super.render(beam, yaw, pt, pose, buf, light);
    }

    /** One ribbon along +z in the x-z plane, faced both ways so it reads from either side. */
    private static void ribbon(VertexConsumer c, PoseStack.Pose m, float hw, float len,
                               float r, float g, float b) {
        // Both windings are emitted, so one of them survives back-face culling from either side.
        for (float side : new float[]{1f, -1f}) {
            v(c, m, -hw * side, 0, 0, 0, r, g, b, side);
            v(c, m, -hw * side, len, 0, 1, r, g, b, side);
            v(c, m, hw * side, len, 1, 1, r, g, b, side);
            v(c, m, hw * side, 0, 1, 0, r, g, b, side);
        }
    }

    private static void v(VertexConsumer c, PoseStack.Pose m, float x, float z, float u, float vv,
                          float r, float g, float b, float ny) {
        // The normal's y follows the side, so each winding faces its own way.
        c.addVertex(m, x, 0, z).setColor(r, g, b, 1f).setUv(u, vv)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT)
                .setNormal(m, 0, ny, 0);
    }

    @Override
    public ResourceLocation getTextureLocation(AnkhBeamEntity beam) {
        return GlyphRenderer.BEAM;
    }
}
