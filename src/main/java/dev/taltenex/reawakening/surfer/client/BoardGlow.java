/*
 * Draws a single textured quad across the board at height Y, as two faces with opposite winding
 * and normals so it shows from above and below. It uses the eyes render type on the board texture
 * at full brightness. Brightness comes from intensity times a pulse driven by the wall clock, and
 * is written into the colour channels.
 */
package dev.taltenex.reawakening.surfer.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.Util;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;

/**
 * A pulsing emissive quad across the board, drawn on both faces with
 * {@code eyes()} so lighting never dims it.
 */
final class BoardGlow {
    /**
     * A texel origin in the board texture. W and D serve as both pixel size and texel size, so the
     * quad maps the texture one to one.
     */
    private static final float U0 = 64.0F, V0 = 0.0F, W = 20.0F, D = 47.0F;
    /**
     * The quad spans x from -10 to 10 and z from -28 to 19 at y 26.6, in board pixels.
     */
    private static final float X0 = -10.0F, Z0 = -28.0F, Y = 26.6F;

    private BoardGlow() {}

    static void draw(PoseStack pose, MultiBufferSource buffer, float intensity) {
        // Based on Util.getMillis, so the pulse runs between 0.8 and 1.0 whatever the tick rate.
        float pulse = 0.9F + 0.1F * Mth.sin(Util.getMillis() * 0.006F);
        // With intensity 1 and pulse 0.9 this gives 229; the clamp covers intensity above 1.
        int a = Mth.clamp((int) (255.0F * intensity * pulse), 0, 255);
        PoseStack.Pose last = pose.last();
        VertexConsumer vc = buffer.getBuffer(RenderType.eyes(SurfBoardModel.TEXTURE));
        // Pixels divided by 16 give block units, so x0 is -0.625 and x1 is 0.625.
        float x0 = X0 / 16.0F, x1 = (X0 + W) / 16.0F;
        float z0 = Z0 / 16.0F, z1 = (Z0 + D) / 16.0F, y = Y / 16.0F;
        // UVs are normalised by the texture size: u runs from 0.5 to 0.65625 and v from 0 to
        // 47/64.
        float u0 = U0 / SurfBoardModel.TEX_W, u1 = (U0 + W) / SurfBoardModel.TEX_W;
        float v0 = V0 / SurfBoardModel.TEX_H, v1 = (V0 + D) / SurfBoardModel.TEX_H;
        // Upper face, wound one way, with normal +Y.
        vertex(last, vc, x0, y, z0, u0, v0, a, 1);
        vertex(last, vc, x1, y, z0, u1, v0, a, 1);
        vertex(last, vc, x1, y, z1, u1, v1, a, 1);
        vertex(last, vc, x0, y, z1, u0, v1, a, 1);
        // The same corners in reverse order with normal -Y form the underside face.
        vertex(last, vc, x0, y, z1, u0, v1, a, -1);
        vertex(last, vc, x1, y, z1, u1, v1, a, -1);
        vertex(last, vc, x1, y, z0, u1, v0, a, -1);
        vertex(last, vc, x0, y, z0, u0, v0, a, -1);
    }

    private static void vertex(PoseStack.Pose last, VertexConsumer vc,
                               float x, float y, float z, float u, float v, int a, float nY) {
        // The brightness value goes into all three colour channels while alpha stays 255.
        vc.addVertex(last, x, y, z).setColor(a, a, a, 255).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(LightTexture.FULL_BRIGHT).setNormal(last, 0.0F, nY, 0.0F);
    }
}
