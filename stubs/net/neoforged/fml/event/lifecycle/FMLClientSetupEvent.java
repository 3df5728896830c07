// Stand-in for NeoForge 1.21.1: FMLClientSetupEvent, written from how reAwakening calls it.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLClientSetupEvent extends Event {
    /**
     * Runs work at once; NeoForge queues it for the main thread.
     */
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
