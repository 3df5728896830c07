// Stand-in for Minecraft 1.21.1: TextureAtlasSprite, written from how reAwakening calls it.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** A sprite in an atlas: plain uv bounds (the n-th sprite of an atlas gets the n-th 1/16 cell of a 16x16 grid). */
public class TextureAtlasSprite {
    private final ResourceLocation atlas;
    private final ResourceLocation name;
    private final float u0, u1, v0, v1;

    public TextureAtlasSprite(ResourceLocation atlas, ResourceLocation name, int index) {
        this.atlas = atlas;
        this.name = name;
        int cell = index % 256;
        this.u0 = (cell % 16) / 16f;
        this.u1 = u0 + 1 / 16f;
        this.v0 = (cell / 16) / 16f;
        this.v1 = v0 + 1 / 16f;
    }

    public ResourceLocation atlasLocation() { return atlas; }
    public ResourceLocation contents() { return name; }
    public float getU0() { return u0; }
    public float getU1() { return u1; }
    public float getV0() { return v0; }
    public float getV1() { return v1; }
    public float getU(float f) { return u0 + (u1 - u0) * f; }
    public float getV(float f) { return v0 + (v1 - v0) * f; }

    @Override
    public String toString() { return "Sprite{" + name + "}"; }
}
