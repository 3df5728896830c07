// Stand-in for Minecraft 1.21.1 (Mojang library): VertexFormat, written from how reAwakening calls it.
package com.mojang.blaze3d.vertex;

/** A named vertex layout (inert). */
public class VertexFormat {
    private final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Mode { LINES, LINE_STRIP, DEBUG_LINES, DEBUG_LINE_STRIP, TRIANGLES, TRIANGLE_STRIP, TRIANGLE_FAN, QUADS }
}
