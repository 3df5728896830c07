/*
 * Declares the pouch item and its menu type in deferred registers under the reawakening namespace,
 * and adds the pouch to the vanilla tools and utilities creative tab. register must receive the
 * mod event bus during startup, because the holders' get() calls elsewhere only resolve after that
 * registration has run.
 */
package dev.taltenex.reawakening.magnokinesis.pouch;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The ingot pouch's item + menu, and its creative-tab slot. */
public final class PouchRegistry {

    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("reawakening");
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "reawakening");

    /**
     * A max stack of one fits IngotPouchItem, which ignores stack clicks unless the pouch count is
     * exactly 1.
     */
    public static final DeferredItem<IngotPouchItem> INGOT_POUCH = ITEMS.register("ingot_pouch",
            () -> new IngotPouchItem(new Item.Properties().stacksTo(1)));

    /**
     * On the client the buffer constructor is used, reading back the hand that IngotPouchItem.use
     * writes.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<PouchMenu>> POUCH_MENU =
            MENUS.register("ingot_pouch", () -> IMenuTypeExtension.create(PouchMenu::new));

    private PouchRegistry() {
    }

    public static void register(IEventBus bus) {
        ITEMS.register(bus);
        MENUS.register(bus);
        bus.addListener(PouchRegistry::addToTabs);
    }

    private static void addToTabs(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey().location().equals(
                ResourceLocation.withDefaultNamespace("tools_and_utilities"))) {
            event.accept(INGOT_POUCH.get());
        }
    }
}
