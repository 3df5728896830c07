// Stand-in for the Awakened engine: Ability, written from how reAwakening calls it.
package com.awakenedmod.awakened.core.power;

import com.awakenedmod.awakened.core.PowerService;
import com.awakenedmod.awakened.core.data.PowerData;
import com.awakenedmod.awakened.core.progression.AbilityScaling;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public abstract class Ability {
    private final String id;
    private final float staminaCost;
    private final int unlockLevel;
    private final List<Map<UUID, ?>> states = new ArrayList<>();

    protected Ability(String id, float staminaCost, int unlockLevel) {
        this.id = id;
        this.staminaCost = staminaCost;
        this.unlockLevel = unlockLevel;
    }

    public String id() { return id; }
    public String balanceKey() { return getClass().getSimpleName(); }
    public int unlockLevel() { return unlockLevel; }
    public float staminaCost() { return staminaCost; }
    public float staminaCost(ServerPlayer player) { return staminaCost; }
    public boolean isUnlocked(PowerData data) { return data != null && data.masteryLevel() >= unlockLevel; }
    public Component displayName() { return Component.translatable("ability.awakened." + id); }
    public Component displayName(Player player) { return displayName(); }
    public Component description() { return Component.translatable("ability.awakened." + id + ".desc"); }
    public String costLabel() { return String.valueOf((int) staminaCost); }
    public String costLabel(Player player) { return costLabel(); }
    public AbilityScaling scalingInfo() { return AbilityScaling.NONE; }

    protected <T> Map<UUID, T> playerState() {
        Map<UUID, T> map = new HashMap<>();
        states.add(map);
        return map;
    }

    public boolean fail(ServerPlayer player, String key, Object... args) {
        AbilityFeedback.fail(player, key, args);
        return false;
    }

    public boolean failSilently(ServerPlayer player) { return false; }

    public boolean charge(ServerPlayer player, float amount) {
        PowerResource res = PowerService.resource(player);
        if (!res.canAfford(player, amount)) return false;
        res.spend(player, amount);
        PowerService.sync(player);
        return true;
    }

    public abstract boolean activate(ServerPlayer player);
    public void serverTick(ServerPlayer player) {}
    public void onRelease(ServerPlayer player) {}
    public void onSecondaryAction(ServerPlayer player, int action) {}
    public boolean usesGripControls() { return false; }
    public boolean usesSneakActivate() { return false; }
    public boolean isActive(ServerPlayer player) { return false; }
    public void clearPlayer(ServerPlayer player) {
        for (Map<UUID, ?> m : states) m.remove(player.getUUID());
    }
    public String activationAnimation(ServerPlayer player) { return null; }
    public boolean occupiesHands(ServerPlayer player) { return true; }
    public boolean ownsBody(ServerPlayer player) { return false; }
    public boolean requiresFootingWhenRealistic() { return true; }
    protected boolean cancelsOnDimensionChange() { return false; }
}
