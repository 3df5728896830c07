package dev.taltenex.reawakening.omega.minion;

import dev.taltenex.reawakening.omega.net.SpottedPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The Perimeter order's watch: sweep hostiles near the player's post that a minion can see,
 * prune those that died or left, announce newcomers, and sync the spotted ids to the client.
 */
public final class PerimeterWatch {

    /** Hostiles this close to the post are reported. */
    public static final double RADIUS = 48;

    private PerimeterWatch() {}

    /** 20-tick beat: sweep for hostiles around the post and re-sync. */
    static void scan(ServerPlayer player, MinionOrders.State state) {
        // With no post set there is no sweep and no sync.
        if (state.centre == null) {
            return;
        }
        // Drop who died or strayed well past the wall since the last beat.
        state.spotted.values().removeIf(threat -> !threat.isAlive()
                || threat.distanceToSqr(state.centre) > RADIUS * RADIUS * 1.2);
        // Counted after pruning, so the difference below is this beat's newcomers.
        int before = state.spotted.size();
        LivingEntity latest = null;
        for (LivingEntity threat : player.level().getEntitiesOfClass(LivingEntity.class,
                new AABB(state.centre, state.centre).inflate(RADIUS, 24, RADIUS),
                hostile -> Threats.hostile(player, hostile, state))) {
            // Entry uses the plain 48-block radius, but pruning waits until RADIUS²·1.2 (about
            // 52.6 blocks). A threat at the edge is therefore not dropped and re-announced every
            // beat.
            if (threat.distanceToSqr(state.centre) > RADIUS * RADIUS || !seen(state, threat)) {
                continue; // beyond the wall, or beyond the minions' own vision
            }
            // Only newly added threats count. The message names the last newcomer found but shows
            // the total count.
            if (state.spotted.putIfAbsent(threat.getId(), threat) == null) {
                latest = threat;
            }
        }
        if (latest != null) {
            player.displayClientMessage(Component.translatable("awakened.omega.order.spotted",
                    latest.getDisplayName(), state.spotted.size()).withStyle(ChatFormatting.RED), true);
            player.playNotifySound(SoundEvents.NOTE_BLOCK_BELL.value(), SoundSource.PLAYERS,
                    0.6f, 0.7f + 0.1f * Math.min(4, state.spotted.size() - before));
        }
        // Sent every beat even when nothing changed, so the client's list always follows the
        // server's.
        PacketDistributor.sendToPlayer(player,
                new SpottedPayload(new ArrayList<>(state.spotted.keySet())));
    }

    /** Whether any minion is within 20 blocks of the threat. */
    private static boolean seen(MinionOrders.State state, LivingEntity threat) {
        for (Mob minion : state.minions) {
            // 400 = 20².
            if (minion.distanceToSqr(threat) < 400) {
                return true;
            }
        }
        return false;
    }

    /** End the watch: forget the spotted set and empty the client's outlines. */
    static void clear(ServerPlayer player, MinionOrders.State state) {
        state.spotted.clear();
        PacketDistributor.sendToPlayer(player, new SpottedPayload(List.of()));
    }

    /**
     * The live spotted threats in the player's level (empty unless the player holds the
     * Perimeter order).
     */
    public static List<LivingEntity> spotted(ServerPlayer player) {
        // Other orders get an empty list even if spotted still holds entries.
        if (MinionOrders.order(player) != MinionOrder.PERIMETER) {
            return List.of();
        }
        List<LivingEntity> out = new ArrayList<>();
        for (LivingEntity threat : MinionOrders.state(player).spotted.values()) {
            // Entries can belong to another level after the player moves between dimensions.
            if (threat.isAlive() && threat.level() == player.level()) {
                out.add(threat);
            }
        }
        return out;
    }
}
