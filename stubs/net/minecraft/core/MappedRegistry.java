// Stand-in for Minecraft 1.21.1: MappedRegistry (the one map-backed Registry), written from how reAwakening calls it.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultId;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<ResourceKey<T>, T> byKey = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<T> byNumber = new ArrayList<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this(key, null); }

    /** A registry whose lookups of a missing id answer the value registered under {@code defaultId}. */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    /**
     * There is no frozen check and no duplicate-value check; Minecraft rejects writes to a frozen
     * registry and the same value registered twice.
     */
    @Override public synchronized Holder.Reference<T> register(ResourceKey<T> k, T value) {
        if (byId.containsKey(k.location())) throw new IllegalStateException("Duplicate registration " + k);
        Holder.Reference<T> ref = new Holder.Reference<>(this, k, value);
        byId.put(k.location(), ref);
        byKey.put(k, value);
        byValue.put(value, ref);
        byNumber.add(value);
        return ref;
    }

    @Override public T get(ResourceLocation id) {
        if (id == null) return defaultValue();
        Holder.Reference<T> ref = byId.get(id);
        return ref != null ? ref.value() : defaultValue();
    }

    private T defaultValue() {
        Holder.Reference<T> ref = defaultId == null ? null : byId.get(defaultId);
        return ref == null ? null : ref.value();
    }

    @Override public T get(ResourceKey<T> k) { return k == null ? defaultValue() : get(k.location()); }

    @Override public ResourceLocation getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref.key().location() : defaultId;
    }

    @Override public Optional<ResourceKey<T>> getResourceKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? Optional.empty() : Optional.of(ref.key());
    }

    @Override public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
    @Override public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byId.keySet()); }
    @Override public Set<Map.Entry<ResourceKey<T>, T>> entrySet() { return Collections.unmodifiableSet(byKey.entrySet()); }
    /**
     * An unknown value gives -1 even when a default id is set; Minecraft's defaulted registry
     * answers the default value's id instead.
     */
    @Override public int getId(T value) { return byNumber.indexOf(value); }
    @Override public T byId(int id) { return id >= 0 && id < byNumber.size() ? byNumber.get(id) : defaultValue(); }
    @Override public int size() { return byId.size(); }
    @Override public Iterator<T> iterator() { return Collections.unmodifiableList(byNumber).iterator(); }

    @Override public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> k) { return Optional.ofNullable(byId.get(k.location())); }

    @Override public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }

    @Override public HolderLookup.RegistryLookup<T> asLookup() {
        MappedRegistry<T> self = this;
        return new HolderLookup.RegistryLookup<>() {
            @Override public ResourceKey<? extends Registry<? extends T>> key() { return self.key; }
            @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> k) { return self.getHolder(k); }
            @Override public Stream<Holder.Reference<T>> listElements() { return self.holders(); }
        };
    }

    @Override public String toString() { return "Registry[" + key.location() + "]"; }
}
