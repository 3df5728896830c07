// Stand-in for Minecraft 1.21.1: ClickType, written from how reAwakening calls it.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE, SWAP, CLONE, THROW, QUICK_CRAFT, PICKUP_ALL
}
