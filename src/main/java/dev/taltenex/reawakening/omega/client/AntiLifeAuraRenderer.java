package dev.taltenex.reawakening.omega.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLivingEvent;

/**
 * Registered on the client only.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class AntiLifeAuraRenderer {
    private static final ResourceLocation AURA =
            ResourceLocation.fromNamespaceAndPath("reawakening", "textures/effect/anti_life_aura.png");
    /** Segments in each flame cylinder wall. */
    private static final int SEGMENTS = 18;

    private AntiLifeAuraRenderer() {}

    /**
     * Flames are nested UV-scrolled cylinders sized from the entity's bounding box,
     * drawn for thralls and for entities in an active burst.
     */
    @SubscribeEvent
    public static void onRender(RenderLivingEvent.Post<?, ?> e) {
        LivingEntity entity = e.getEntity();
        float pt = e.getPartialTick();
        long gameTime = entity.level().getGameTime();
        float burstAge = AntiLifeClient.burstAge(entity, gameTime, pt);
        boolean thrall = AntiLifeClient.isThrall(entity);
        // Nothing is drawn unless the entity is a thrall or has a burst within BURST_TICKS.
        if (!thrall && burstAge < 0) return;

        // The partial tick keeps the scroll and pulses smooth between game ticks.
        float time = gameTime + pt;
        float w = entity.getBbWidth();
        float h = entity.getBbHeight();
        PoseStack pose = e.getPoseStack();
        MultiBufferSource buffers = e.getMultiBufferSource();

        if (thrall) {
            boolean dying = FadingThralls.has(entity);
            // Fading thralls flicker between 0.25 and 1.0. Others pulse gently between 0.6 and
            // 1.0.
            float intensity = dying
                    ? 0.25F + 0.75F * Math.abs(Mth.sin(time * 0.45F)) * (0.7F + 0.3F * Mth.sin(time * 1.7F))
                    : 0.8F + 0.2F * Mth.sin(time * 0.25F);
            VertexConsumer vc = buffers.getBuffer(RenderType.eyes(AURA));

            // Bright body column — flame wraps close around the frame.
            flames(pose, vc, 0, w * 0.62F + 0.12F, h * 1.15F, time, (int) (170 * intensity));
            // Inner wall, spinning faster in the other direction.
            flames(pose, vc, 0, w * 0.50F + 0.08F, h * 0.9F, -time * 1.3F, (int) (120 * intensity));

            // Rings climbing the body, fading in and out as they rise.
            for (int i = 0; i < 3; i++) {
                // Three rings are a third of a cycle apart. phase stays in [0, 1) while time is
                // non-negative.
                float phase = (time * 0.018F + i / 3.0F) % 1.0F;
                // sin(phase·π) makes a ring invisible at the bottom and top of its climb and
                // brightest halfway up. The ring also narrows by 30% as it rises.
                flames(pose, vc, phase * h * 1.1F,
                        (w * 0.62F + 0.22F) * (1.0F - 0.3F * phase),
                        0.10F + h * 0.08F, time * 2.0F,
                        (int) (230 * Mth.sin(phase * Mth.PI) * intensity));
            }

            // A tall cowl swaying at the shoulders.
            float sway = 0.75F + 0.25F * Mth.sin(time * 0.9F) * Mth.sin(time * 0.37F);
            flames(pose, vc, h * 0.75F,
                    w * 0.28F + 0.06F, h * 0.65F * sway, time * 1.7F, (int) (150 * sway));

            // Fading thralls: a repeating ring above the head that shrinks and fades.
            if (dying) {
                // Repeats every 20 ticks. shot runs 0→1, the radius shrinks to 30% and alpha falls
                // from 255 to 0.
                float shot = (time % 20.0F) / 20.0F;
                flames(pose, vc, h + 0.25F,
                        (w * 0.9F + 0.5F) * (1.0F - 0.7F * shot), 0.12F,
                        time * 3.0F, (int) (255 * (1.0F - shot)));
            }
        }

        if (burstAge >= 0) {
            // Death bloom: wall shoots up from below and detonates outward.
            float t = burstAge / AntiLifeClient.BURST_TICKS;
            float ease = 1.0F - (1.0F - t) * (1.0F - t);
            // At t = 1 alpha is 0, and flames skips that wall.
            int alpha = (int) (255 * (1.0F - t));
            VertexConsumer vc = buffers.getBuffer(RenderType.eyes(AURA));
            flames(pose, vc, 0,
                    (w * 0.40F + 0.10F) * (1.0F - 0.5F * t),
                    h * (1.4F + 2.0F * ease), time * 3.0F, alpha);
            flames(pose, vc, ease * h * 1.3F,
                    (w * 0.7F + 0.3F) * (1.0F + 0.4F * ease),
                    0.15F + h * 0.1F, time * 3.0F, alpha);
        }
    }

    /**
     * One open cylinder wall in entity space, drawn with both windings so it
     * shows from inside too. The V scroll climbs the flame texture over time.
     */
    private static void flames(PoseStack pose, VertexConsumer vc, float y, float radius,
                               float height, float time, int alpha) {
        // Walls at alpha 2 or below are too faint to draw and are skipped.
        if (alpha <= 2) return;
        pose.pushPose();
        pose.translate(0, y, 0);
        PoseStack.Pose last = pose.last();
        float v = time * 0.045F;
        for (int i = 0; i < SEGMENTS; i++) {
            // Example: with 18 segments each quad spans 20 degrees.
            double a0 = Math.PI * 2.0 * i / SEGMENTS;
            double a1 = Math.PI * 2.0 * (i + 1) / SEGMENTS;
            float x0 = (float) Math.cos(a0) * radius, z0 = (float) Math.sin(a0) * radius;
            float x1 = (float) Math.cos(a1) * radius, z1 = (float) Math.sin(a1) * radius;
            // U wraps the texture three times around the cylinder.
            float u0 = (float) i / SEGMENTS * 3.0F, u1 = (float) (i + 1) / SEGMENTS * 3.0F;
            // V grows with time, so the texture scrolls along the wall.
            float vt = 1.0F + v, vb = v;
            // Each entry is x, y, z, u, v and a brightness factor. The factor is 1 at the base and
            // 0 at the top, so the wall darkens toward its upper edge.
            float[][] ring = {
                    {x0, 0, z0, u0, vt, 1}, {x1, 0, z1, u1, vt, 1},
                    {x1, height, z1, u1, vb, 0}, {x0, height, z0, u0, vb, 0}};
            // Front face; back face is the reverse winding with the same colors.
            for (float[] vtx : ring) flameVertex(last, vc, vtx, alpha);
            // Reversed order gives the back face, so the wall shows from inside.
            for (int j = 3; j >= 0; j--) flameVertex(last, vc, ring[j], alpha);
        }
        pose.popPose();
    }

    private static void flameVertex(PoseStack.Pose last, VertexConsumer vc, float[] vtx, int alpha) {
        // alpha scales the RGB brightness. The vertex alpha stays at 255.
        int c = (int) (alpha * vtx[5]);
        // 0xF000F0 is full block and sky light, so the flames ignore world lighting.
        vc.addVertex(last, vtx[0], vtx[1], vtx[2]).setColor(c, c, c, 255)
                .setUv(vtx[3], vtx[4]).setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(0xF000F0).setNormal(last, 0, 1, 0);
    }
}
