/*
 * Each frame, render works out the glyph's alpha and size from one of four phases (erupting,
 * fading, appearing, steady). It draws the sigil and its ring in a pose spun about the vertical
 * axis. During an eruption, pillar then adds a burst ring and light columns in an unrotated pose.
 * The sigil goes through the alpha-blended emissive pass with a fixed warm tint, while the rings
 * and columns go through the eyes pass with alpha fixed at 1 and are faded by scaling their color.
 */
package dev.taltenex.reawakening.fate.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.taltenex.reawakening.fate.glyph.GlyphEntity;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * The Glyph of Osiris in the world: a flat, slowly turning sigil on the ground
 * with a glowing ring around it. While erupting it swells, throws out a burst
 * ring and raises spinning pillars of light.
 */
public final class GlyphRenderer extends EntityRenderer<GlyphEntity> {
    static final ResourceLocation GLYPH =
            ResourceLocation.fromNamespaceAndPath("reawakening",
                    "textures/fx/glyph_of_osiris.png");
    static final ResourceLocation BEAM =
            ResourceLocation.fromNamespaceAndPath("reawakening",
                    "textures/fx/beam_glow.png");
    static final ResourceLocation RING =
            ResourceLocation.fromNamespaceAndPath("reawakening",
                    "textures/fx/glyph_ring.png");

    private static final float PILLAR_HEIGHT = 9.0F;

    public GlyphRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(GlyphEntity g, float yaw, float partialTick, PoseStack pose,
                       MultiBufferSource bufferSource, int packedLight) {
        // age counts in fractional ticks, so the spin and pulses move smoothly between ticks.
        float age = g.tickCount + partialTick;
        float b = g.boost();
        float size = 1.8F;
        float alpha;
        int erupt = g.eruptTicks();
        if (erupt > 0) {
            // t rises from 0 as the eruption goes on; at t = 0.5, alpha is 0.75 and size is
            // 1.8·b·1.125 ≈ 2.03·b.
            float t = (erupt + partialTick) / GlyphEntity.PILLAR;
            alpha = 1F - t * t;                       // holds, then unravels
            size *= b * (1F + 0.25F * t);
        } else if (g.fadeTicks() > 0) {
            // Alpha falls linearly over 10 ticks from 0.8. At fadeTicks = 5 it is 0.5·0.8 = 0.4,
            // and max clamps it to 0 past 10 ticks.
            alpha = Math.max(0F, 1F - (g.fadeTicks() + partialTick)
                    / 10F) * 0.8F;
        } else if (age < 20F) {
            // At age 10, alpha is 0.525 and size is 1.8·0.8 = 1.44. By age 20 they reach 0.8 and
            // the full 1.8.
            alpha = 0.25F + 0.55F * (age / 20F);       // bleeds in
            size *= 0.6F + 0.4F * (age / 20F);
        } else {
            // Alpha breathes between 0.55 and 0.95, with a period of 2π/0.15 ≈ 42 ticks.
            alpha = 0.75F + 0.2F * Mth.sin(age * 0.15F);
        }

        pose.pushPose();
        // The quads are lifted slightly above the block surface so they do not z-fight with the
        // ground.
        pose.translate(0, 0.03, 0);
        // The sigil turns 1.5° per tick on top of the entity's yaw, which is 30° per second.
        pose.mulPose(Axis.YP.rotationDegrees(g.getYRot() + age * 1.5F));
        flat(bufferSource.getBuffer(RenderType.entityTranslucentEmissive(GLYPH)),
                pose.last(), size, alpha);
        // a power ring around the glyph, orange-gold and breathing with the rest
        float ringAlpha = 0.35F * alpha * (0.7F + 0.3F * Mth.sin(age * 0.2F));
        // The eyes pass ignores the vertex alpha (glowVertex sets it to 1), so ringAlpha scales
        // the color instead. A ring at 0.5 becomes color (0.5, 0.39, 0.15), and the ring is drawn
        // 1.12 times the sigil's size.
        ringQuad(bufferSource.getBuffer(RenderType.eyes(RING)), pose.last(), size * 1.12F,
                ringAlpha, ringAlpha * 0.78F, ringAlpha * 0.3F);
        // Popping here keeps the pillars out of the sigil's spin; they apply their own rotation.
        pose.popPose();

        if (erupt > 0) pillar(g, erupt + partialTick, b, pose, bufferSource);
        // super.render draws whatever the base renderer adds, such as a name tag.
        super.render(g, yaw, partialTick, pose, bufferSource, packedLight);
    }

