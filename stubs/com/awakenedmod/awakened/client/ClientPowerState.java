// Stand-in for the Awakened engine: ClientPowerState (the client's mirror of the server's power data), written from how reAwakening calls it.
package com.awakenedmod.awakened.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.client.Minecraft;

/** Filled by {@code PowerService.sync}; {@link #get()} answers for the local player. */
public final class ClientPowerState {
    private static final ClientPowerState NONE = new ClientPowerState(null, 0, 0F, 0F, -1F);
    private static final Map<UUID, ClientPowerState> BY_PLAYER = new HashMap<>();

    private final String powerId;
    private final int masteryLevel;
    private final float stamina, maxStamina;
    /** The power's own resource bar value (0..1) as the server computed it; -1 when the power has no bar. */
    private final float resource;

    private ClientPowerState(String powerId, int masteryLevel, float stamina, float maxStamina, float resource) {
        this.powerId = powerId;
        this.masteryLevel = masteryLevel;
        this.stamina = stamina;
        this.maxStamina = maxStamina;
        this.resource = resource;
    }

    public static void update(UUID player, String powerId, int masteryLevel, float stamina, float maxStamina) {
        update(player, powerId, masteryLevel, stamina, maxStamina, -1F);
    }

    public static void update(UUID player, String powerId, int masteryLevel, float stamina, float maxStamina, float resource) {
        BY_PLAYER.put(player, new ClientPowerState(powerId, masteryLevel, stamina, maxStamina, resource));
    }

    /** The local player's state (an empty state when nothing was synced yet). */
    public static ClientPowerState get() {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.player == null) return NONE;
        return BY_PLAYER.getOrDefault(mc.player.getUUID(), NONE);
    }

    public String powerId() { return powerId; }
    public boolean awakened() { return powerId != null; }
    public int masteryLevel() { return masteryLevel; }
    public float stamina() { return stamina; }
    public float maxStamina() { return maxStamina; }
    public float resourceFraction() { return resource; }
}
