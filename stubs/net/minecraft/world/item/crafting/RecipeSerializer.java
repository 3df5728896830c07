// Stand-in for Minecraft 1.21.1: RecipeSerializer, written from how reAwakening calls it.
package net.minecraft.world.item.crafting;

/** Turns recipe data into a recipe; registered in BuiltInRegistries.RECIPE_SERIALIZER. */
public interface RecipeSerializer<T extends Recipe<?>> {
}
