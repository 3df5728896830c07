// Stand-in for NeoForge 1.21.1: EventPriority, written from how reAwakening calls it.
package net.neoforged.bus.api;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
