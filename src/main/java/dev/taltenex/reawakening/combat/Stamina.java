package dev.taltenex.reawakening.combat;

import com.awakenedmod.awakened.core.PowerService;
import com.awakenedmod.awakened.core.power.PowerResource;

import net.minecraft.server.level.ServerPlayer;

/**
 * Shared ability cost gate: spends from the player's Power stamina via {@link PowerService}.
 */
public final class Stamina {
    private Stamina() {}

    /**
     * Spends {@code amount} stamina if {@link PowerResource#canAfford} allows, else returns {@code false} without
     * spending.
     *
     * @return true when spent; false when the bar is too low
     */
    public static boolean spend(ServerPlayer player, float amount) {
        PowerResource res = PowerService.resource(player);
        // The check comes before spending, so a refused attempt leaves the bar unchanged.
        if (!res.canAfford(player, amount))
            return false;
        res.spend(player, amount);
        // The client is synced only after a successful spend.
        PowerService.sync(player);
        return true;
    }
}
