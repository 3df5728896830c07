/*
 * Binds the pouch menu type to its screen on the client only, so each PouchMenu the server opens
 * is shown as a PouchScreen built from the menu, the player inventory and the title.
 */
package dev.taltenex.reawakening.magnokinesis.pouch;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Client screen registration for the pouch menu.
 */
@EventBusSubscriber(modid = "reawakening", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class PouchClient {

    private PouchClient() {
    }

    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        // POUCH_MENU.get() resolves only once PouchRegistry's MENUS register has run on the mod
        // bus.
        event.register(PouchRegistry.POUCH_MENU.get(),
                (PouchMenu menu, Inventory inv, Component title) -> new PouchScreen(menu, inv, title));
    }
}
