// Stand-in for NeoForge 1.21.1: FMLCommonSetupEvent, posted by the host at start.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
    /**
     * Runs work at once; NeoForge queues it for the main thread.
     */
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
