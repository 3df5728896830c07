// Stand-in for the Awakened engine: PowerResource (the stamina pool), written from how reAwakening calls it.
package com.awakenedmod.awakened.core.power;

import com.awakenedmod.awakened.core.PowerService;
import com.awakenedmod.awakened.core.data.PowerData;
import net.minecraft.server.level.ServerPlayer;

/** The stamina pool; the amounts live in each player's {@link PowerData}. */
public class PowerResource {
    public static final float BASE_MAX = 100F;
    public static final float PER_LEVEL = 5F;

    public float max(ServerPlayer player) {
        return BASE_MAX + PER_LEVEL * Math.max(0, PowerService.data(player).masteryLevel());
    }

    public float current(ServerPlayer player) {
        return Math.min(PowerService.data(player).stamina(), max(player));
    }

    public boolean canAfford(ServerPlayer player, float amount) {
        return amount <= 0F || current(player) >= amount;
    }

    public void spend(ServerPlayer player, float amount) {
        PowerData d = PowerService.data(player);
        d.setStamina(Math.max(0F, current(player) - Math.max(0F, amount)));
    }

    public void refund(ServerPlayer player, float amount) {
        PowerData d = PowerService.data(player);
        d.setStamina(Math.min(max(player), current(player) + Math.max(0F, amount)));
    }

    /** Plain regeneration per server tick. */
    public float regenPerTick(ServerPlayer player) { return 0.5F; }
}
