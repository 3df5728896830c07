// Stand-in for NeoForge 1.21.1: NeoForge, written from how reAwakening calls it.
package net.neoforged.neoforge.common;

import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;

public class NeoForge {
    /** The game bus. */
    public static final IEventBus EVENT_BUS = new EventBus();
}
