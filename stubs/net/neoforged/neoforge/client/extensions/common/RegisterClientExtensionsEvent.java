// Stand-in for NeoForge 1.21.1: RegisterClientExtensionsEvent, written from how reAwakening calls it.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;

/** Posted on the mod bus at client start; links items to their client extensions. */
public class RegisterClientExtensionsEvent extends Event {
    public void registerItem(IClientItemExtensions extensions, Item... items) {
        for (Item item : items) {
            if (IClientItemExtensions.Registered.BY_ITEM.putIfAbsent(item, extensions) != null)
                throw new IllegalStateException("Client item extensions registered twice for " + item);
        }
    }
}
