package dev.taltenex.reawakening.surfer.board.bigbang;

import dev.taltenex.reawakening.cooldown.Cooldowns;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/** Defers a booked short-charge cooldown until the second {@link #apply} call. */
final class ShortCooldown {
    /**
     * Each value holds the booked ticks and the number of apply calls seen so far.
     */
    private static final Map<UUID, int[]> PENDING = new ConcurrentHashMap<>();

    private ShortCooldown() {}

    static void book(ServerPlayer player, int ticks) {
        // Booking again replaces any pending booking and resets its call count.
        PENDING.put(player.getUUID(), new int[] {ticks, 0});
    }

    /** Called each invoke; books the real cooldown on the SECOND one. */
    static void apply(ServerPlayer player, String key) {
        int[] st = PENDING.get(player.getUUID());
        if (st == null) return;
        // The first call only counts. The second starts the cooldown and drops the booking.
        if (st[1]++ == 0) return;
        PENDING.remove(player.getUUID());
        Cooldowns.start(player, key, st[0]);
    }
}
