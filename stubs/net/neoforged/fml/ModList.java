// Stand-in for NeoForge 1.21.1: ModList, written from how reAwakening calls it.
package net.neoforged.fml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The ids of the loaded mods; the host (or a test) adds the ids it stands in for. */
public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = ConcurrentHashMap.newKeySet();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    public void add(String modId) {
        loaded.add(modId);
    }

    public void remove(String modId) {
        loaded.remove(modId);
    }
}
