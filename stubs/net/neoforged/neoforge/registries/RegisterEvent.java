// Stand-in for NeoForge 1.21.1: RegisterEvent, posted on the mod bus by the host once per registry.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;

public class RegisterEvent extends Event {
    private final Registry<?> registry;

    public RegisterEvent(Registry<?> registry) {
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registry.key();
    }

    public Registry<?> getRegistry() {
        return registry;
    }

    /** Registers a value when this event is for the given registry; answers the value or null. */
    @SuppressWarnings("unchecked")
    public <T> T register(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation id, Supplier<T> value) {
        // NeoForge's register returns nothing; this stub hands back the made value, or null when
        // the registry differs.
        if (!registryKey.location().equals(registry.key().location())) return null;
        T made = value.get();
        Registry.register((Registry<T>) registry, id, made);
        return made;
    }

    /** What the loader does at start: one RegisterEvent per registry, the ones others build on first. */
    public static void postAll(IEventBus modBus) {
        List<ResourceKey<? extends Registry<?>>> order = List.of(Registries.DATA_COMPONENT_TYPE, Registries.SOUND_EVENT,
                Registries.PARTICLE_TYPE, Registries.MOB_EFFECT, Registries.ATTRIBUTE, Registries.ARMOR_MATERIAL,
                Registries.BLOCK, Registries.ENTITY_TYPE, Registries.ITEM, Registries.MENU, Registries.RECIPE_SERIALIZER,
                NeoForgeRegistries.Keys.ATTACHMENT_TYPES);
        List<Registry<?>> registries = new ArrayList<>();
        for (ResourceKey<? extends Registry<?>> key : order) registries.add(BuiltInRegistries.registry(key));
        for (Registry<?> r : BuiltInRegistries.REGISTRY) if (!registries.contains(r)) registries.add(r);
        for (Registry<?> r : registries) modBus.post(new RegisterEvent(r));
    }
}
