// Stand-in for Minecraft 1.21.1: RecipeHolder (a loaded recipe with its id), for the host's recipe lookup.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public record RecipeHolder<T extends Recipe<?>>(ResourceLocation id, T value) {
}
