// Stand-in for Minecraft 1.21.1: ParticleRenderType, written from how reAwakening calls it.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.texture.TextureManager;

/** How a group of particles is drawn (inert: begin only opens a buffer). */
public interface ParticleRenderType {
    ParticleRenderType PARTICLE_SHEET_OPAQUE = named("PARTICLE_SHEET_OPAQUE", false);
    ParticleRenderType PARTICLE_SHEET_TRANSLUCENT = named("PARTICLE_SHEET_TRANSLUCENT", true);

    BufferBuilder begin(Tesselator tesselator, TextureManager textureManager);

    default boolean isTranslucent() {
        return true;
    }

    private static ParticleRenderType named(String name, boolean translucent) {
        return new ParticleRenderType() {
            public BufferBuilder begin(Tesselator tesselator, TextureManager textureManager) {
                return tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);
            }

            public boolean isTranslucent() { return translucent; }

            public String toString() { return name; }
        };
    }
}
