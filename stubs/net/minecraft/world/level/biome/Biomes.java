// Stand-in for Minecraft 1.21.1: Biomes, written from how reAwakening calls it.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The biome every stand-in level has unless a test sets another (plains). */
public final class Biomes {
    public static final ResourceKey<Biome> PLAINS = register("plains");

    private Biomes() {}

    private static ResourceKey<Biome> register(String name) {
        ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace(name));
        Registry<Biome> registry = BuiltInRegistries.registry(Registries.BIOME);
        // Minecraft's Biomes only holds keys; here it also registers a bare Biome.
        if (!registry.containsKey(key)) Registry.register(registry, key, new Biome());
        return key;
    }
    public static Holder<Biome> holder(ResourceKey<Biome> key) { return BuiltInRegistries.<Biome>registry(Registries.BIOME).getHolderOrThrow(key); }
}
