// Stand-in for the Awakened engine: CraftRecipe, written from how reAwakening calls it.
package com.awakenedmod.awakened.core.power;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A recipe shown on the power card: a width x height grid of items (null = empty cell). */
public record CraftRecipe(ItemStack result, int width, int height, List<Item> grid, String station, int minLevel) {
    public static final String CRAFTING = "crafting_table";

    public static CraftRecipe shaped(Item result, List<String> rows, Map<Character, Item> key) {
        int w = 0;
        for (String r : rows) w = Math.max(w, r.length());
        List<Item> grid = new ArrayList<>();
        for (String r : rows)
            for (int i = 0; i < w; i++) grid.add(i < r.length() ? key.get(r.charAt(i)) : null);
        return new CraftRecipe(new ItemStack(result), w, rows.size(), Collections.unmodifiableList(grid), CRAFTING, 0);
    }

    public static CraftRecipe shapeless(Item result, List<Item> ingredients) {
        int w = Math.min(3, Math.max(1, ingredients.size()));
        int h = (ingredients.size() + w - 1) / w;
        return new CraftRecipe(new ItemStack(result), w, Math.max(1, h), List.copyOf(ingredients), CRAFTING, 0);
    }
}
