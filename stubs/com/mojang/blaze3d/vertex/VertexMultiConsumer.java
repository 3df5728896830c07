// Stand-in for Minecraft 1.21.1 (Mojang library): VertexMultiConsumer, written from how reAwakening calls it.
package com.mojang.blaze3d.vertex;

/** Fans each vertex call out to several consumers. */
public class VertexMultiConsumer {
    /**
     * Duplicate consumers are accepted here; Minecraft throws IllegalArgumentException for them.
     */
    public static VertexConsumer create(VertexConsumer first, VertexConsumer second) {
        return new Multiple(new VertexConsumer[] {first, second});
    }

    public static VertexConsumer create(VertexConsumer... all) {
        return all.length == 1 ? all[0] : new Multiple(all.clone());
    }

    private record Multiple(VertexConsumer[] all) implements VertexConsumer {
        public VertexConsumer addVertex(float x, float y, float z) { for (VertexConsumer c : all) c.addVertex(x, y, z); return this; }
        public VertexConsumer setColor(int r, int g, int b, int a) { for (VertexConsumer c : all) c.setColor(r, g, b, a); return this; }
        public VertexConsumer setUv(float u, float v) { for (VertexConsumer c : all) c.setUv(u, v); return this; }
        public VertexConsumer setUv1(int u, int v) { for (VertexConsumer c : all) c.setUv1(u, v); return this; }
        public VertexConsumer setUv2(int u, int v) { for (VertexConsumer c : all) c.setUv2(u, v); return this; }
        public VertexConsumer setNormal(float x, float y, float z) { for (VertexConsumer c : all) c.setNormal(x, y, z); return this; }
    }
}
