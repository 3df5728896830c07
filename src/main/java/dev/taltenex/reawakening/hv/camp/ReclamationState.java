package dev.taltenex.reawakening.hv.camp;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/** Per-camp state of a reclamation in progress (null on the camp when there is none). */
final class ReclamationState {
    /**
     * wave stays 0 until the first wave spawns; tick uses that to wait on nextWaveAt alone.
     */
    int wave;                  // 0 = not started, else 1..Reclamation.WAVES
    long nextWaveAt;           // wave 0: first wave; between waves: the next one (0 = none scheduled)
    int waveSize;              // defenders at the start of this wave (boss-bar fraction)
    long startedAt;
    /**
     * 0 doubles as "a hero is near", so a real timestamp of 0 cannot be told apart.
     */
    long heroesGoneSince;      // since when no hero has been near (0 = one is near)
    final List<UUID> allies = new ArrayList<>();
    final List<UUID> defenders = new ArrayList<>();
    final List<UUID> heroes = new ArrayList<>(); // everyone who's joined the reclamation

    CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putInt("wave", wave);
        t.putLong("next", nextWaveAt);
        t.putInt("size", waveSize);
        t.putLong("started", startedAt);
        t.putLong("gone", heroesGoneSince);
        t.put("allies", ids(allies));
        t.put("defenders", ids(defenders));
        t.put("heroes", ids(heroes));
        return t;
    }

    /**
     * Absent keys read as 0 or empty, giving a state that waits for wave 1.
     */
    static ReclamationState load(CompoundTag t) {
        ReclamationState r = new ReclamationState();
        r.wave = t.getInt("wave");
        r.nextWaveAt = t.getLong("next");
        r.waveSize = t.getInt("size");
        r.startedAt = t.getLong("started");
        r.heroesGoneSince = t.getLong("gone");
        // Type 10 is the compound tag id; each UUID sits in its own compound under "id".
        read(t.getList("allies", 10), r.allies);
        read(t.getList("defenders", 10), r.defenders);
        read(t.getList("heroes", 10), r.heroes);
        return r;
    }

    private static ListTag ids(List<UUID> ids) {
        ListTag list = new ListTag();
        for (UUID id : ids) {
            CompoundTag t = new CompoundTag();
            t.putUUID("id", id);
            list.add(t);
        }
        return list;
    }

    private static void read(ListTag list, List<UUID> into) {
        for (int i = 0; i < list.size(); i++) {
            // Entries without an "id" UUID are skipped.
            if (list.getCompound(i).hasUUID("id")) {
                into.add(list.getCompound(i).getUUID("id"));
            }
        }
    }
}
