package dev.taltenex.reawakening.adam.skill;

import com.awakenedmod.awakened.core.progression.MasteryScaling;

import dev.taltenex.reawakening.adam.form.AdamForms;
import dev.taltenex.reawakening.cooldown.CooldownAbility;
import dev.taltenex.reawakening.cooldown.CooldownView;
import dev.taltenex.reawakening.cooldown.Cooldowns;
import dev.taltenex.reawakening.magic.IronsMana;
import dev.taltenex.reawakening.magic.IronsPower;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/** A gated, mana-costing, Adam-form-only ability. */
public abstract class AdamSkill extends CooldownAbility {

    private final float mana;

    protected AdamSkill(String id, float mana, int unlockLevel) {
        super(id, 0, unlockLevel);
        this.mana = mana;
    }

    public final float mana() {
        return mana;
    }

    @Override
    protected final boolean start(ServerPlayer player) {
        if (isActive(player)) return press(player);

        if (!AdamForms.transformed(player)) {
            return fail(player, "awakened.adam.need_word");
        }

        if (!IronsMana.has(player, mana)) {
            return fail(player, "awakened.adam.no_mana", (int) mana);
        }

        if (!begin(player)) return false;

        IronsMana.spend(player, mana);
        return true;
    }

    /** Spawn / prime the effect. Return false to cancel without spending. */
    protected abstract boolean begin(ServerPlayer player);

    /**
     * The caster pressed the key again while this skill is active. Only meaningful for skills
     * that say {@link #isActive}.
     */
    protected boolean press(ServerPlayer player) {
        return false;
    }

    /** Scaled damage: the caster's mastery, then their lightning power multiplier. */
    protected final float damage(ServerPlayer player, float base) {
        float mastered = MasteryScaling.scaledDamage(base, player, balanceKey(), new float[0]);
        return mastered * IronsPower.lightning(player);
    }

    /** Does this skill's action keep the caster's hands busy? */
    public boolean occupiesHands(ServerPlayer player) {
        return false;
    }

    /**
     * The animation to play while this skill is being cast, or {@code null} for none.
     */
    public String activationAnimation(ServerPlayer player) {
        return null;
    }

    /**
     * While it is cooling down, shows the seconds left instead of the mana cost.
     */
    @Override
    public String costLabel(Player player) {
        long left = player == null ? 0 : CooldownView.remaining(player, id());
        return left > 0 ? Cooldowns.seconds(left) + "s" : costLabel();
    }

    /** The mana cost, or nothing when the skill costs none. */
    public String costLabel() {
        return mana > 0 ? (int) mana + " mana" : "";
    }
}
