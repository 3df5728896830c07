/*
 * Keeps guards from the guardvillagers mod, recognised by entity type id, at peace with the hero
 * side, which here covers hero NPCs and any entity whose player side is a hero. Damage either way
 * between a guard and a hero is cancelled on the server, and a guard's attempt to target a hero is
 * refused. GolemWrath uses isGuard to aim guards at villains.
 */
package dev.taltenex.reawakening.hv.server;

import dev.taltenex.reawakening.hv.faction.Faction;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(modid = "reawakening")
public final class GuardPeace {

    public static final ResourceLocation GUARD =
            ResourceLocation.fromNamespaceAndPath("guardvillagers", "guard");

    private GuardPeace() {}

    public static boolean isGuard(Entity e) {
        // When that mod is not loaded no entity type carries this key, so nothing counts as a
        // guard.
        return e != null && GUARD.equals(BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()));
    }

    static boolean hero(Entity e) {
        if (e == null) return false;
        if (NpcSides.side(e) == Faction.HERO) return true;
        // sideOf maps a player to itself, so hero players pass here as well as mobs owned by an
        // online hero.
        ServerPlayer owner = HvAllies.sideOf(e);
        return owner != null && HvPlayers.faction(owner) == Faction.HERO;
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onDamage(LivingIncomingDamageEvent event) {
        Entity source = event.getSource().getEntity();
        Entity victim = event.getEntity();
        if (source == null || victim.level().isClientSide()) return;

        if ((isGuard(source) && hero(victim)) || (isGuard(victim) && hero(source))) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onTarget(LivingChangeTargetEvent event) {
        if (!isGuard(event.getEntity())) return;
        if (!hero(event.getNewAboutToBeSetTarget())) return;

        event.setCanceled(true);
        Mob mob = (Mob) event.getEntity();
        if (hero(mob.getLastHurtByMob())) mob.setLastHurtByMob(null);
        // Only guard types implementing NeutralMob keep an anger state to reset.
        if (mob instanceof NeutralMob angry) angry.stopBeingAngry();
    }
}
