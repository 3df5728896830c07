// Stand-in for Minecraft 1.21.1: BlockRenderDispatcher, written from how reAwakening calls it.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

/** Block drawing (inert: only how many times each block state was drawn is kept, for a check to read). */
public class BlockRenderDispatcher {
    private final Map<BlockState, Integer> drawn = new ConcurrentHashMap<>();

    public void renderSingleBlock(BlockState state, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        drawn.merge(state, 1, Integer::sum);
    }

    public int drawnCount(BlockState state) {
        return drawn.getOrDefault(state, 0);
    }
}
