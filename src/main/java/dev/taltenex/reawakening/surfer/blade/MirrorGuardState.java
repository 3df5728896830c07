package dev.taltenex.reawakening.surfer.blade;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

/** Who has the guard up, and since when. */
final class MirrorGuardState {
    /** One raised guard: its start and end game time, and whether a perfect parry happened. */
    static final class Guard {
        final long start;
        final long end;
        /**
         * Set by a parry within the perfect window and never cleared.
         */
        boolean perfect;

        Guard(long start, long end) {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Holds one entry per player UUID. Only lower removes it; raise replaces it.
     */
    private static final Map<UUID, Guard> GUARDS = new ConcurrentHashMap<>();

    private MirrorGuardState() {}

    static void raise(Player player, int ticks) {
        long now = player.level().getGameTime();
        GUARDS.put(player.getUUID(), new Guard(now, now + ticks));
    }

    /** The live guard, or null. */
    static Guard up(Player player) {
        Guard guard = GUARDS.get(player.getUUID());
        // end is inclusive: a guard raised at tick 100 for 30 ticks is live through tick 130.
        return guard != null && player.level().getGameTime() <= guard.end ? guard : null;
    }

    /** The guard even if it has lapsed. */
    static Guard get(Player player) {
        return GUARDS.get(player.getUUID());
    }

    static void lower(Player player) {
        GUARDS.remove(player.getUUID());
    }
}
