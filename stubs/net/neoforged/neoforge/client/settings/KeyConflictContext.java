// Stand-in for NeoForge 1.21.1: KeyConflictContext, written from how reAwakening calls it.
package net.neoforged.neoforge.client.settings;

/** Where a key mapping is active. */
public enum KeyConflictContext {
    UNIVERSAL, GUI, IN_GAME
}
