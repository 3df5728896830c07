/*
 * Draws each BreathEntity as textured, full-bright quads: rings and a glyph laid flat on the
 * ground and turning slowly, plus a glowing ankh above that rises into place and bobs. Everything
 * is scaled by one fade factor computed from tickCount, the partial tick and the entity's synced
 * life. As a result the visuals ramp in over the first 10 ticks and out over the last FADE ticks
 * before the server discards the entity. Every vertex goes through the shared helper v.
 */
package dev.taltenex.reawakening.fate.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.taltenex.reawakening.fate.breath.BreathEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/** The Life Breath sanctuary: pulsing green ground rings, a revolving glyph,
 *  and an ankh hanging above the centre. Fades in and out with its life. */
public final class BreathRenderer extends EntityRenderer<BreathEntity> {

    static final ResourceLocation SOFT =
            ResourceLocation.fromNamespaceAndPath("reawakening", "textures/fx/soft_glow.png");
    private static final float ANKH = 5f;
    private static final float HOVER = 1f;

    public BreathRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public boolean shouldRender(BreathEntity e, Frustum f, double x, double y, double z) {
        // Frustum culling is skipped, so the disc and ankh still draw when the entity's own
        // position is off screen.
        return true;
    }

    @Override
    public void render(BreathEntity entity, float yaw, float pt, PoseStack pose,
                       MultiBufferSource buf, int light) {
        float t = entity.tickCount + pt;
        // Fade-in over ticks 0 to 10, multiplied by fade-out over the last 12. With life 160, t 5
        // gives 0.5, t 100 gives 1, and t 154 gives (160 - 154) / 12 = 0.5.
        float fade = Mth.clamp(t / 10f, 0, 1) * Mth.clamp((entity.life() - t) / BreathEntity.FADE, 0, 1);
        // Nothing is drawn once t reaches the synced life.
        if (fade <= 0) return;
        float r = (float) BreathEntity.RADIUS;
        // Oscillates between 0.7 and 1.0.
        float pulse = 0.85f + 0.15f * Mth.sin(t * 0.15f);

        // Ground: pulsing ring, soft green fill and a glyph, slowly revolving
        pose.pushPose();
        // Lifted slightly so the quads sit above the ground surface instead of fighting with it.
        pose.translate(0, 0.05, 0);
        pose.mulPose(Axis.YP.rotationDegrees(t * 0.8f));
        var ec = buf.getBuffer(RenderType.eyes(GlyphRenderer.RING));
        // These quads use alpha 1, so fade and pulse dim the colour itself. The glyph quad below
        // fades through its alpha instead.
        flat(ec, pose.last(), r * 1.04f, 0.25f * fade * pulse, 1f * fade * pulse, 0.4f * fade * pulse);
        flat(ec, pose.last(), r * 0.72f, 0.08f * fade, 0.4f * fade, 0.15f * fade);
        flat(buf.getBuffer(RenderType.eyes(SOFT)), pose.last(), r, 0.05f * fade, 0.28f * fade, 0.1f * fade);
        flat(buf.getBuffer(RenderType.entityTranslucentEmissive(GlyphRenderer.GLYPH)),
                pose.last(), r * 0.6f, 0.55f, 1f, 0.6f, 0.35f * fade);
        pose.popPose();

        // The ankh: rises into place, bobs gently and turns slowly
        float hover = HOVER * Mth.clamp(t / 12f, 0, 1) + 0.2f * Mth.sin(t * 0.08f);
        pose.pushPose();
        pose.translate(0, hover + 2.5, 0);
        pose.mulPose(Axis.YP.rotationDegrees(t * 1.5f));
        upright(buf.getBuffer(RenderType.eyes(SOFT)), pose.last(), ANKH * 0.85f,
                0.15f * fade * pulse, 0.75f * fade * pulse, 0.3f * fade * pulse);
        // The ankh sprite has a half-size of 2.5, drawn in front of a soft glow with a half-size
        // of 4.25.
        upright(buf.getBuffer(RenderType.entityTranslucentEmissive(AnkhBoltRenderer.ANKH)),
                pose.last(), ANKH * 0.5f, 1f, 1f, 1f, fade);
        pose.popPose();

        super.render(entity, yaw, pt, pose, buf, light);
    }

    private static void flat(VertexConsumer c, PoseStack.Pose m,
                              float s, float cr, float cg, float cb) {
        flat(c, m, s, cr, cg, cb, 1f);
    }

    private static void flat(VertexConsumer c, PoseStack.Pose m,
                              float s, float cr, float cg, float cb, float a) {
        // A horizontal square from -s to s on x and z, with full 0 to 1 UVs and an upward normal.
        v(c, m, -s, 0, -s, 0, 0, cr, cg, cb, a, 0, 1, 0);
        v(c, m, -s, 0, s, 0, 1, cr, cg, cb, a, 0, 1, 0);
        v(c, m, s, 0, s, 1, 1, cr, cg, cb, a, 0, 1, 0);
        v(c, m, s, 0, -s, 1, 0, cr, cg, cb, a, 0, 1, 0);
    }

    private static void upright(VertexConsumer c, PoseStack.Pose m,
                                 float s, float cr, float cg, float cb) {
        upright(c, m, s, cr, cg, cb, 1f);
    }

    private static void upright(VertexConsumer c, PoseStack.Pose m,
                                 float s, float cr, float cg, float cb, float a) {
        // Two passes with x mirrored and the normal flipped give a front and a back face, so the
        // ankh is visible from either side as it turns.
        for (float side : new float[]{1, -1}) {
            v(c, m, -s * side, -s, 0, 0, 1, cr, cg, cb, a, 0, 0, side);
            v(c, m, s * side, -s, 0, 1, 1, cr, cg, cb, a, 0, 0, side);
            v(c, m, s * side, s, 0, 1, 0, cr, cg, cb, a, 0, 0, side);
            v(c, m, -s * side, s, 0, 0, 0, cr, cg, cb, a, 0, 0, side);
        }
    }

    private static void v(VertexConsumer c, PoseStack.Pose m,
                           float x, float y, float z, float u, float vv,
                           float cr, float cg, float cb, float a,
                           float nx, float ny, float nz) {
        // 0xF000F0 packs maximum block and sky light, so the quads ignore the world's lighting.
        c.addVertex(m, x, y, z).setColor(cr, cg, cb, a).setUv(u, vv)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(0xF000F0).setNormal(m, nx, ny, nz);
    }

    @Override
    public ResourceLocation getTextureLocation(BreathEntity e) {
        // Returns the ankh texture, although render() chooses its own textures for each quad.
        return AnkhBoltRenderer.ANKH;
    }
}
