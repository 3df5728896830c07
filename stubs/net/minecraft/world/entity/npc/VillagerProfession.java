// Stand-in for Minecraft 1.21.1: VillagerProfession, written from how reAwakening calls it.
package net.minecraft.world.entity.npc;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** A villager's job; registered in {@code BuiltInRegistries.VILLAGER_PROFESSION} as {@code minecraft:<name>}. */
public final class VillagerProfession {
    /**
     * Only three professions exist here, unlike the real registry.
     */
    public static final VillagerProfession NONE = register("none");
    public static final VillagerProfession FARMER = register("farmer");
    public static final VillagerProfession NITWIT = register("nitwit");

    private final String name;

    private VillagerProfession(String name) {
        this.name = name;
    }

    private static VillagerProfession register(String name) {
        return Registry.register(BuiltInRegistries.VILLAGER_PROFESSION, ResourceLocation.withDefaultNamespace(name),
                new VillagerProfession(name));
    }

    public String name() { return name; }

    @Override
    public String toString() { return name; }
}
