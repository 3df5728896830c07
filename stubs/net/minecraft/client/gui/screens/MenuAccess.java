// Stand-in for Minecraft 1.21.1: MenuAccess, written from how reAwakening calls it.
package net.minecraft.client.gui.screens;

import net.minecraft.world.inventory.AbstractContainerMenu;

public interface MenuAccess<T extends AbstractContainerMenu> {
    T getMenu();
}
