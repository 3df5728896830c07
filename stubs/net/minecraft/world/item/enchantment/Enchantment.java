// Stand-in for Minecraft 1.21.1: Enchantment, written from how reAwakening calls it.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

/** An enchantment: its name and its highest level (what the stand-in needs of it). */
public record Enchantment(Component description, int maxLevel) {
    public int getMaxLevel() {
        return maxLevel;
    }
}
