package dev.taltenex.reawakening.surfer;

import com.awakenedmod.awakened.core.power.Ability;
import com.awakenedmod.awakened.core.power.Power;
import com.awakenedmod.awakened.core.power.PowerRegistry;

import dev.taltenex.reawakening.cooldown.CooldownView;
import dev.taltenex.reawakening.cooldown.Cooldowns;
import dev.taltenex.reawakening.surfer.mode.SurferMode;
import dev.taltenex.reawakening.surfer.mode.SurferModeView;
import dev.taltenex.reawakening.surfer.mode.SurferModes;
import dev.taltenex.reawakening.surfer.skill.SlotAbility;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

/**
 * Silver Surfer's shape shift: toggles the hero between board mode and blade
 * mode, then cools down before it can be reversed.
 */
public final class MorphAbility extends Ability {

    public static final String ID = "surfer_morph";

    /** Ability id whose name is shown while in blade mode. */
    public static final String BLADE_ID = "surfer_morph_board";

    /** Cooldown before the morph can be triggered again. */
    private static final int COOLDOWN = 20;

    public MorphAbility() {
        super(ID, 5.0f, SurferProgression.MORPH_LEVEL);
    }

    public boolean activate(ServerPlayer player) {
        // Checked first, so a morph on cooldown changes nothing.
        long remaining = Cooldowns.remaining(player, ID);
        if (remaining > 0) {
            return fail(player, "awakened.reawakening.cooldown",
                    displayName(player), Cooldowns.seconds(remaining));
        }

        // Drop any held skill in the old form before reshaping.
        Power self = PowerRegistry.get(SilverSurferPower.ID);
        if (self != null) {
            for (int i = 0; i < self.abilityCount(); i++) {
                if (self.ability(i) instanceof SlotAbility slot) {
                    slot.stopAll(player);
                }
            }
        }

        // The new form is stored before the cooldown starts.
        SurferMode next = SurferModes.of(player).other();
        SurferModes.set(player, next);
        Cooldowns.start(player, ID, COOLDOWN);

        ServerLevel level = player.serverLevel();
        level.sendParticles(ParticleTypes.END_ROD, player.getX(), player.getY() + 1.0, player.getZ(),
                18, 0.35, 0.6, 0.35, 0.04);
        // The sound follows the new form: trident return on entering blade, amethyst resonance on
        // going back to board.
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                next == SurferMode.BLADE ? SoundEvents.TRIDENT_RETURN : SoundEvents.AMETHYST_BLOCK_RESONATE,
                SoundSource.PLAYERS, 0.9f, 1.4f);
        return true;
    }

    public boolean occupiesHands(ServerPlayer player) {
        return false; // the morph never holds the hands
    }

    public String activationAnimation(ServerPlayer player) {
        return null; // no hand animation for a stance toggle
    }

    public Component displayName(Player player) {
        // The server names the form from its own table; the client's mirror is empty on a dedicated server.
        boolean blade = player instanceof ServerPlayer server ? SurferModes.blade(server)
                : player != null && SurferModeView.blade(player.getId());
        // A null player reads as board form. Blade form shows the key
        // ability.awakened.surfer_morph_board; board form shows the base name.
        return blade
                ? Component.translatable("ability.awakened." + BLADE_ID)
                : displayName();
    }

    @Override
    public String costLabel(Player player) {
        // Reads the client-side cooldown view. A null player or an expired cooldown falls back to
        // the base cost label; otherwise the label is the seconds left with an "s" suffix.
        long remaining = player == null ? 0 : CooldownView.remaining(player, ID);
        return remaining > 0 ? Cooldowns.seconds(remaining) + "s" : super.costLabel(player);
    }
}
