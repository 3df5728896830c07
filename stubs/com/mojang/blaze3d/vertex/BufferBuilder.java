// Stand-in for Minecraft 1.21.1 (Mojang library): BufferBuilder, written from how reAwakening calls it.
package com.mojang.blaze3d.vertex;

/** Inert buffer: counts the vertices it is given. */
public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private int vertices;

    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        vertices++;
        return this;
    }

    public int vertexCount() { return vertices; }
    public VertexFormat.Mode mode() { return mode; }
    public VertexFormat format() { return format; }
}
