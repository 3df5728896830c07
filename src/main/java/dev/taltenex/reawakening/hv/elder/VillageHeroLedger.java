package dev.taltenex.reawakening.hv.elder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Which hero villagers live in which villages, and when the next one may be added.
 */
final class VillageHeroLedger extends SavedData {

    private static final String ID = "reawakening_village_heroes";
    /** Wait, in ticks, after a resident is lost before another may be added. */
    private static final long MOURNING = 24_000L;
    /** Wait, in ticks, after a resident is added before the next. */
    private static final long SETTLE = 1_200L;

    private final Map<Long, List<UUID>> residents = new HashMap<>();
    private final Map<Long, Long> nextAt = new HashMap<>();

    static VillageHeroLedger of(ServerLevel level) {
        return level.getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(VillageHeroLedger::new, VillageHeroLedger::load, null), ID);
    }

    /** Number of residents on record for {@code village}. */
    int count(long village) {
        return residents.getOrDefault(village, List.of()).size();
    }

    /** Whether another resident may be added to the village at {@code now}. */
    boolean due(long village, long now) {
        // A village with no wait recorded is due at once.
        return now >= nextAt.getOrDefault(village, 0L);
    }

    void add(long village, UUID villager, long now) {
        residents.computeIfAbsent(village, k -> new ArrayList<>()).add(villager);
        // Adding resets the wait to one minute at 20 ticks per second, even if a longer mourning
        // wait was pending.
        nextAt.put(village, now + SETTLE);
        setDirty();
    }

    void lost(long village, UUID villager, long now) {
        List<UUID> heroes = residents.get(village);
        // Losing a villager not on the roster changes nothing and does not mark the data dirty.
        if (heroes != null && heroes.remove(villager)) {
            // The later deadline wins: lost at tick 5_000 with a settle wait until 6_200, the next
            // addition waits until 29_000.
            nextAt.put(village, Math.max(nextAt.getOrDefault(village, 0L), now + MOURNING));
            setDirty();
        }
    }

    /**
     * Drops residents that are loaded but no longer count as residents of the village.
     * Residents that are not loaded stay on the roster.
     */
    void prune(long village, ServerLevel level) {
        List<UUID> heroes = residents.get(village);
        if (heroes == null) return;
        if (heroes.removeIf(uuid -> {
            Entity resident = level.getEntity(uuid);
            // An unloaded resident reads as null and stays on the roster.
            return resident != null && !VillageHeroes.resident(resident, village, uuid);
        })) setDirty();
    }

    private static VillageHeroLedger load(CompoundTag tag, HolderLookup.Provider registries) {
        VillageHeroLedger ledger = new VillageHeroLedger();
        for (Tag row : tag.getList("villages", Tag.TAG_COMPOUND)) {
            CompoundTag record = (CompoundTag) row;
            long village = record.getLong("key");
            List<UUID> heroes = new ArrayList<>();
            // Only int-array entries are read, which is the UUID form save writes.
            for (Tag id : record.getList("residents", Tag.TAG_INT_ARRAY))
                heroes.add(NbtUtils.loadUUID(id));
            ledger.residents.put(village, heroes);
            // A missing next value reads as 0, making the village due at once.
            ledger.nextAt.put(village, record.getLong("next"));
        }
        return ledger;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag villages = new ListTag();
        // Union of both maps, so a village with only a wait or only residents is still saved.
        Set<Long> keys = new HashSet<>(residents.keySet());
        keys.addAll(nextAt.keySet());
        for (long village : keys) {
            CompoundTag record = new CompoundTag();
            record.putLong("key", village);
            ListTag heroes = new ListTag();
            for (UUID id : residents.getOrDefault(village, List.of()))
                heroes.add(NbtUtils.createUUID(id));
            record.put("residents", heroes);
            record.putLong("next", nextAt.getOrDefault(village, 0L));
            villages.add(record);
        }
        tag.put("villages", villages);
        return tag;
    }
}
