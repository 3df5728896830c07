// Stand-in for Minecraft 1.21.1: RenderType, written from how reAwakening calls it.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/**
 * A named drawing state (inert). Each vanilla factory answers one object per (kind, arguments), so
 * equal requests give the same type, as a batching key should; {@link #create} makes a new one per call.
 */
public class RenderType extends RenderStateShard {
    private static final Map<List<Object>, RenderType> CACHE = new ConcurrentHashMap<>();

    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final List<Object> args;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                      boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        this(name, format, mode, bufferSize, setupState, clearState, List.of());
    }

    private RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, Runnable setupState,
                       Runnable clearState, List<Object> args) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.args = args;
    }

    private static RenderType entity(String name, Object... args) {
        List<Object> key = new ArrayList<>();
        key.add(name);
        key.addAll(List.of(args));
        return CACHE.computeIfAbsent(List.copyOf(key), k -> plain(name, args));
    }

    private static RenderType plain(String name, Object... args) {
        return new RenderType(name, DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, () -> {}, () -> {}, List.of(args));
    }

    public static CompositeRenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                             boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, state);
    }

    public static RenderType eyes(ResourceLocation texture) { return entity("eyes", texture); }
    public static RenderType entityTranslucent(ResourceLocation texture) { return entity("entity_translucent", texture, true); }
    public static RenderType entityTranslucent(ResourceLocation texture, boolean outline) { return entity("entity_translucent", texture, outline); }
    public static RenderType entityTranslucentEmissive(ResourceLocation texture) { return entity("entity_translucent_emissive", texture, true); }
    public static RenderType entityTranslucentEmissive(ResourceLocation texture, boolean outline) { return entity("entity_translucent_emissive", texture, outline); }
    public static RenderType entityCutoutNoCull(ResourceLocation texture) { return entity("entity_cutout_no_cull", texture, true); }
    public static RenderType entityCutoutNoCull(ResourceLocation texture, boolean outline) { return entity("entity_cutout_no_cull", texture, outline); }
    public static RenderType entitySolid(ResourceLocation texture) { return entity("entity_solid", texture); }
    public static RenderType energySwirl(ResourceLocation texture, float u, float v) { return plain("energy_swirl", texture, u, v); }
    public static RenderType beaconBeam(ResourceLocation texture, boolean translucent) { return entity("beacon_beam", texture, translucent); }
    public static RenderType lightning() { return entity("lightning"); }
    public static RenderType lines() { return entity("lines"); }
    public static RenderType entityGlintDirect() { return entity("entity_glint_direct"); }

    public VertexFormat format() { return format; }
    public VertexFormat.Mode mode() { return mode; }
    public int bufferSize() { return bufferSize; }

    @Override
    public String toString() {
        return args.isEmpty() ? name : name + args;
    }

    /** A render type made of state shards. */
    public static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        private CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, CompositeState state) {
            super(name, format, mode, bufferSize, () -> state.shards.forEach(RenderStateShard::setupRenderState),
                    () -> state.shards.forEach(RenderStateShard::clearRenderState), List.of());
            this.state = state;
        }

        public CompositeState state() { return state; }
    }

    public static final class CompositeState {
        final List<RenderStateShard> shards;
        final boolean outline;

        private CompositeState(List<RenderStateShard> shards, boolean outline) {
            this.shards = List.copyOf(shards);
            this.outline = outline;
        }

        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        public List<RenderStateShard> shards() { return shards; }

        public static class CompositeStateBuilder {
            private final List<RenderStateShard> shards = new ArrayList<>();

            private CompositeStateBuilder add(RenderStateShard shard) {
                shards.removeIf(s -> s.getClass() == shard.getClass());
                shards.add(shard);
                return this;
            }

            public CompositeStateBuilder setShaderState(ShaderStateShard shard) { return add(shard); }
            public CompositeStateBuilder setTextureState(TextureStateShard shard) { return add(shard); }
            public CompositeStateBuilder setTransparencyState(TransparencyStateShard shard) { return add(shard); }
            public CompositeStateBuilder setDepthTestState(DepthTestStateShard shard) { return add(shard); }
            public CompositeStateBuilder setCullState(CullStateShard shard) { return add(shard); }
            public CompositeStateBuilder setWriteMaskState(WriteMaskStateShard shard) { return add(shard); }

            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState(shards, outline);
            }
        }
    }
}
