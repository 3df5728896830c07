// Stand-in for Minecraft 1.21.1: Enchantments, written from how reAwakening calls it.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Keys of the enchantments the mod names; their values are registered in the built-in ENCHANTMENT registry when this class loads. */
public final class Enchantments {
    private Enchantments() {
    }

    public static final ResourceKey<Enchantment> SHARPNESS = register("sharpness", 5);
    public static final ResourceKey<Enchantment> BINDING_CURSE = register("binding_curse", 1);
    public static final ResourceKey<Enchantment> QUICK_CHARGE = register("quick_charge", 3);
    public static final ResourceKey<Enchantment> PIERCING = register("piercing", 4);
    public static final ResourceKey<Enchantment> MULTISHOT = register("multishot", 1);

    /**
     * In the game these keys register nothing; enchantments are loaded from data packs.
     */
    private static ResourceKey<Enchantment> register(String name, int maxLevel) {
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
        Registry.register(RegistryAccess.BUILT_IN.registryOrThrow(Registries.ENCHANTMENT), key.location(),
                new Enchantment(Component.translatable("enchantment.minecraft." + name), maxLevel));
        return key;
    }
}
