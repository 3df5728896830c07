// Stand-in for Minecraft 1.21.1: DimensionDataStorage, written from how reAwakening calls it.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/** Saved data by name, kept in memory for the server's life; save() writes each one to its tag, read back on next use. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> saved = new HashMap<>();
    private final HolderLookup.Provider registries;

    public DimensionDataStorage() { this(RegistryAccess.BUILT_IN); }
    public DimensionDataStorage(HolderLookup.Provider registries) { this.registries = registries; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData have = cache.get(name);
        if (have == null) {
            CompoundTag tag = saved.get(name);
            have = tag != null ? factory.deserializer().apply(tag.getCompound("data"), registries) : factory.constructor().get();
            cache.put(name, have);
        }
        return (T) have;
    }
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        if (!cache.containsKey(name) && !saved.containsKey(name)) return null;
        return computeIfAbsent(factory, name);
    }
    public void set(String name, SavedData data) { cache.put(name, data); }

    /** Writes every dirty entry to its tag; a reload ({@link #reload}) then reads the entries from those tags. */
    public void save() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            // An entry that was never saved is written even when it is clean, while the game
            // writes only dirty data.
            if (!e.getValue().isDirty() && saved.containsKey(e.getKey())) continue;
            CompoundTag root = new CompoundTag();
            // No DataVersion is stored beside "data", unlike the game's saved files.
            root.put("data", e.getValue().save(new CompoundTag(), registries));
            saved.put(e.getKey(), root);
            e.getValue().setDirty(false);
        }
    }
    /** Forgets the live objects so the next computeIfAbsent reads them back from their saved tags. */
    public void reload() { save(); cache.clear(); }
}
