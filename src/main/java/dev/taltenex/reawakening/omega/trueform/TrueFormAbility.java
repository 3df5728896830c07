package dev.taltenex.reawakening.omega.trueform;

import com.awakenedmod.awakened.core.progression.AbilityScaling;

import dev.taltenex.reawakening.cooldown.CooldownAbility;
import dev.taltenex.reawakening.cooldown.CooldownView;
import dev.taltenex.reawakening.cooldown.Cooldowns;
import dev.taltenex.reawakening.omega.OmegaProgression;
import dev.taltenex.reawakening.omega.kneel.KneelField;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Omega — True Form. One slot, two spells:
 * <ul>
 *   <li>triggered <b>not in True Form</b> — <b>transform</b> into True Form (see {@link TrueForm});</li>
 *   <li>triggered <b>in True Form</b> — <b>cast Omega Kneel</b> (see {@link KneelField}), which has its own short
 *       cooldown and a lower stamina cost.</li>
 * </ul>
 * True Form ends when its timer expires (see {@link TrueForm}).
 */
public final class TrueFormAbility extends CooldownAbility {

    public static final String ID = "true_form";
    /** The Omega Kneel cast's id: its cooldown key and name. */
    public static final String KNEEL_ID = "omega_kneel";

    private static final float FORM_COST = 40f;             // stamina cost of slipping into True Form
    /** Stamina cost of an Omega Kneel cast. */
    private static final float KNEEL_COST = 25f;
    private static final int COOLDOWN = 1800;               // 90s true-form cooldown once triggered
    private static final int KNEEL_COOLDOWN = 200;           // 10s on the Kneel cast

    public TrueFormAbility() { super(ID, FORM_COST, OmegaProgression.TRUE_FORM_LEVEL); }

    @Override public int cooldownTicks() { return COOLDOWN; }

    @Override public boolean isActive(ServerPlayer player) { return TrueForm.isOn(player); }

    /** Not in form it's the transformation; IN form it's Omega Kneel — and so pays Omega Kneel's price. */
    @Override public float staminaCost(ServerPlayer player) {
        // This choice follows the same server state that start branches on, so the cost matches
        // the spell cast.
        return TrueForm.isOn(player) ? KNEEL_COST : FORM_COST;
    }

    public AbilityScaling scalingInfo() {
        return AbilityScaling.of()
                .damage(KneelField.PUNISH.damage()).targets(1, KneelField.PUNISH.maxLinks()).durationTicks(TrueForm.DURATION)
                .build();
    }

    public String activationAnimation(ServerPlayer player) { return null; }

    // This ability occupies no hand.
    public boolean occupiesHands(ServerPlayer player) { return false; }

    @Override protected boolean start(ServerPlayer player) {
        // Not in form: transform.
        if (!TrueForm.isOn(player)) {
            // Transforming has no failure path here.
            TrueForm.enter(player, TrueForm.DURATION);
            return true;
        }
        // In form: the slot casts Omega Kneel, which has its own cooldown.
        long blocked = Cooldowns.remaining(player, KNEEL_ID);
        // Kneel has its own cooldown key, separate from the slot's COOLDOWN.
        if (blocked > 0)
            return fail(player, "awakened.reawakening.cooldown",
                    Component.translatable("ability.awakened." + KNEEL_ID), Cooldowns.seconds(blocked));
        // A field that is still active fails without a message.
        if (KneelField.active(player)) return failSilently(player);

        // The field is cast before any cooldown is set. When tied is 0 the cast fails and no Kneel
        // cooldown starts.
        int tied = KneelField.cast(player);                       // casts the field; number of targets caught
        if (tied == 0)
            return fail(player, "awakened.omega.kneel.no_targets");

        // This is reached only after a cast that caught at least one target.
        Cooldowns.start(player, KNEEL_ID, KNEEL_COOLDOWN);
        return true;
    }

    // --- while inside True Form the card shows Omega Kneel ---

    public Component displayName(Player player) {
        // The client side reads the replicated TrueFormView, not the server map. A null player
        // always gets the form's name.
        return player != null && TrueFormView.isOn(player.getId())
                ? Component.translatable("ability.awakened." + KNEEL_ID) : displayName();
    }

    /** In True Form: the seconds left on the Kneel cooldown while it runs, otherwise the Kneel cost. */
    @Override public String costLabel(Player player) {
        if (player != null && TrueFormView.isOn(player.getId())) {
            long remaining = CooldownView.remaining(player, KNEEL_ID);
            // The cast drops the fraction, so 25f shows as "25".
            return remaining > 0 ? Cooldowns.seconds(remaining) + "s" : String.valueOf((int) KNEEL_COST);
        }
        return super.costLabel(player);
    }
}
