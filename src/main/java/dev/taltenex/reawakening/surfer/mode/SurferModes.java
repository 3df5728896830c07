package dev.taltenex.reawakening.surfer.mode;

import dev.taltenex.reawakening.surfer.net.SurferModePayload;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The server's authority for {@link SurferMode}.
 *
 * <p>Entries are kept by UUID and removed on logout.
 */
@EventBusSubscriber(modid = "reawakening")
public final class SurferModes {

    /**
     * Keyed by UUID here, while the payloads carry the entity id from getId().
     */
    private static final Map<UUID, SurferMode> MODES = new ConcurrentHashMap<>();

    private SurferModes() {
    }

    public static SurferMode of(ServerPlayer player) {
        return MODES.getOrDefault(player.getUUID(), SurferMode.BOARD);
    }

    public static boolean blade(ServerPlayer player) {
        return of(player) == SurferMode.BLADE;
    }

    /** Records the mode and tells the player and everyone tracking them about it. */
    public static void set(ServerPlayer player, SurferMode mode) {
        MODES.put(player.getUUID(), mode);
        // The sync must follow the put, because it reads the mode back through of().
        sync(player);
    }

    /**
     * Enters the player into the table with {@code BOARD} if they have no entry yet, and
     * syncs that entry.
     */
    public static void holder(ServerPlayer player) {
        // putIfAbsent makes the check and insert one step, so only the call that creates the entry
        // syncs; repeat calls send nothing.
        if (MODES.putIfAbsent(player.getUUID(), SurferMode.BOARD) == null) {
            sync(player);
        }
    }

    /** True once this player has an entry of their own, whatever it says. */
    public static boolean known(ServerPlayer player) {
        return MODES.containsKey(player.getUUID());
    }

    /** Forgets the player and tells the player and their trackers to drop the entry. */
    public static void clear(ServerPlayer player) {
        // NONE is sent only when an entry actually existed.
        if (MODES.remove(player.getUUID()) != null) {
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
                new SurferModePayload(player.getId(), SurferModePayload.NONE));
        }
    }

    public static void sync(ServerPlayer player) {
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
            new SurferModePayload(player.getId(), of(player).ordinal()));
    }

    /** Tells a player who starts watching a surfer that surfer's mode, if it is known. */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Players without an entry send nothing, so the viewer's table stays without one.
        if (event.getTarget() instanceof ServerPlayer target
            && event.getEntity() instanceof ServerPlayer viewer
            && MODES.containsKey(target.getUUID())) {
            PacketDistributor.sendToPlayer(viewer,
                new SurferModePayload(target.getId(), of(target).ordinal()));
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // The entry is removed before the type check, so it is dropped even when the ServerPlayer
        // branch is skipped. Only trackers are told, because the player is leaving.
        if (MODES.remove(event.getEntity().getUUID()) != null
            && event.getEntity() instanceof ServerPlayer player) {
            // Tell the trackers to drop the entry for this player.
            PacketDistributor.sendToPlayersTrackingEntity(player,
                new SurferModePayload(player.getId(), SurferModePayload.NONE));
        }
    }
}
