package dev.taltenex.reawakening.hv.server;

import dev.taltenex.reawakening.hv.faction.Personas;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Remembers which player owns each nickname, across the whole save. Lookups go through
 * {@link Personas#key}.
 */
final class PersonaLedger extends SavedData {
    private static final String ID = "reawakening_personas";

    private final Map<String, UUID> owners = new HashMap<>();

    static PersonaLedger of(MinecraftServer server) {
        // Kept in the overworld's data storage, so there is one ledger for the whole save.
        return server.overworld().getDataStorage().computeIfAbsent(new SavedData.Factory<>(
                PersonaLedger::new, PersonaLedger::load, null), ID);
    }

    private static PersonaLedger load(CompoundTag tag, HolderLookup.Provider registries) {
        PersonaLedger ledger = new PersonaLedger();
        CompoundTag entries = tag.getCompound("names");
        for (String name : entries.getAllKeys()) {
            // Entries that are not UUIDs are skipped on load.
            if (entries.hasUUID(name)) {
                ledger.owners.put(name, entries.getUUID(name));
            }
        }
        return ledger;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag entries = new CompoundTag();
        owners.forEach(entries::putUUID);
        tag.put("names", entries);
        return tag;
    }

    /** Whether the name is held by a player other than {@code who}. */
    boolean takenByOther(String display, UUID who) {
        UUID holder = owners.get(Personas.key(display));
        // Returns false for an unowned name and for the asking player's own name.
        return holder != null && !holder.equals(who);
    }

    /** Gives a new nickname to a player and releases the old one if they held it. */
    void move(UUID who, String oldDisplay, String newDisplay) {
        // The old name is freed only if this player holds it, so another player's claim is never
        // dropped.
        if (!oldDisplay.isEmpty() && who.equals(owners.get(Personas.key(oldDisplay)))) {
            owners.remove(Personas.key(oldDisplay));
        }
        // An empty new name only releases the old one.
        if (!newDisplay.isEmpty()) {
            owners.put(Personas.key(newDisplay), who);
        }
        // Marked dirty on every call, even when nothing changed.
        setDirty();
    }
}
