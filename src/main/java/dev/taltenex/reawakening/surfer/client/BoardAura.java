/*
 * Draws the board part again as two enlarged energySwirl shells to make the flight aura. draw
 * turns board visibility and speed into an amount, skips when it is negligible, and derives
 * flicker, texture scroll and a breathing scale from time. It then calls shell twice: a blue inner
 * shell and a dimmer violet outer shell that scrolls the other way on u. shell tints the colour,
 * scales the part about a fixed centre and renders it full-bright.
 */
package dev.taltenex.reawakening.surfer.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;

/**
 * Flight aura: the board model redrawn as scaled-up {@code energySwirl}
 * shells with a scrolling texture, brighter and faster with speed.
 */
final class BoardAura {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "reawakening", "textures/entity/surfer/flight_aura.png");

    /** The scale centre, in board pixels. */
    private static final float CX = 0.0F, CY = 25.0F, CZ = -4.5F;

    private BoardAura() {}

    static void draw(ModelPart board, PoseStack pose, MultiBufferSource buffer,
                     float time, float boardA, float speed) {
        // With boardA 1, speed 0 gives 0.5 and speed 1 gives 1.0, so a standing board still shows
        // half the aura.
        float amount = boardA * (0.5F + 0.5F * speed);
        // Skips both shells once the board has nearly faded out.
        if (amount <= 0.01F) return;
        // The sine terms keep flicker between 0.65 and 1.05.
        float flicker = 0.85F + 0.15F * Mth.sin(time * 0.21F) + 0.05F * Mth.sin(time * 0.67F);
        // Texture scroll speeds up with speed; the outer shell breathes slightly.
        float scroll = time * (1.0F + 1.5F * speed);
        // Breathe stays between 0.97 and 1.03 and scales only the outer shell.
        float breathe = 1.0F + 0.03F * Mth.sin(time * 0.15F);
        // Two counter-swirling shells of the same texture.
        shell(board, pose, buffer, scroll * 0.011F, scroll * 0.017F, 1.08F,
                1.5F, 1.04F, amount * flicker, 0.55F, 0.9F, 1.0F);               // blue
        // The negative u scroll counter-rotates this shell, and the 0.75 factor keeps it dimmer
        // than the inner one.
        shell(board, pose, buffer, -scroll * 0.008F, scroll * 0.012F, 1.16F * breathe,
                2.1F * breathe, 1.08F * breathe, amount * flicker * 0.75F, 0.6F, 0.4F, 1.0F); // violet
    }

    private static void shell(ModelPart board, PoseStack pose, MultiBufferSource buffer,
                              float u, float v, float sx, float sy, float sz,
                              float brightness, float r, float g, float b) {
        // Brightness can go above 1 (flicker reaches 1.05), so each channel is clamped; blue 1.0 ×
        // 1.05 becomes 1.0.
        int col = FastColor.ARGB32.colorFromFloat(1.0F,
                Mth.clamp(r * brightness, 0.0F, 1.0F),
                Mth.clamp(g * brightness, 0.0F, 1.0F),
                Mth.clamp(b * brightness, 0.0F, 1.0F));
        pose.pushPose();
        // Translating to the centre, scaling and translating back makes the shell grow about the
        // centre point (in pixels divided by 16) instead of the model origin.
        pose.translate(0.0F, CY / 16.0F, CZ / 16.0F);
        pose.scale(sx, sy, sz);
        pose.translate(-CX / 16.0F, -CY / 16.0F, -CZ / 16.0F);
        // Mth.frac wraps the ever-growing scroll offsets into 0 to 1.
        board.render(pose, buffer.getBuffer(RenderType.energySwirl(TEXTURE, Mth.frac(u), Mth.frac(v))),
                LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, col);
        pose.popPose();
    }
}
