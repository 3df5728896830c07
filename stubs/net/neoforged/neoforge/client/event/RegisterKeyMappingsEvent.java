// Stand-in for NeoForge 1.21.1: RegisterKeyMappingsEvent, written from how reAwakening calls it.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.Event;

/** Posted on the mod bus at client start; the mappings join the client's options. */
public class RegisterKeyMappingsEvent extends Event {
    public void register(KeyMapping mapping) {
        Minecraft.getInstance().options.keyMappings.add(mapping);
    }
}
