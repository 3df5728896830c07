// Stand-in for Minecraft 1.21.1: SimpleCraftingRecipeSerializer, written from how reAwakening calls it.
package net.minecraft.world.item.crafting;

/** The serializer of recipes that carry only their book category. */
public class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
    private final Factory<T> constructor;

    public SimpleCraftingRecipeSerializer(Factory<T> constructor) {
        this.constructor = constructor;
    }

    /** Makes the recipe for this category (what reading its data would do). */
    public T create(CraftingBookCategory category) {
        return constructor.create(category);
    }

    @FunctionalInterface
    public interface Factory<T extends CraftingRecipe> {
        T create(CraftingBookCategory category);
    }
}
