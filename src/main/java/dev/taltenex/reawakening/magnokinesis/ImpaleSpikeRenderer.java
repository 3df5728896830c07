/*
 * Renders the spike as a stack of the metal's block model, lowered by the part not yet emerged and
 * spun by the drill angle plus the entity's yaw. Segment heights follow a geometric series with
 * ratio 0.86 normalized to sum to the spike's height, and each segment is narrower by a factor of
 * 0.58 and turned 32 degrees more than the one below.
 */
package dev.taltenex.reawakening.magnokinesis;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Draws the spike as a stack of twisted metal blocks, each narrower and shorter than the one
 * below; segment heights form a geometric series normalized to the spike's full height.
 */
public class ImpaleSpikeRenderer extends EntityRenderer<ImpaleSpikeEntity> {
    private static final float BASE_WIDTH = 0.92F;
    private static final float WIDTH_FALLOFF = 0.58F;
    private static final float HEIGHT_FALLOFF = 0.86F;
    private static final float SEGMENT_TWIST = 32.0F;

    private final BlockRenderDispatcher blocks;

    public ImpaleSpikeRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.blocks = context.getBlockRenderDispatcher();
    }

    @Override
    public void render(ImpaleSpikeEntity spike, float yaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        MetalKind kind = spike.kind();
        BlockState state = kind.block().defaultBlockState();
        int blocks = kind.spikeBlocks;
        double height = spike.height();

        float emergence = spike.emergence(partialTick);
        pose.pushPose();
        // At emergence 0.875 the whole stack sits 0.125 of its height below the entity's position.
        pose.translate(0, -height * (1.0 - emergence), 0); // the not-yet-emerged part stays below ground
        pose.mulPose(Axis.YP.rotationDegrees(yaw + spike.drill(partialTick)));

        double[] heights = new double[blocks];
        double total = 0;
        double slice = 1.0;
        // With three blocks the raw slices are 1, 0.86 and 0.7396, summing to 2.5996, so the
        // bottom segment takes about 0.385 of the height.
        for (int i = 0; i < blocks; i++) {
            heights[i] = slice;
            total += slice;
            slice *= HEIGHT_FALLOFF;
        }
        for (int i = 0; i < blocks; i++) {
            heights[i] = heights[i] / total * height;
        }

        double y = 0;
        float width = BASE_WIDTH * kind.spikeWidth;
        for (int i = 0; i < blocks; i++) {
            pose.pushPose();
            pose.translate(0, y, 0);
            pose.mulPose(Axis.YP.rotationDegrees(SEGMENT_TWIST * i));
            pose.scale(width, (float) heights[i], width);
            // Applied after scaling, this offset centers the unit block on the vertical axis so
            // the twist turns it about its middle.
            pose.translate(-0.5, 0, -0.5);
            MetalRender.block(this.blocks, buffers, kind, state, pose, light);
            pose.popPose();
            y += heights[i];
            // Widths shrink from 0.92 to about 0.534 and then 0.310, each times the metal's spike
            // width.
            width *= WIDTH_FALLOFF;
        }
        pose.popPose();
        super.render(spike, yaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation getTextureLocation(ImpaleSpikeEntity entity) {
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
