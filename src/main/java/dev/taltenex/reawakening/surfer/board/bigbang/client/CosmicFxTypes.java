package dev.taltenex.reawakening.surfer.board.bigbang.client;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/** Render types for the cosmic effects. Eyes, so they glow from within and need no world light. */
public final class CosmicFxTypes {

    private CosmicFxTypes() {}

    /**
     * Textures come from the reawakening namespace under textures/entity/surfer.
     */
    private static ResourceLocation texture(final String name) {
        return ResourceLocation.fromNamespaceAndPath("reawakening", "textures/entity/surfer/" + name + ".png");
    }

    /** Shells, unlit by the world. */
    public static final RenderType SHELL = RenderType.eyes(texture("bigbang_shell"));

    public static final RenderType RING = RenderType.eyes(texture("bigbang_ring"));

    /** Sheath strips. */
    public static final RenderType SHEATH = RenderType.eyes(texture("beam_sheath"));

    public static final RenderType CORE = RenderType.eyes(texture("beam_core"));

    public static final RenderType RAY = RenderType.eyes(texture("bigbang_ray"));

    /** Star flares. */
    public static final RenderType STAR = RenderType.eyes(texture("beam_star"));

    /** Backlight around the exploding core. */
    public static final RenderType AURA = RenderType.eyes(texture("beam_palm_aura"));

    /** The flash. */
    public static final RenderType FLASH = RenderType.eyes(texture("bigbang_flash"));

    /**
     * flush ends only the types listed here, in this order, so any type drawn must be added.
     */
    private static final RenderType[] ALL = {SHELL, RING, SHEATH, CORE, RAY, AURA, FLASH, STAR};

    public static void flush(final MultiBufferSource buffers) {
        // Only a BufferSource can end batches; any other source is left alone.
        if (buffers instanceof MultiBufferSource.BufferSource source) {
            for (final RenderType type : ALL) source.endBatch(type);
        }
    }
}
