/*
 * Picks out the last few living foes of a mission target so that a player can be shown them. alive
 * filters an entity collection. ids and nearest return data only when between one and SHOW foes
 * remain. watch combines that view into a hash for each player and target, stores it in the shared
 * SENT map, and calls HvPlayers.sync only when the hash changes.
 */
package dev.taltenex.reawakening.hv.mission;

import dev.taltenex.reawakening.hv.server.HvPlayers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public final class LastFoes {

    public static final int SHOW = 3;

    /**
     * Keyed by "playerUUID|targetId". It holds the last hash sent for that player and target.
     */
    private static final Map<String, Integer> SENT = new ConcurrentHashMap<>();

    private LastFoes() {}

    /**
     * Keeps entities that are non-null, alive and not removed, in the order the collection gives
     * them.
     */
    public static List<LivingEntity> alive(Collection<? extends LivingEntity> entities) {
        List<LivingEntity> out = new ArrayList<>();
        for (LivingEntity entity : entities) {
            if (entity != null && entity.isAlive() && !entity.isRemoved()) {
                out.add(entity);
            }
        }
        return out;
    }

    /**
     * Returns an empty list when no foes remain or when more than SHOW do. For example, 5 alive
     * gives [], and 2 alive gives their two UUID strings.
     */
    public static List<String> ids(List<LivingEntity> alive) {
        List<String> ids = new ArrayList<>();
        if (alive.isEmpty() || alive.size() > SHOW) {
            return ids;
        }
        for (LivingEntity entity : alive) {
            ids.add(entity.getUUID().toString());
        }
        return ids;
    }

    /**
     * Looks only at entities in the player's own level. So this returns null if every remaining
     * foe is in another dimension, as well as when the count is outside 1 to SHOW.
     */
    public static BlockPos nearest(ServerPlayer player, List<LivingEntity> alive) {
        if (alive.isEmpty() || alive.size() > SHOW) {
            return null;
        }
        LivingEntity nearest = null;
        double bestSq = Double.MAX_VALUE;
        for (LivingEntity entity : alive) {
            if (entity.level() != player.level()) {
                continue;
            }
            double sq = entity.distanceToSqr(player);
            if (sq < bestSq) {
                bestSq = sq;
                nearest = entity;
            }
        }
        return nearest == null ? null : nearest.blockPosition();
    }

    public static void watch(ServerPlayer player, String targetId, List<LivingEntity> alive) {
        // Fingerprint of the shown foes and the coarse position of the nearest; sync only when it changes.
        int hash = 0;
        if (!alive.isEmpty() && alive.size() <= SHOW) {
            for (LivingEntity entity : alive) {
                hash = hash * 31 + entity.getUUID().hashCode();
            }
            BlockPos nearest = nearest(player, alive);
            if (nearest != null) {
                // Shifting by three groups positions into 8-block cells. A foe moving within its
                // cell leaves the hash unchanged, so no sync is sent.
                hash = hash * 31 + (nearest.getX() >> 3) * 7919 + (nearest.getZ() >> 3);
            }
        }
        Integer previous = SENT.put(player.getUUID() + "|" + targetId, hash);
        // When there is no previous entry, a sync is sent only if the hash is non-zero. So a first
        // call with none, or more than SHOW, foes shown sends nothing. Going from 4 alive (hash 0)
        // to 3 alive changes the hash and triggers a sync.
        if (previous == null ? hash != 0 : previous != hash) {
            HvPlayers.sync(player);
        }
    }
}
