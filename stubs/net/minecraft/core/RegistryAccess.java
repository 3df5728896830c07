// Stand-in for Minecraft 1.21.1: RegistryAccess, written from how reAwakening calls it.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

import java.util.Optional;

public interface RegistryAccess extends HolderLookup.Provider {
    /** The one access of the stand-in: every registry, built-in or data-driven, lives in BuiltInRegistries. */
    RegistryAccess BUILT_IN = new RegistryAccess() {};

    default <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
        // Never empty in this stub: an unknown key gets a new empty registry, whereas Minecraft
        // answers empty.
        return Optional.of(BuiltInRegistries.registry(key));
    }

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return BuiltInRegistries.registry(key);
    }

    @Override default <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        return Optional.of(BuiltInRegistries.<T>registry(key).asLookup());
    }
}
