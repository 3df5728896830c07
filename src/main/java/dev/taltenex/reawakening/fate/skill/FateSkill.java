package dev.taltenex.reawakening.fate.skill;

import com.awakenedmod.awakened.core.progression.MasteryScaling;

import dev.taltenex.reawakening.cooldown.CooldownAbility;
import dev.taltenex.reawakening.cooldown.CooldownView;
import dev.taltenex.reawakening.cooldown.Cooldowns;
import dev.taltenex.reawakening.fate.NabuStruggle;
import dev.taltenex.reawakening.magic.IronsHoly;
import dev.taltenex.reawakening.magic.IronsMana;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * A Fate skill that pays an upfront mana cost, spent only once the skill has begun,
 * with damage scaled by mastery and holy power.
 */
public abstract class FateSkill extends CooldownAbility {

    private final float mana;

    protected FateSkill(String id, float mana, int unlockLevel) {
        // The base class gets a cost of 0; this class keeps the mana and charges it itself in
        // start.
        super(id, 0f, unlockLevel);
        this.mana = mana;
    }

    /**
     * Routes a press to {@link #press} while active; otherwise checks seizure and mana,
     * begins the skill and spends the mana.
     */
    @Override
    protected final boolean start(ServerPlayer player) {
        // Presses on an active skill go to press before the seizure and mana checks, so they never
        // cost mana.
        if (isActive(player)) {
            return press(player);
        }
        if (NabuStruggle.seized(player)) {
            return fail(player, "awakened.fate.seized");
        }
        // Mana is checked before begin but spent after it, so a begin that refuses costs nothing.
        if (!IronsMana.has(player, mana)) {
            // The shown cost is truncated, e.g. 4.5 mana reads as 4.
            return fail(player, "awakened.fate.no_mana", (int) mana);
        }
        if (!begin(player)) {
            return false;
        }
        IronsMana.spend(player, mana);
        return true;
    }

    /** Begin the skill. Return false to abort; mana is spent only when this returns true. */
    protected abstract boolean begin(ServerPlayer player);

    /**
     * A second press while this skill is active. The default does nothing.
     * @return whether the press was consumed.
     */
    protected boolean press(ServerPlayer player) {
        return false;
    }

    /** Base damage scaled by mastery and holy power. */
    protected final float damage(ServerPlayer player, float base) {
        // Mastery scales the base first, then holy power multiplies the result.
        return MasteryScaling.scaledDamage(base, player, balanceKey())
                * IronsHoly.power(player);
    }

    /** Whether this skill keeps the casting hands busy. */
    public boolean occupiesHands(ServerPlayer player) {
        return false;
    }

    /** Animation to play on activation, or null for none. */
    public String activationAnimation(ServerPlayer player) {
        return null;
    }

    @Override
    public String costLabel(Player player) {
        // A null player shows no cooldown; while a cooldown runs, its seconds replace the cost.
        long left = player == null ? 0L : CooldownView.remaining(player, id());
        return left > 0 ? Cooldowns.seconds(left) + "s" : costLabel();
    }

    /** The upfront price a cast carries, e.g. {@code 12 mana}; empty for the free. */
    public String costLabel() {
        // Fractional mana is truncated, so 4.9 shows as "4 mana" and 0 shows nothing.
        return mana > 0f ? (int) mana + " mana" : "";
    }
}
