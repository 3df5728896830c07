/*
 * Defines the Omega Force power: its id, a theme colour and a fixed list of five abilities handed
 * to the Power base class, a stat card for the power screen, and per-tick upkeep. passiveTick
 * calls the base class first and then drives, in turn, the cooldown watcher, the attribute
 * passives in OmegaPassives, minion orders, enthralled mobs and true form. onReplaced and onLogout
 * undo the shared per-player state those systems keep, and only onReplaced also strips the passive
 * attribute modifiers.
 */
package dev.taltenex.reawakening.omega;

import com.awakenedmod.awakened.core.data.PowerData;
import com.awakenedmod.awakened.core.power.Power;
import com.awakenedmod.awakened.core.power.PowerProgress;

import dev.taltenex.reawakening.cooldown.Cooldowns;
import dev.taltenex.reawakening.omega.kneel.KneelField;
import dev.taltenex.reawakening.omega.minion.MinionOrders;
import dev.taltenex.reawakening.omega.projection.ProjectionToggle;
import dev.taltenex.reawakening.omega.trueform.TrueForm;
import dev.taltenex.reawakening.omega.trueform.TrueFormAbility;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class OmegaForcePower extends Power {
    /**
     * OmegaPassives also reads this to build its modifier id, while OmegaPassives.holds compares
     * against the same literal text, so the two must change together.
     */
    public static final String ID = "omega_force";
    public static final int THEME = 0xFFD8202A;

    public OmegaForcePower() {
        super(ID, List.of(
                new OmegaBeamAbility(),
                new BoomTubeAbility(),
                new AntiLifeAbility(),
                new ParademonSwarmAbility(),
                new TrueFormAbility()
        ));
    }

    public int themeColor() { return THEME; }
    public int signatureSlot() { return 0; }
    public boolean progressOnCard() { return true; }

    /** Stat summary built from the passive values; no progress bar. */
    public PowerProgress progress(Player player, int shardApplications) {
        // Each stat is rendered from an OmegaPassives constant, so changing a constant updates the
        // card: HEIGHT 2.5 gives "2.5 blocks", DAMAGE_TAKEN 0.75 gives round(0.25 × 100) = "-25%
        // damage taken", STRENGTH 3.0 cast to int gives "+3 attack damage", and SPEED 0.8 gives
        // round(80) = "80% speed".
        return new PowerProgress(
                -1F,
                Component.empty(),
                Component.empty(),
                List.of(
                        new PowerProgress.Stat(
                                Component.translatable("awakened.omega.progress.height_l"),
                                Component.literal(OmegaPassives.HEIGHT + " blocks")),
                        new PowerProgress.Stat(
                                Component.translatable("awakened.omega.progress.armor_l"),
                                Component.literal("-" + Math.round((1F - OmegaPassives.DAMAGE_TAKEN) * 100F) + "% damage taken")),
                        new PowerProgress.Stat(
                                Component.translatable("awakened.omega.progress.strength_l"),
                                Component.literal("+" + (int) OmegaPassives.STRENGTH + " attack damage")),
                        new PowerProgress.Stat(
                                Component.translatable("awakened.omega.progress.speed_l"),
                                Component.literal(Math.round(OmegaPassives.SPEED * 100) + "% speed")),
                        new PowerProgress.Stat(
                                Component.translatable("awakened.omega.progress.flight_l"),
                                Component.translatable("awakened.omega.progress.flight_v"))
                )
        );
    }

    @Override
    public void passiveTick(ServerPlayer player, PowerData data) {
        super.passiveTick(player, data);
        Cooldowns.watch(player, this);
        OmegaPassives.apply(player);
        MinionOrders.tick(player);
        Enthralled.tickOwner(player);
        TrueForm.tick(player);
    }

    public void onReplaced(ServerPlayer player) {
        OmegaPassives.remove(player);
        Enthralled.releaseAll(player);
        MinionOrders.clear(player);
        ProjectionToggle.clear(player);
        TrueForm.end(player);   // True form must not outlive the power
        KneelField.clear(player);
    }

    /**
     * Clears the same per-player state as onReplaced but does not call OmegaPassives.remove; the
     * modifiers that call would strip are added as transient ones in OmegaPassives.set.
     */
    public void onLogout(ServerPlayer player) {
        Enthralled.releaseAll(player);
        MinionOrders.clear(player);
        ProjectionToggle.clear(player);
        TrueForm.end(player);
        KneelField.clear(player);
    }
}
