package dev.taltenex.reawakening.kraken;

import com.awakenedmod.awakened.core.progression.MasteryScaling;

import dev.taltenex.reawakening.cooldown.CooldownAbility;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * Base for Kraken skills: harness checks, tier lookup, tier-scaled mastery damage and a
 * self-centred sound helper.
 */
abstract class KrakenSkill extends CooldownAbility {
    /**
     * Subclasses pass their id, cost and unlock level through unchanged.
     */
    protected KrakenSkill(String id, float cost, int unlockLevel) {
        super(id, cost, unlockLevel);
    }

    /** Fails the activation with a message unless the harness is worn. */
    protected boolean armed(ServerPlayer player) {
        // The check short-circuits, so with the harness worn fail is never called and no message
        // is sent.
        if (KrakenGear.wearing(player)) return true;
        return fail(player, "awakened.kraken.no_harness");
    }

    protected KrakenTier tier(ServerPlayer player) {
        return KrakenGear.tier(player);
    }

    /** Base damage multiplied by the worn tier's strength, then run through mastery scaling. */
    protected float damage(ServerPlayer player, float make) {
        // Tier strength is applied before mastery scaling: a base of 4.0 enters scaling as 5.4 on
        // GOLD and 9.6 on NETHERITE.
        return MasteryScaling.scaledDamage(make * tier(player).strength, player, balanceKey());
    }

    /** Plays a sound at the player's position in the player sound category. */
    protected static void sound(ServerPlayer player, SoundEvent sound, float volume, float pitch) {
        // A null player makes the sound go to every nearby client, the caster included.
        player.serverLevel().playSound(null, player.getX(), player.getY(), player.getZ(), sound,
                SoundSource.PLAYERS, volume, pitch);
    }

    /**
     * Kraken skills report no activation animation and never occupy the hands, whatever the player
     * holds.
     */
    @Override public String activationAnimation(ServerPlayer player) { return null; }
    @Override public boolean occupiesHands(ServerPlayer player) { return false; }
}
