package dev.taltenex.reawakening.adam.cape;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Tracks the body each player currently has out. A recorded body stays
 * recorded until it is removed or forgotten.
 */
public final class CapeUse {

    /**
     * One body per player; lend() replaces any earlier entry.
     */
    private static final Map<UUID, Entity> OUT = new ConcurrentHashMap<>();

    private CapeUse() {}

    /** Whether the player still has a live body out. */
    public static boolean spent(ServerPlayer player) {
        Entity out = OUT.get(player.getUUID());
        if (out == null) return false;
        // Removes only if the entry is still this same body, so a body lent meanwhile is kept.
        if (out.isRemoved()) { OUT.remove(player.getUUID(), out); return false; }
        return true;
    }

    public static void lend(ServerPlayer player, Entity body) {
        // Overwrites a previous body without removing that entity.
        OUT.put(player.getUUID(), body);
    }

    public static void forget(ServerPlayer player) {
        OUT.remove(player.getUUID());
    }
}
