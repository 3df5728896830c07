// Stand-in for NeoForge 1.21.1: Event, written from how reAwakening calls it.
package net.neoforged.bus.api;

public abstract class Event {
    boolean canceled;
}
