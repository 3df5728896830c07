package dev.taltenex.reawakening.surfer.skill;

import com.awakenedmod.awakened.core.power.Ability;
import com.awakenedmod.awakened.core.progression.AbilityScaling;

import dev.taltenex.reawakening.cooldown.CooldownView;
import dev.taltenex.reawakening.cooldown.Cooldowns;
import dev.taltenex.reawakening.surfer.mode.SurferModeView;
import dev.taltenex.reawakening.surfer.mode.SurferModes;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * The surfer's single bar slot, dispatching to whichever skill the player's
 * current form binds. It forwards activation, ticking, and release to the
 * board or blade {@link SurferSkill}.
 * <p>
 * {@link #costLabel} reports a seconds countdown while the shown form is on
 * cooldown, and the stamina cost otherwise.
 */
public final class SlotAbility extends Ability {

    private final SurferSkill board;
    private final SurferSkill blade;
    /**
     * Skill ids seen active on the previous server tick, per player UUID. An id leaving this set
     * is the edge that starts that skill's cooldown.
     */
    private final Map<UUID, Set<String>> running = playerState();

    public SlotAbility(SurferSkill board, SurferSkill blade, int unlockLevel) {
        // The slot takes its id and base cost from the board skill, whichever form is current.
        super(board.id(), board.baseCost(), unlockLevel);
        this.board = board;
        this.blade = blade;
    }

    public SurferSkill board() {
        return board;
    }

    public SurferSkill blade() {
        return blade;
    }

    private SurferSkill current(ServerPlayer player) {
        return SurferModes.blade(player) ? blade : board;
    }

    /** The form shown for the player, for HUD state and cooldown display. */
    private SurferSkill shown(Player player) {
        // With no player, the board form is shown.
        return player != null && SurferModeView.blade(player.getId()) ? blade : board;
    }

    public boolean activate(ServerPlayer player) {
        SurferSkill skill = current(player);
        // Gate on (and start) the cooldown ourselves.
        if (!skill.isActive(player)) {
            long remaining = Cooldowns.remaining(player, skill.id());
            if (remaining > 0) {
                return fail(player, "awakened.reawakening.cooldown", skill.name(), Cooldowns.seconds(remaining));
            }
        }
        // Captured before start, because start can change whether the skill is active.
        boolean wasActive = skill.isActive(player);
        if (!skill.start(player)) {
            return false;
        }
        // A skill that started but did not stay active never reaches the tick-based
        // cooldown below, so its cooldown starts here.
        if (!wasActive && !skill.isActive(player) && skill.cooldownTicks() > 0) {
            Cooldowns.start(player, skill.id(), skill.cooldownTicks());
        }
        return true;
    }

    @Override
    public float staminaCost(ServerPlayer player) {
        return current(player).cost(player);
    }

    @Override
    public boolean isActive(ServerPlayer player) {
        // Either form can be active: a skill may still be running after the form toggles.
        return board.isActive(player) || blade.isActive(player);
    }

    public void serverTick(ServerPlayer player) {
        board.tick(player);
        blade.tick(player);
        // Each skill runs its own cooldown, started once it stops running.
        Set<String> live = running.computeIfAbsent(player.getUUID(), u -> new HashSet<>());
        // Both forms are checked every tick, so a skill left running after a form toggle still
        // gets its cooldown when it stops.
        for (SurferSkill skill : new SurferSkill[] {board, blade}) {
            if (skill.isActive(player)) {
                live.add(skill.id());
            } else if (live.remove(skill.id()) && skill.cooldownTicks() > 0) {
                Cooldowns.start(player, skill.id(), skill.cooldownTicks());
            }
        }
    }

    public void onRelease(ServerPlayer player) {
        board.release(player);
        blade.release(player);
    }

    public void stopAll(ServerPlayer player) {
        board.stop(player);
        blade.stop(player);
    }

    @Override
    public void clearPlayer(ServerPlayer player) {
        // Skills are stopped before the base class clears the player's state.
        stopAll(player);
        super.clearPlayer(player);
    }

    public boolean occupiesHands(ServerPlayer player) {
        return current(player).occupiesHands(player);
    }

    public boolean ownsBody(ServerPlayer player) {
        return false;
    }

    public String activationAnimation(ServerPlayer player) {
        return null;
    }

    public Component description() {
        return Component.translatable("ability.awakened.surfer_slot.desc",
                board.name(), Component.translatable("ability.awakened." + board.id() + ".desc"),
                blade.name(), Component.translatable("ability.awakened." + blade.id() + ".desc"));
    }

    public AbilityScaling scalingInfo() {
        return board.scaling();
    }

    public Component displayName(Player player) {
        return shown(player).name();
    }

    @Override
    public String costLabel(Player player) {
        SurferSkill skill = shown(player);
        // A null player reports no cooldown and falls through to the cost.
        long remaining = player == null ? 0 : CooldownView.remaining(player, skill.id());
        // The cost is truncated, not rounded: a base cost of 12.5 shows "12".
        return remaining > 0 ? Cooldowns.seconds(remaining) + "s" : String.valueOf((int) skill.baseCost());
    }
}
