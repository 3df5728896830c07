/*
 * Persists, per level, the game tick at which each outpost's captain died, so respawn timing
 * survives restarts. of fetches the stored ledger or builds an empty one, with load reading it
 * back. killed records a death and marks the data dirty, and due compares the current tick against
 * that record.
 */
package dev.taltenex.reawakening.npc.captain.spawn;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** Per-level record of when each outpost's captain died; an outpost is due again {@link #RETURN_TICKS} later. Keys are {@code ChunkPos.toLong} chunk keys. */
final class OutpostLedger extends SavedData {

    /** Three in-game days. */
    static final long RETURN_TICKS = 24000L * 3L;

    private static final String ID = "reawakening_outpost_captains";

    private final Map<Long, Long> killedAt = new HashMap<>();

    static OutpostLedger of(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(new SavedData.Factory<>(OutpostLedger::new, OutpostLedger::load, null), ID);
    }

    private static OutpostLedger load(CompoundTag tag, HolderLookup.Provider registries) {
        OutpostLedger ledger = new OutpostLedger();
        CompoundTag killed = tag.getCompound("killed");
        for (String key : killed.getAllKeys()) {
            // Tag keys are strings, so chunk keys are stored as decimal text; a key that does not
            // parse is skipped.
            try { ledger.killedAt.put(Long.parseLong(key), killed.getLong(key)); }
            catch (NumberFormatException ignored) {}
        }
        return ledger;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag killed = new CompoundTag();
        killedAt.forEach((chunk, tick) -> killed.putLong(Long.toString(chunk), tick));
        tag.put("killed", killed);
        return tag;
    }

    boolean due(long chunk, long now) {
        Long fell = killedAt.get(chunk);
        // No record means the outpost is due; a captain killed at tick 100000 makes it due again
        // from tick 172000.
        return fell == null || now - fell >= RETURN_TICKS;
    }

    void killed(long chunk, long now) {
        killedAt.put(chunk, now);
        setDirty();
    }
}
