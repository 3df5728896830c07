/*
 * Keeps iron golems and hero-side entities apart: damage from a hero to a golem or villager is
 * cancelled, golem damage to a hero is cancelled, and a golem's attempt to target a hero is
 * refused with its anger cleared.
 */
package dev.taltenex.reawakening.hv.server;

import dev.taltenex.reawakening.hv.faction.Faction;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(modid = "reawakening")
public final class GolemPeace {

    private GolemPeace() {}

    /**
     * A null source, such as environmental damage, never counts as hero.
     */
    private static boolean hero(Entity e) {
        return e != null && NpcSides.side(e) == Faction.HERO;
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onDamage(LivingIncomingDamageEvent event) {
        Entity source = event.getSource().getEntity();
        LivingEntity victim = event.getEntity();

        if (hero(source) && (victim instanceof IronGolem || victim instanceof AbstractVillager)) {
            event.setCanceled(true);
            return;
        }

        if (source instanceof IronGolem && hero(victim)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onTarget(LivingChangeTargetEvent event) {
        if (!(event.getEntity() instanceof IronGolem golem)) return;
        if (!hero(event.getNewAboutToBeSetTarget())) return;

        event.setCanceled(true);
        // Clearing the hero as last attacker and stopping anger keeps the golem from picking that
        // same hero again right after the cancelled change.
        if (hero(golem.getLastHurtByMob())) golem.setLastHurtByMob(null);
        golem.stopBeingAngry();
    }
}
