// Stand-in for Minecraft 1.21.1: ClickAction, written from how reAwakening calls it.
package net.minecraft.world.inventory;

public enum ClickAction {
    PRIMARY, SECONDARY
}
