// Stand-in for Minecraft 1.21.1: MenuScreens, written from how reAwakening calls it.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** Menu type → screen factory table (filled by the host from the menu-screen event). */
public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        SCREENS.put(type, factory);
    }

    /** Opens the screen registered for the menu's type (when the server opened that menu for the client's player). */
    @SuppressWarnings("unchecked")
    public static <M extends AbstractContainerMenu> boolean open(MenuType<?> type, M menu, Inventory inventory, Component title) {
        ScreenConstructor<M, ?> factory = (ScreenConstructor<M, ?>) SCREENS.get(type);
        Minecraft mc = Minecraft.getInstance();
        if (factory == null && mc != null && menu instanceof net.minecraft.world.inventory.MerchantMenu trade) {
            mc.setScreen(new net.minecraft.client.gui.screens.inventory.MerchantScreen(trade, inventory, title)); // vanilla's merchant screen
            return true;
        }
        // No warning when nothing is registered, unlike Minecraft, which logs one.
        if (factory == null || mc == null) return false;
        mc.setScreen(factory.create(menu, inventory, title));
        return true;
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        U create(T menu, Inventory inventory, Component title);
    }
}
