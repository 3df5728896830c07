package dev.taltenex.reawakening.hv.elder;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Which villager is each village's elder, and since when a village has had none.
 *
 * <p>A vacated village gets a new elder only after {@link #VACANT_TICKS} have passed.</p>
 */
final class ElderLedger extends SavedData {

    /**
     * Saved-data name; renaming it starts every level with an empty ledger.
     */
    private static final String ID = "reawakening_village_elders";
    /** One in-game day: how long a vacancy stays open before a new elder may be chosen. */
    static final long VACANT_TICKS = 24_000L;

    /** Elder per village, keyed by the village's start chunk. */
    private final Map<Long, UUID> elders = new HashMap<>();
    /** Game time at which each vacant village lost its elder. */
    private final Map<Long, Long> vacantSince = new HashMap<>();

    /**
     * One ledger per level, created empty when none is stored.
     */
    static ElderLedger of(ServerLevel level) {
        return level.getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(ElderLedger::new, ElderLedger::load, null), ID);
    }

    private static ElderLedger load(CompoundTag tag, HolderLookup.Provider registries) {
        ElderLedger ledger = new ElderLedger();
        CompoundTag list = tag.getCompound("elders");
        for (String key : list.getAllKeys()) {
            try {
                // The catch also covers a malformed UUID entry, because NumberFormatException is
                // an IllegalArgumentException.
                ledger.elders.put(Long.parseLong(key), list.getUUID(key));
            } catch (IllegalArgumentException broken) {
                // An unreadable entry is skipped.
            }
        }
        CompoundTag pending = tag.getCompound("vacant");
        for (String key : pending.getAllKeys()) {
            try {
                // A missing or non-numeric value reads as tick 0, which makes the vacancy due at
                // once.
                ledger.vacantSince.put(Long.parseLong(key), pending.getLong(key));
            } catch (NumberFormatException broken) {
                // An unreadable entry is skipped.
            }
        }
        return ledger;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag list = new CompoundTag();
        elders.forEach((village, id) -> list.putUUID(Long.toString(village), id));
        tag.put("elders", list);
        CompoundTag pending = new CompoundTag();
        vacantSince.forEach((village, tick) -> pending.putLong(Long.toString(village), tick));
        tag.put("vacant", pending);
        return tag;
    }

    // ---- queries & mutation -------------------------------------------

    UUID elder(long village) {
        return elders.get(village);
    }

    /** Whether a new elder may be chosen now: none is recorded and the vacancy period has elapsed. */
    boolean due(long village, long now) {
        if (elders.containsKey(village)) return false;
        Long vacantAt = vacantSince.get(village);
        // A village never vacated is due immediately. Vacated at tick 10_000, it becomes due at
        // 34_000.
        return vacantAt == null || now - vacantAt >= VACANT_TICKS;
    }

    void appointed(long village, UUID villager) {
        elders.put(village, villager);
        // Appointing ends the vacancy, so a later vacancy starts a fresh wait.
        vacantSince.remove(village);
        setDirty();
    }

    /** Vacates {@code village} only if {@code villager} is its recorded elder. */
    void vacated(long village, UUID villager, long now) {
        // A stale elder leaving cannot remove a newer appointee or open a vacancy for a village
        // that has no record of it.
        if (!villager.equals(elders.get(village))) return;
        elders.remove(village);
        vacantSince.put(village, now);
        setDirty();
    }
}
