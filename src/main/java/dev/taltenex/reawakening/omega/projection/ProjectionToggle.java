package dev.taltenex.reawakening.omega.projection;

import dev.taltenex.reawakening.omega.net.ProjectionStatePayload;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.neoforged.neoforge.network.PacketDistributor;

/** The projection mode switch. ON does nothing by itself; the punch drops the fist. */
public final class ProjectionToggle {
    /**
     * Keyed by UUID rather than the player object, so the mode outlives a respawn. A concurrent
     * set guards access from multiple threads.
     */
    private static final Set<UUID> ON = ConcurrentHashMap.newKeySet();

    private ProjectionToggle() {
    }

    public static boolean isOn(ServerPlayer player) {
        return ON.contains(player.getUUID());
    }

    /** Flips the mode with a message and sound. */
    public static void toggle(ServerPlayer player) {
        boolean on = !isOn(player);
        set(player, on);
        player.displayClientMessage(Component.translatable(
                on ? "awakened.omega.projection.on" : "awakened.omega.projection.off"), true);
        player.serverLevel().playSound(null, player.getX(), player.getEyeY(), player.getZ(),
                on ? SoundEvents.BEACON_ACTIVATE : SoundEvents.BEACON_DEACTIVATE,
                SoundSource.PLAYERS, 0.35f, on ? 1.6f : 1.2f);
    }

    /** Sets the mode and syncs it to the client. */
    public static void set(ServerPlayer player, boolean on) {
        if (on) {
            ON.add(player.getUUID());
        } else {
            ON.remove(player.getUUID());
        }
        // Syncs on every call, even when the state is unchanged.
        PacketDistributor.sendToPlayer(player, new ProjectionStatePayload(on));
    }

    /**
     * Resends the current state without changing it.
     */
    public static void resync(ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, new ProjectionStatePayload(isOn(player)));
    }

    /** Switches the mode off, syncing only if it was on. */
    public static void clear(ServerPlayer player) {
        // remove returns true only if the player was on, so a player already off gets no packet.
        if (ON.remove(player.getUUID())) {
            PacketDistributor.sendToPlayer(player, new ProjectionStatePayload(false));
        }
    }
}
