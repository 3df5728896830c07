package dev.taltenex.reawakening.fate;

import com.awakenedmod.awakened.core.data.PowerData;
import com.awakenedmod.awakened.core.power.Power;

import dev.taltenex.reawakening.cooldown.Cooldowns;
import dev.taltenex.reawakening.fate.breath.BreathAbility;
import dev.taltenex.reawakening.fate.glyph.GlyphAbility;
import dev.taltenex.reawakening.fate.glyph.Glyphs;
import dev.taltenex.reawakening.fate.helm.HelmBond;
import dev.taltenex.reawakening.fate.helm.HelmKeeper;
import dev.taltenex.reawakening.fate.skill.AmonRaAbility;
import dev.taltenex.reawakening.fate.skill.SealedPage;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

/**
 * Doctor Fate: the signature opens the kit, the other abilities unlock by level,
 * and every removal path tears down the per-player state.
 */
public final class FatePower extends Power {

    public static final String ID = "doctor_fate";

    /** Gold theme color (ARGB). */
    public static final int THEME = 0xFFE8B030;

    /**
     * List order matters: index 0 is the signature that signatureSlot() points at. The sealed
     * pages take their unlock level from FateProgression.
     */
    public FatePower() {
        super(ID, List.of(
                new AmonRaAbility(),       // signature, opens the kit at 0
                new GlyphAbility(),        // Glyph of Osiris          @ 2
                new BreathAbility(),       // Breath of Life           @ 4
                new SealedPage("amulet_prison", 15f, FateProgression.PRISON_LEVEL),
                new SealedPage("final_judgement", 40f, FateProgression.JUDGEMENT_LEVEL)));
    }

    public int themeColor() { return THEME; }

    /**
     * Matches AmonRaAbility's position at the head of the ability list.
     */
    public int signatureSlot() { return 0; }

    // Not part of random power rolls.
    public boolean rollable() { return false; }

    /** Cooldown watch + the always-on passives. */
    @Override
    public void passiveTick(ServerPlayer player, PowerData data) {
        // The base tick runs first, then the cooldown watch, then passives.
        super.passiveTick(player, data);
        Cooldowns.watch(player, this);
        FatePassives.tick(player);
    }

    /** Foresight may turn incoming damage into a dodge. */
    @Override
    public float onIncomingDamage(ServerPlayer player, DamageSource src, float amount) {
        // Foresight receives the amount already processed by the base power, not the raw damage.
        return Foresight.dodge(player, src, super.onIncomingDamage(player, src, amount));
    }

    /** Makes sure the helm is worn on login. */
    @Override
    public void onLogin(ServerPlayer player, PowerData data) {
        super.onLogin(player, data);
        HelmKeeper.ensureWorn(player);
    }

    // ─────────────────── Teardown ───────────────────

    public void onReplaced(ServerPlayer player) {
        // Only replacement unbinds the worn helm; logout keeps the bond and drops everything else.
        FatePassives.end(player);
        HelmBond.unbindWorn(player);
        Glyphs.forget(player);
        NabuStruggle.forget(player);
        Foresight.forget(player);
    }

    /** Not persisted: passives end and per-player state is dropped. */
    public void onLogout(ServerPlayer player) {
        // Same teardown as onReplaced minus HelmBond.unbindWorn.
        FatePassives.end(player);
        Glyphs.forget(player);
        NabuStruggle.forget(player);
        Foresight.forget(player);
    }
}
