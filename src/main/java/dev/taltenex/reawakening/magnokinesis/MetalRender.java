package dev.taltenex.reawakening.magnokinesis;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexMultiConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Draws a bare block in flight by handing its full state straight to the vanilla
 * dispatcher.
 */
public final class MetalRender {
    private MetalRender() {}

    /**
     * Draws {@code state}, with the enchantment glint when {@code kind} has one.
     */
    public static void block(BlockRenderDispatcher dispatcher, MultiBufferSource bufferSource,
                             MetalKind kind, BlockState state, PoseStack pose, int packedLight) {
        // Only glinting metals get the wrapped buffers; others draw straight to the plain source.
        dispatcher.renderSingleBlock(state, pose, kind.glint ? glinting(bufferSource) : bufferSource,
                packedLight, OverlayTexture.NO_OVERLAY);
    }

    /** Every buffer looked up under this wrapper carries the glint overlay behind it. */
    private static MultiBufferSource glinting(MultiBufferSource bufferSource) {
        // Each vertex goes to both consumers: the glint layer first, then the requested render
        // type. This holds for whatever render type the block asks for.
        return renderType -> VertexMultiConsumer.create(
                bufferSource.getBuffer(RenderType.entityGlintDirect()),
                bufferSource.getBuffer(renderType));
    }
}
