// Stand-in for Minecraft 1.21.1: BeaconRenderer, written from how reAwakening calls it.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

/** Beacon beam drawing: the beam's four sides (core, then the translucent glow) go into the beam buffers as quads. */
public class BeaconRenderer {
    public static final ResourceLocation BEAM_LOCATION = ResourceLocation.withDefaultNamespace("textures/entity/beacon_beam.png");

    public static void renderBeaconBeam(PoseStack pose, MultiBufferSource buffers, ResourceLocation texture, float partialTick,
                                        float textureScale, long gameTime, int yOffset, int height, int color,
                                        float beamRadius, float glowRadius) {
        side(pose, buffers.getBuffer(net.minecraft.client.renderer.RenderType.beaconBeam(texture, false)), color, yOffset, yOffset + height, beamRadius);
        side(pose, buffers.getBuffer(net.minecraft.client.renderer.RenderType.beaconBeam(texture, true)), color, yOffset, yOffset + height, glowRadius);
    }

    /** Four upright quads around the beam's axis (x, z = 0.5), radius {@code r}. */
    private static void side(PoseStack pose, com.mojang.blaze3d.vertex.VertexConsumer out, int color, int y0, int y1, float r) {
        float[][] corners = {{0.5F - r, 0.5F - r}, {0.5F + r, 0.5F - r}, {0.5F + r, 0.5F + r}, {0.5F - r, 0.5F + r}};
        for (int i = 0; i < 4; i++) {
            float[] a = corners[i], b = corners[(i + 1) % 4];
            out.addVertex(pose.last(), a[0], y1, a[1]).setColor(color);
            out.addVertex(pose.last(), a[0], y0, a[1]).setColor(color);
            out.addVertex(pose.last(), b[0], y0, b[1]).setColor(color);
            out.addVertex(pose.last(), b[0], y1, b[1]).setColor(color);
        }
    }
}
