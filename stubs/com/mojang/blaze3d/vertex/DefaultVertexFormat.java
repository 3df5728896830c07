// Stand-in for Minecraft 1.21.1 (Mojang library): DefaultVertexFormat, written from how reAwakening calls it.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    /**
     * Name only; Minecraft's list elements.
     */
    public static final VertexFormat PARTICLE = new VertexFormat("particle");
    public static final VertexFormat NEW_ENTITY = new VertexFormat("new_entity");
    public static final VertexFormat POSITION_COLOR = new VertexFormat("position_color");
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat("position_tex_color");
    public static final VertexFormat BLOCK = new VertexFormat("block");
}
