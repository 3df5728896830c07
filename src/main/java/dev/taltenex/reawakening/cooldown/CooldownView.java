package dev.taltenex.reawakening.cooldown;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;

/**
 * The client's map of {@code ability id -> gameTime} at which each ability becomes ready, as reported by the server.
 */
public final class CooldownView {
    /**
     * Absolute ready times keyed by ability id only. Entries are written by the payload handler in
     * CooldownNet.
     */
    private static final Map<String, Long> READY = new HashMap<>();

    private CooldownView() {
    }

    public static void set(String ability, long readyAt) {
        READY.put(ability, readyAt);
    }

    public static void clear() {
        READY.clear();
    }

    /**
     * Ticks until the ability is ready, measured against the client's world clock.
     */
    public static long remaining(Player player, String ability) {
        Long readyAt = READY.get(ability);
        // A server time is compared with the client clock. With readyAt 1200 and client time 1150
        // the result is 50. A missing or past entry gives 0.
        return readyAt == null ? 0L : Math.max(0L, readyAt - player.level().getGameTime());
    }
}
