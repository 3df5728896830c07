// Stand-in for Minecraft 1.21.1: MultiBufferSource, written from how reAwakening calls it.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.LinkedHashMap;
import java.util.Map;

/** Hands out one (inert, vertex-counting) buffer per render type. */
@FunctionalInterface
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> open = new LinkedHashMap<>();
        private final Map<RenderType, Integer> drawn = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return open.computeIfAbsent(type, t -> new BufferBuilder(VertexFormat.Mode.QUADS, DefaultVertexFormat.NEW_ENTITY));
        }

        /** Ends the batch of one type: its vertices count as drawn. */
        public void endBatch(RenderType type) {
            BufferBuilder b = open.remove(type);
            if (b != null) drawn.merge(type, b.vertexCount(), Integer::sum);
        }

        public void endBatch() {
            for (RenderType t : open.keySet().toArray(new RenderType[0])) endBatch(t);
        }

        /** Vertices drawn so far per render type (what a check can read). */
        public Map<RenderType, Integer> drawn() {
            return drawn;
        }
    }
}
