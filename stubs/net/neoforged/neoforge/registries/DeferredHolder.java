// Stand-in for NeoForge 1.21.1: DeferredHolder, written from how reAwakening calls it.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A registry entry known by key before it exists; bound when its DeferredRegister handles the RegisterEvent. */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, id));
    }

    /** Binds the registered value; called by DeferredRegister while it handles the RegisterEvent. */
    void bind(T registered) {
        this.value = registered;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T value() {
        // An entry not yet in its registry throws IllegalStateException in this stub, where
        // NeoForge's DeferredHolder throws NullPointerException for an unbound value.
        if (value == null) {
            Registry<R> registry = registry();
            if (!registry.containsKey(key.location())) throw new IllegalStateException("Registry entry not present yet: " + key);
            value = (T) registry.get(key);
        }
        return value;
    }

    @Override
    public T get() {
        return value();
    }

    @Override
    public boolean isBound() {
        return value != null || registry().containsKey(key.location());
    }

    private Registry<R> registry() {
        return BuiltInRegistries.registry(ResourceKey.<R>createRegistryKey(key.registry()));
    }

    public ResourceLocation getId() {
        return key.location();
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Holder<?> h && h.unwrapKey().map(key::equals).orElse(false);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
