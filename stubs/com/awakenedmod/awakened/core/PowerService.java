// Stand-in for the Awakened engine: PowerService, written from how reAwakening calls it (plus the host relays).
package com.awakenedmod.awakened.core;

import com.awakenedmod.awakened.client.ClientPowerState;
import com.awakenedmod.awakened.core.data.PowerData;
import com.awakenedmod.awakened.core.power.Ability;
import com.awakenedmod.awakened.core.power.AbilityHooks;
import com.awakenedmod.awakened.core.power.Power;
import com.awakenedmod.awakened.core.power.PowerRegistry;
import com.awakenedmod.awakened.core.power.PowerResource;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;

/**
 * Per-player power state (one power per player), the stamina pool, and the engine's input relays:
 * {@link #pressAbility}, {@link #releaseAbility}, {@link #secondaryAction} play the client's key handling.
 */
public final class PowerService {
    /** A player animation request, as the engine would send it to trackers. */
    public record Animation(String id, boolean loop) {}

    private static final Map<UUID, PowerData> DATA = new HashMap<>();
    private static final PowerResource STAMINA = new PowerResource();
    private static final Map<UUID, Animation> CURRENT_ANIMATION = new HashMap<>();
    private static final Map<UUID, List<Animation>> ANIMATION_LOG = new HashMap<>();
    private static final Map<UUID, Integer> SYNCS = new HashMap<>();

    private PowerService() {}

    public static PowerData data(ServerPlayer player) {
        return DATA.computeIfAbsent(player.getUUID(), u -> new PowerData());
    }

    public static PowerResource resource(ServerPlayer player) { return STAMINA; }

    public static Power power(ServerPlayer player) { return PowerRegistry.get(data(player).powerId()); }

    /** Pushes the player's state to its client mirror. */
    public static void sync(ServerPlayer player) {
        PowerData d = data(player);
        SYNCS.merge(player.getUUID(), 1, Integer::sum);
        ClientPowerState.update(player.getUUID(), d.powerId(), d.masteryLevel(),
                STAMINA.current(player), STAMINA.max(player), resourceBar(player, d));
    }

    public static int syncCount(ServerPlayer player) { return SYNCS.getOrDefault(player.getUUID(), 0); }

    public static void setPower(ServerPlayer player, String id) {
        if (id != null && PowerRegistry.get(id) == null) throw new IllegalArgumentException("Unknown power " + id);
        PowerData d = data(player);
        Power old = PowerRegistry.get(d.powerId());
        if (old != null) {
            old.onReplaced(player);
            for (int i = 0; i < old.abilityCount(); i++) old.ability(i).clearPlayer(player);
            stopAnimation(player);
        }
        d.setPowerId(id);
        if (id != null) d.setStamina(STAMINA.max(player));
        sync(player);
    }

    public static void clearPower(ServerPlayer player) { setPower(player, null); }

    public static void playAnimation(ServerPlayer player, String id) { playAnimation(player, id, false); }

    public static void playAnimation(ServerPlayer player, String id, boolean loop) {
        Animation a = new Animation(id, loop);
        CURRENT_ANIMATION.put(player.getUUID(), a);
        ANIMATION_LOG.computeIfAbsent(player.getUUID(), u -> new ArrayList<>()).add(a);
    }

    public static void stopAnimation(ServerPlayer player) { CURRENT_ANIMATION.remove(player.getUUID()); }

    public static Animation currentAnimation(ServerPlayer player) { return CURRENT_ANIMATION.get(player.getUUID()); }

    public static List<Animation> animationLog(ServerPlayer player) {
        return ANIMATION_LOG.getOrDefault(player.getUUID(), List.of());
    }

    // ------------------------------------------------------------------ host relays (client key handling)

