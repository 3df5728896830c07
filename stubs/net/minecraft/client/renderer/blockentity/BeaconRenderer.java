// Stand-in for Minecraft 1.21.1: BeaconRenderer, written from how reAwakening calls it.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

/** Beacon beam drawing (inert). */
public class BeaconRenderer {
    public static final ResourceLocation BEAM_LOCATION = ResourceLocation.withDefaultNamespace("textures/entity/beacon_beam.png");

    public static void renderBeaconBeam(PoseStack pose, MultiBufferSource buffers, ResourceLocation texture, float partialTick,
                                        float textureScale, long gameTime, int yOffset, int height, int color,
                                        float beamRadius, float glowRadius) {}
}
