/*
 * Schedules recurring dizzy spells for players in the Villain faction and keeps track of when each
 * spell ends. tick runs per player and uses two maps keyed by player UUID: NEXT holds the game
 * tick when the next spell is due, and UNTIL holds the tick when the current one ends. When a
 * spell is due, tick sets the next due time, applies nausea and slowness, plays a heartbeat and
 * sends one random translated line. seized reads UNTIL so other code can tell whether a spell is
 * active, and forget drops both entries.
 */
package dev.taltenex.reawakening.fate;

import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Nabu's Struggle — Villain only. Every five to ten minutes the struggle intrudes:
 * the world spins, you stumble and stagger for a few seconds.
 */
public final class NabuStruggle {

    private static final int SEIZE = 80;      // the spiral lasts ~4 seconds
    /**
     * Gaps are in ticks at 20 per second. nextInt(GAP_SPREAD) adds 0 to 5999, so each spell comes
     * 6000 to 11999 ticks (five to just under ten minutes) after the last.
     */
    private static final int MIN_GAP = 20 * 60 * 5;
    private static final int GAP_SPREAD = 20 * 60 * 5;

    /** Number of message lines; one is chosen at random. */
    private static final int LINES = 4;

    private static final Map<UUID, Long> NEXT = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> UNTIL = new ConcurrentHashMap<>();

    private NabuStruggle() {
    }

    /**
     * Leaving the Villain faction clears only NEXT, so on rejoining a fresh random gap is drawn
     * instead of firing on an old due time.
     */
    static void tick(ServerPlayer player) {
        if (HvPlayers.faction(player) != Faction.VILLAIN) {
            NEXT.remove(player.getUUID());
            return;
        }
        long now = player.serverLevel().getGameTime();
        // The first tick for a player only schedules a spell, because the computed time is always
        // later than now.
        long next = NEXT.computeIfAbsent(player.getUUID(), id -> now + MIN_GAP + player.getRandom().nextInt(GAP_SPREAD));
        if (now < next) return;
        NEXT.put(player.getUUID(), now + MIN_GAP + player.getRandom().nextInt(GAP_SPREAD));

        UNTIL.put(player.getUUID(), now + SEIZE);
        // Nausea lasts 60 ticks longer than the slowness and the UNTIL window, so the spinning
        // view outlasts the stagger.
        player.addEffect(new MobEffectInstance(MobEffects.CONFUSION, SEIZE + 60, 0, false, false));
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, SEIZE, 1, false, false));
        player.serverLevel().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.WARDEN_HEARTBEAT, SoundSource.PLAYERS, 1.2f, 0.7f);
        int line = player.getRandom().nextInt(LINES);
        player.sendSystemMessage(Component.translatable("awakened.fate.struggle." + line)
                .withStyle(ChatFormatting.GOLD, ChatFormatting.ITALIC));
    }

    public static boolean seized(ServerPlayer player) {
        Long until = UNTIL.get(player.getUUID());
        return until != null && until > player.serverLevel().getGameTime();
    }

    static void forget(ServerPlayer player) {
        NEXT.remove(player.getUUID());
        UNTIL.remove(player.getUUID());
    }
}