    /** Ability key for {@code slot} went down: unlock and stamina checks, activate, charge, animate. */
    public static boolean pressAbility(ServerPlayer player, int slot) {
        PowerData d = data(player);
        Power power = PowerRegistry.get(d.powerId());
        if (power == null || slot < 0 || slot >= power.abilityCount()) return false;
        Ability ability = power.ability(slot);
        if (!ability.isUnlocked(d))
            return ability.fail(player, "awakened.feedback.locked", ability.displayName(player), ability.unlockLevel());
        if (ability.usesSneakActivate() && player.isShiftKeyDown()) {
            ability.onSecondaryAction(player, 3);
            return true;
        }
        float cost = ability.staminaCost(player);
        if (!STAMINA.canAfford(player, cost)) return ability.fail(player, "awakened.feedback.no_stamina");
        if (!ability.activate(player)) return false;
        if (cost > 0F) STAMINA.spend(player, cost);
        String anim = ability.activationAnimation(player);
        if (anim != null) playAnimation(player, anim);
        sync(player);
        return true;
    }

    /** Ability key for {@code slot} went up. */
    public static void releaseAbility(ServerPlayer player, int slot) {
        Power power = power(player);
        if (power == null || slot < 0 || slot >= power.abilityCount()) return;
        power.ability(slot).onRelease(player);
    }

    /**
     * Attack (0), scroll up (1), scroll down (2) while a grip-controlled ability is active.
     * Returns true when an ability captured the input.
     */
    public static boolean secondaryAction(ServerPlayer player, int action) {
        Power power = power(player);
        if (power == null) return false;
        boolean captured = false;
        for (int i = 0; i < power.abilityCount(); i++) {
            Ability a = power.ability(i);
            if (a.usesGripControls() && a.isActive(player)) {
                a.onSecondaryAction(player, action);
                captured = true;
            }
        }
        return captured;
    }

    // ------------------------------------------------------------------ engine lifecycle (driven by Awakened)

    /** One server tick for one player: stamina regeneration, the power's passive tick, every ability's tick. */
    public static void tickPlayer(ServerPlayer player) {
        PowerData d = data(player);
        Power power = PowerRegistry.get(d.powerId());
        if (power == null) return;
        float max = STAMINA.max(player);
        if (d.stamina() < max) d.setStamina(Math.min(max, d.stamina() + STAMINA.regenPerTick(player)));
        power.passiveTick(player, d);
        for (int i = 0; i < power.abilityCount(); i++) power.ability(i).serverTick(player);
        ClientPowerState.update(player.getUUID(), d.powerId(), d.masteryLevel(), STAMINA.current(player), STAMINA.max(player),
                resourceBar(player, d));
    }

    /** The power's own resource bar value the server sends along (-1 when the power has none). */
    private static float resourceBar(ServerPlayer player, PowerData d) {
        Power power = PowerRegistry.get(d.powerId());
        return power != null && power.hasResourceBar() ? power.resourceBarFraction(player, d) : -1F;
    }

    public static void onLogin(ServerPlayer player) {
        PowerData d = data(player);
        Power power = PowerRegistry.get(d.powerId());
        if (power != null) power.onLogin(player, d);
        sync(player);
    }

    public static void onRespawn(ServerPlayer player) {
        PowerData d = data(player);
        Power power = PowerRegistry.get(d.powerId());
        if (power != null) power.onRespawn(player, d);
        sync(player);
    }

    public static void onLogout(ServerPlayer player) {
        Power power = power(player);
        if (power != null) {
            power.onLogout(player);
            for (int i = 0; i < power.abilityCount(); i++) power.ability(i).clearPlayer(player);
        }
        CURRENT_ANIMATION.remove(player.getUUID());
    }

    public static void onDimensionChange(ServerPlayer player) {
        Power power = power(player);
        if (power == null) return;
        for (int i = 0; i < power.abilityCount(); i++)
            if (AbilityHooks.cancelsOnDimensionChange(power.ability(i))) power.ability(i).clearPlayer(player);
    }
}
