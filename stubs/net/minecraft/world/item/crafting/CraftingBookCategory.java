// Stand-in for Minecraft 1.21.1: CraftingBookCategory, written from how reAwakening calls it.
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
    BUILDING, REDSTONE, EQUIPMENT, MISC
}
