package dev.taltenex.reawakening.surfer.skill;

import com.awakenedmod.awakened.core.power.AbilityFeedback;
import com.awakenedmod.awakened.core.progression.AbilityScaling;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * One of the two skills behind a surfer bar slot. The joined
 * {@link SlotAbility} forwards the slot to whichever skill the player's form
 * selects.
 * <p>
 * Skills implement {@link #start} and, when the logic needs a server tick,
 * override the tick hooks.
 */
public abstract class SurferSkill {

    private final String id;
    private final float cost;
    /**
     * Cooldown length in server ticks. Zero or less means no cooldown is started.
     */
    private final int cooldown;

    protected SurferSkill(String id, float cost, int cooldownTicks) {
        this.id = id;
        this.cost = cost;
        this.cooldown = cooldownTicks;
    }

    public final String id() {
        return id;
    }

    /** Stamina for this press; free while the skill is already active. */
    public float cost(ServerPlayer player) {
        // With the default isActive, which is always false, every press pays the full cost.
        return isActive(player) ? 0.0F : cost;
    }

    /** The configured cost, for HUDs and display; {@link #cost(ServerPlayer)} is what is actually charged. */
    public final float baseCost() {
        return cost;
    }

    public int cooldownTicks() {
        return cooldown;
    }

    /** Activate on a fresh slot press. Returns {@code true} if the skill started. */
    public abstract boolean start(ServerPlayer player);

    /** Whether the skill is currently active. */
    public boolean isActive(ServerPlayer player) {
        // Under this default, SlotAbility never records the skill as running. Its cooldown
        // therefore starts in activate, right after a successful start.
        return false;
    }

    /** Per-tick work for the skill. */
    public void tick(ServerPlayer player) {}

    /** The slot key went up. */
    public void release(ServerPlayer player) {}

    /** Force-stop the skill. */
    public void stop(ServerPlayer player) {}

    /** Whether an active skill competes for the main or off hand. */
    public boolean occupiesHands(ServerPlayer player) {
        return false;
    }

    /** Per-tier scaling. Override to declare it. */
    public AbilityScaling scaling() {
        // No scaling is declared by default.
        return AbilityScaling.of().build();
    }

    public Component name() {
        return Component.translatable("ability.awakened." + id);
    }

    /** Reports a failure to the player and returns {@code false}. */
    protected static boolean fail(ServerPlayer player, String key, Object... args) {
        AbilityFeedback.fail(player, key, args);
        return false;
    }
}
