package dev.taltenex.reawakening.fx.krackle.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

/** Render types for Krackle's effects: additive glow layers and solid cubes. */
public final class KrackleRenderTypes {

    private KrackleRenderTypes() {}

    private static ResourceLocation texture(String name) {
        // Resolves to textures/fx/<name>.png under the reawakening namespace.
        return ResourceLocation.fromNamespaceAndPath("reawakening", "textures/fx/" + name + ".png");
    }

    /**
     * Particle sheet on the particle atlas, drawn without depth writes in additive blend.
     */
    public static final ParticleRenderType GLOW_SHEET = new ParticleRenderType() {
        @Override
        public BufferBuilder begin(Tesselator tesselator, TextureManager textureManager) {
            // No depth writes, so overlapping beads don't cut each other out; additive blending
            // gives the same result in any draw order.
            RenderSystem.depthMask(false);
            RenderSystem.setShaderTexture(0, TextureAtlas.LOCATION_PARTICLES);
            RenderSystem.enableBlend();
            // Pure additive blending.
            RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);
            // The PARTICLE vertex format matches what TextureSheetParticle emits.
            return tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);
        }

        @Override
        public boolean isTranslucent() {
            return true;
        }

        @Override
        public String toString() {
            return "reawakening:krackle_glow";
        }
    };

    /** Additive, unlit glow sprite. */
    public static final RenderType GLOW = RenderType.eyes(texture("krackle_glow"));

    /** Additive, unlit shell overlay. */
    public static final RenderType OUTLINE = RenderType.eyes(texture("krackle_shell"));

    /** Solid entity-shaded cube, vertex-coloured. */
    public static final RenderType CUBE = RenderType.entitySolid(texture("krackle_cube"));

    /** Same cube with the white cube texture. */
    public static final RenderType CUBE_WHITE = RenderType.entitySolid(texture("krackle_cube_white"));
}
