/*
 * Holds a pending replacement cooldown length for each player and skill, and starts it through the
 * shared cooldown system on the second apply call after it was set. shorten stores or overwrites
 * the entry. apply ignores the first call, and on the next one it removes the entry, starts the
 * cooldown with the stored ticks and drops the player's map once it is empty.
 */
package dev.taltenex.reawakening.surfer.blade;

import dev.taltenex.reawakening.cooldown.Cooldowns;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

final class BladeCooldowns {

    private static final class Pending {
        final int ticks;
        boolean waited;
        Pending(int ticks) { this.ticks = ticks; }
    }

    private static final Map<UUID, Map<String, Pending>> PENDING = new ConcurrentHashMap<>();

    private BladeCooldowns() {}

    static void shorten(ServerPlayer who, String skillId, int ticks) {
        PENDING.computeIfAbsent(who.getUUID(), u -> new ConcurrentHashMap<>()).put(skillId, new Pending(ticks));
    }

    static void apply(ServerPlayer who, String skillId) {
        Map<String, Pending> mine = PENDING.get(who.getUUID());
        if (mine == null) {
            return;
        }
        Pending pending = mine.get(skillId);
        if (pending == null) {
            return;
        }
        // The first apply after shorten only marks the entry, so the cooldown starts on the second
        // call; calling shorten again replaces the entry and restarts this count.
        if (!pending.waited) {
            pending.waited = true;
            return;
        }
        mine.remove(skillId);
        Cooldowns.start(who, skillId, pending.ticks);
        if (mine.isEmpty()) {
            PENDING.remove(who.getUUID());
        }
    }
}
