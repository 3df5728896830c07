// Stand-in for the Awakened engine: Power, written from how reAwakening calls it.
package com.awakenedmod.awakened.core.power;

import com.awakenedmod.awakened.core.data.PowerData;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;

public abstract class Power {
    private final String id;
    private final List<Ability> abilities;

    protected Power(String id, List<Ability> abilities) {
        this.id = id;
        this.abilities = List.copyOf(abilities);
    }

    public String id() { return id; }
    public int abilityCount() { return abilities.size(); }
    public Ability ability(int slot) { return abilities.get(slot); }
    public List<Ability> abilities() { return abilities; }
    public Component displayName() { return Component.translatable("power.awakened." + id); }

    public void clearAbilityState(ServerPlayer player) {
        for (Ability a : abilities) a.clearPlayer(player);
        onAbilityStateCleared(player);
    }

    protected void onAbilityStateCleared(ServerPlayer player) {}
    public void passiveTick(ServerPlayer player, PowerData data) {}
    public void onLogin(ServerPlayer player, PowerData data) {}
    public void onRespawn(ServerPlayer player, PowerData data) {}
    public void onLogout(ServerPlayer player) {}
    public void onReplaced(ServerPlayer player) {}
    public float onIncomingDamage(ServerPlayer player, DamageSource source, float amount) { return amount; }
    public int themeColor() { return 0xFFFFFFFF; }
    public int signatureSlot() { return 0; }
    public boolean progressOnCard() { return false; }
    public PowerProgress progress(Player player, int level) {
        return new PowerProgress(-1F, Component.empty(), Component.empty(), List.of());
    }
    public List<CraftRecipe> recipes() { return List.of(); }
    public boolean hasResourceBar() { return false; }
    public Component resourceBarLabel() { return Component.translatable("awakened.stamina"); }
    public int resourceBarColor() { return themeColor(); }
    public int resourceBarColor(Player player, float fraction) { return resourceBarColor(); }
    public Component resourceBarBadge(Player player, float fraction) { return Component.empty(); }
    public float resourceBarFraction(ServerPlayer player, PowerData data) { return 0F; }
    public boolean rollable() { return true; }
}
