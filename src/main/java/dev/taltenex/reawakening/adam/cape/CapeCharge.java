/*
 * Tracks cape charges on the server by storing, for each player UUID, the game time at which their
 * charge ends. give() sets the end time 60 seconds ahead and sends the remaining ticks to the
 * owner and everyone tracking them. charged() checks expiry lazily and removes stale entries.
 * clear() removes an entry and syncs zero. New watchers get the current value when they start
 * tracking a charged player, and logging out drops the player's entry.
 */
package dev.taltenex.reawakening.adam.cape;

import dev.taltenex.reawakening.adam.net.CapeChargePayload;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Server-side timer for a charged cape, synced to the owner and to players
 * tracking them.
 */
@EventBusSubscriber(modid = "reawakening")
public final class CapeCharge {

    /** Seconds a charge holds. */
    public static final int SECONDS = 60;

    /** Drain per tick of flight while charged. */
    public static final float FLIGHT_DRAIN = 0.35f;

    /**
     * Player UUID mapped to the game time at which the charge ends.
     */
    private static final Map<UUID, Long> UNTIL = new ConcurrentHashMap<>();

    private CapeCharge() {}

    public static void give(ServerPlayer player) {
        // 60 × 20 = 1200 ticks, so at game time 5000 the charge ends at 6200; the long literal
        // keeps the sum in long arithmetic.
        UNTIL.put(player.getUUID(), player.serverLevel().getGameTime()
                + SECONDS * 20L);
        sync(player);
        player.displayClientMessage(Component.translatable("awakened.adam.cape_charged")
                .withStyle(ChatFormatting.GOLD), true);
    }

    public static boolean charged(ServerPlayer player) {
        Long until = UNTIL.get(player.getUUID());
        if (until == null) return false;
        // An expired entry is removed here without a sync.
        if (until <= player.serverLevel().getGameTime()) {
            UNTIL.remove(player.getUUID());
            return false;
        }
        return true;
    }

    public static void clear(ServerPlayer player) {
        // Syncs only when a charge was actually removed; the payload then carries 0, because the
        // entry is already gone.
        if (UNTIL.remove(player.getUUID()) != null) sync(player);
    }

    private static int left(ServerPlayer player) {
        Long until = UNTIL.get(player.getUUID());
        // Remaining ticks, not seconds, clamped at 0 for an entry that has expired but is still
        // stored.
        return until == null ? 0 : (int) Math.max(0, until - player.serverLevel().getGameTime());
    }

    private static void sync(ServerPlayer player) {
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
                new CapeChargePayload(player.getId(), left(player)), new CustomPacketPayload[0]);
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Only a charged target is announced; charged() may also remove an expired entry as a side
        // effect.
        if (event.getTarget() instanceof ServerPlayer target
                && event.getEntity() instanceof ServerPlayer watcher
                && charged(target)) {
            PacketDistributor.sendToPlayer(watcher,
                    new CapeChargePayload(target.getId(), left(target)), new CustomPacketPayload[0]);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // The entry is dropped without a sync.
        UNTIL.remove(event.getEntity().getUUID());
    }
}