    /** Four crossed, spinning columns of light rising from the glyph. */
    private void pillar(GlyphEntity g, float eruptAge, float b,
                        PoseStack pose, MultiBufferSource bufferSource) {
        // This is the same progress value render uses; fade is quadratic, so t = 0.5 leaves a
        // quarter of the brightness.
        float t = eruptAge / GlyphEntity.PILLAR;
        float fade = (1F - t) * (1F - t);
        // bursting power rings at the base while the pillars climb
        float ringT = Math.min(1F, eruptAge / 8F);
        if (ringT < 1F) {
            // At eruptAge 4, ringT is 0.5: the size is 1.8·b·1.7 ≈ 3.06·b and the brightness is
            // 0.5, shrinking to nothing at tick 8.
            float ringSize = 1.8F * b * (0.6F + 2.2F * ringT);
            float ringAlpha = (1F - ringT);
            pose.pushPose();
            // The burst ring sits at 0.06, above the sigil at 0.03, so the two do not z-fight.
            pose.translate(0, 0.06, 0);
            ringQuad(bufferSource.getBuffer(RenderType.eyes(RING)), pose.last(), ringSize,
                    1F * ringAlpha, 0.80F * ringAlpha, 0.35F * ringAlpha);
            pose.popPose();
        }

        // The columns reach full height (9·b) within the first 3 ticks; at tick 1.5 they are half
        // height.
        float height = PILLAR_HEIGHT * b * Math.min(1F, eruptAge / 3F);
        // The half-width narrows from 1.8·b·1.15 ≈ 2.07·b at t = 0 to 1.8·b·0.3 = 0.54·b at t = 1.
        float width = 1.8F * b * (1.15F - 0.85F * t);
        VertexConsumer columns = bufferSource.getBuffer(RenderType.eyes(BEAM));
        // Four planes 45° apart through the same axis make an eight-pointed star, which spins at
        // 6° per tick.
        for (int i = 0; i < 4; i++) {
            pose.pushPose();
            pose.mulPose(Axis.YP.rotationDegrees(i * 45F + eruptAge * 6F));
            // A wide amber column is drawn first, then a core 0.4 as wide and 10% taller in a
            // brighter, near-white color.
            upright(columns, pose.last(), width, height,
                    1F * fade, 0.72F * fade, 0.25F * fade);
            // bright core
            upright(columns, pose.last(), width * 0.4F, height * 1.1F,
                    1F * fade, 0.95F * fade, 0.80F * fade);
            pose.popPose();
        }
    }

    /**
     * A horizontal square of side 2·s centred on the origin, with a normal facing up and the whole
     * texture mapped once.
     */
    private static void ringQuad(VertexConsumer c, PoseStack.Pose last, float s,
                                 float r, float g, float b) {
        glowVertex(c, last, -s, 0, -s, 0, 0, r, g, b, 0, 1, 0);
        glowVertex(c, last, -s, 0, s, 0, 1, r, g, b, 0, 1, 0);
        glowVertex(c, last, s, 0, s, 1, 1, r, g, b, 0, 1, 0);
        glowVertex(c, last, s, 0, -s, 1, 0, r, g, b, 0, 1, 0);
    }

    /** A full-bright vertex on the eyes pass: color plus glow, nothing else. */
    private static void glowVertex(VertexConsumer c, PoseStack.Pose last,
                                   float x, float y, float z, float u, float v,
                                   float r, float g, float b, float nx, float ny, float nz) {
        c.addVertex(last, x, y, z)
                .setColor(r, g, b, 1f)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(LightTexture.FULL_BRIGHT)
                .setNormal(last, nx, ny, nz);
    }

    /** A beam facing two ways, so it reads from either side. */
    private static void upright(VertexConsumer c, PoseStack.Pose last,
                                float hw, float h, float r, float g, float b) {
        // Each quad is emitted twice, mirrored in x with the normal flipped, so face culling
        // always leaves one facing the viewer. The top vertices are black, so on the additive eyes
        // pass each column fades out toward its top.
        for (float side : new float[]{1f, -1f}) {
            glowVertex(c, last, -hw * side, 0, 0, 0, 0, r, g, b, 0, 0, side);
            glowVertex(c, last, hw * side, 0, 0, 1, 0, r, g, b, 0, 0, side);
            glowVertex(c, last, hw * side, h, 0, 1, 1, 0, 0, 0, 0, 0, side);
            glowVertex(c, last, -hw * side, h, 0, 0, 1, 0, 0, 0, 0, 0, side);
        }
    }

    /**
     * This is the same square as ringQuad, but on the alpha-blended pass, with alpha a carrying
     * the fade.
     */
    private static void flat(VertexConsumer c, PoseStack.Pose last, float s, float a) {
        vertex(c, last, -s, 0, -s, 0, 0, a, 0, 1, 0);
        vertex(c, last, -s, 0, s, 0, 1, a, 0, 1, 0);
        vertex(c, last, s, 0, s, 1, 1, a, 0, 1, 0);
        vertex(c, last, s, 0, -s, 1, 0, a, 0, 1, 0);
    }

    private static void vertex(VertexConsumer c, PoseStack.Pose last,
                               float x, float y, float z, float u, float v,
                               float a, float nx, float ny, float nz) {
        c.addVertex(last, x, y, z)
                .setColor(1f, 0.85f, 0.45f, a)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(LightTexture.FULL_BRIGHT)
                .setNormal(last, nx, ny, nz);
    }

    /**
     * This is the texture the sigil itself is drawn with.
     */
    @Override
    public ResourceLocation getTextureLocation(GlyphEntity entity) {
        return GLYPH;
    }
}
