package dev.taltenex.reawakening.omega.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Omega's own render types. It extends {@link RenderType} only to reach the protected state
 * shards; it is never instantiated.
 */
final class OmegaRenderTypes extends RenderType {

    /**
     * The buffer size passed to create for each xray type.
     */
    private static final int BUFFER_SIZE = 256;

    /**
     * Only exists because the superclass needs a constructor. It is private and never called.
     */
    private OmegaRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                             boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setup, clear);
    }

    /**
     * The texture drawn full bright in additive blend with no depth test, so it shows through
     * walls. Every call makes a new type: callers end their batches by the one they hold.
     */
    static RenderType xray(ResourceLocation texture) {
        // COLOR_WRITE leaves the depth buffer untouched, so the glow hides nothing drawn after it.
        // createCompositeState(false) makes this a non-outline type.
        return create("reawakening_xray", DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS,
                BUFFER_SIZE, false, true,
                CompositeState.builder()
                        .setShaderState(RENDERTYPE_EYES_SHADER)
                        .setTextureState(new TextureStateShard(texture, false, false))
                        .setTransparencyState(ADDITIVE_TRANSPARENCY)
                        .setDepthTestState(NO_DEPTH_TEST)
                        .setCullState(NO_CULL)
                        .setWriteMaskState(COLOR_WRITE)
                        .createCompositeState(false));
    }
}
