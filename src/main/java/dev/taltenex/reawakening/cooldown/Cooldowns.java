package dev.taltenex.reawakening.cooldown;

import com.awakenedmod.awakened.core.power.Ability;
import com.awakenedmod.awakened.core.power.Power;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Server-side record of when each of a player's abilities next becomes startable, reported to the client over
 * {@link CooldownPayload}. A cooldown starts when an ability stops being active, detected by {@link #watch}.
 */
public final class Cooldowns {
    /**
     * The outer maps are concurrent. The inner map and set are plain HashMap and HashSet.
     */
    private static final Map<UUID, Map<String, Long>> READY = new ConcurrentHashMap<>();
    private static final Map<UUID, Set<String>> ACTIVE = new ConcurrentHashMap<>();

    private Cooldowns() {
    }

    public static long remaining(ServerPlayer player, String ability) {
        Map<String, Long> mine = READY.get(player.getUUID());
        Long readyAt = mine == null ? null : mine.get(ability);
        // With readyAt 1200 and game time 1150 the result is 50 ticks. A missing entry or a past
        // time gives 0.
        return readyAt == null ? 0L : Math.max(0L, readyAt - player.serverLevel().getGameTime());
    }

    /**
     * Starts {@code ability}'s cooldown and tells the owner.
     */
    public static void start(ServerPlayer player, String ability, int ticks) {
        // The stored value is absolute. At time 1000 with 60 ticks, the ability is ready at 1060.
        long readyAt = player.serverLevel().getGameTime() + ticks;
        READY.computeIfAbsent(player.getUUID(), id -> new HashMap<>()).put(ability, readyAt);
        // Sending the absolute time lets the client count down on its own clock without further
        // packets.
        PacketDistributor.sendToPlayer(player, new CooldownPayload(ability, readyAt));
    }

    /**
     * Tracks which cooldown abilities are active and starts an ability's cooldown once it goes from active to
     * inactive.
     */
    public static void watch(ServerPlayer player, Power power) {
        // Detection depends on the set from earlier calls. A stop is only noticed if watch ran
        // while the ability was active.
        Set<String> mine = ACTIVE.computeIfAbsent(player.getUUID(), id -> new HashSet<>());
        for (int i = 0; i < power.abilityCount(); i++) {
            Ability ability = power.ability(i);
            // Abilities with no cooldown are never added to the active set.
            if (!(ability instanceof CooldownAbility cooldown) || cooldown.cooldownTicks() <= 0)
                continue;
            if (ability.isActive(player)) {
                mine.add(ability.id());
            } else if (mine.remove(ability.id())) { // was active, has just stopped
                start(player, ability.id(), cooldown.cooldownTicks());
            }
        }
    }

    public static void clear(ServerPlayer player) {
        READY.remove(player.getUUID());
        ACTIVE.remove(player.getUUID());
    }

    /**
     * Formats a tick count as seconds: one decimal below two seconds, otherwise rounded up to whole seconds.
     */
    public static String seconds(long ticks) {
        // 30 ticks gives "1.5", and 41 ticks gives 2.05, shown as "3". String.format uses the
        // default locale for the decimal separator.
        double secs = ticks / 20.0;
        return secs < 2.0 ? String.format("%.1f", secs) : String.valueOf((int) Math.ceil(secs));
    }
}
