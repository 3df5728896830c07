package dev.taltenex.reawakening.cooldown;

import com.awakenedmod.awakened.core.power.Ability;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * An {@link Ability} with a cooldown tracked by {@link Cooldowns}. Only abilities returning more than 0 ticks from
 * {@link #cooldownTicks()} are gated and get the {@link CooldownPayload} round trip and the cooldown readout.
 */
public abstract class CooldownAbility extends Ability {

    protected CooldownAbility(String id, float cost, int unlockLevel) {
        super(id, cost, unlockLevel);
    }

    /** Cooldown length in ticks; 0 means no cooldown. */
    public int cooldownTicks() {
        // The default of 0 leaves the ability ungated: it skips the cooldown check and is never
        // tracked by Cooldowns.watch.
        return 0;
    }

    /**
     * activate is final so every subclass passes through the gate. Subclass behaviour belongs in
     * start.
     */
    public final boolean activate(ServerPlayer player) {
        if (cooldownTicks() > 0 && !isActive(player)) { // an ability that is already active is not blocked
            // This reads the server clock. The label below reads the client copy.
            long left = Cooldowns.remaining(player, id());
            if (left > 0L)
                return fail(player, "awakened.reawakening.cooldown", displayName(), Cooldowns.seconds(left));
        }
        return start(player);
    }

    protected abstract boolean start(ServerPlayer player);

    @Override
    public String costLabel(Player player) {
        // With no player the label falls back to the cost. It returns to the cost once the client
        // sees the cooldown as over.
        long left = player == null ? 0L : CooldownView.remaining(player, id());
        return left > 0L ? Cooldowns.seconds(left) + "s" : super.costLabel(player);
    }
}
