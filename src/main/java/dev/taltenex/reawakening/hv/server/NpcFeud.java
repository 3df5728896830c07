/*
 * When a mob joins a server level, this gives it one extra nearest-target goal at priority 3,
 * chosen by its side. A designated powered NPC on the HERO side hunts VILLAIN-side NPCs and
 * raiders. One on the VILLAIN side hunts HERO-side NPCs, plus villagers and iron golems while
 * RaidVillains marks it as a helper. Plain raiders hunt HERO-side NPCs. Players never match, since
 * NpcSides.side gives NONE for anything that is not a designated Mob.
 */
package dev.taltenex.reawakening.hv.server;

import com.awakenedmod.awakened.core.npc.PoweredNpc;

import dev.taltenex.reawakening.hv.faction.Faction;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.raid.Raider;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/** Engages powered NPCs and raiders by side: heroes with villains and raiders, villains and raiders with heroes. */
@EventBusSubscriber(modid = "reawakening")
public final class NpcFeud {
    /** Target-selector priority of the feud goals. */
    private static final int PRIORITY = 3;

    private NpcFeud() {}

    /**
     * LOW priority lets NpcSides.onJoin, which runs at the default priority, store the side first,
     * so a fresh NPC is read here with its side already set.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof Mob mob)) {
            return;
        }
        if (mob instanceof PoweredNpc npc && NpcSides.designated(npc)) {
            // The side is read once at join, so a later change of side leaves the goal built for
            // the old one; any side other than HERO or VILLAIN adds no goal.
            Faction side = NpcSides.side(npc);
            if (side == Faction.HERO) {
                // The goal looks for a target on about 1 in 10 checks and needs line of sight but
                // not a reachable path; the filter is re-evaluated for each candidate, so helping
                // is checked live.
                npc.targetSelector.addGoal(PRIORITY, new NearestAttackableTargetGoal<>(npc, LivingEntity.class,
                        10, true, false, target -> target.isAlive()
                                && (NpcSides.side(target) == Faction.VILLAIN || target instanceof Raider)));
            } else if (side == Faction.VILLAIN) {
                // Raid helpers also go after villagers and iron golems.
                npc.targetSelector.addGoal(PRIORITY, new NearestAttackableTargetGoal<>(npc, LivingEntity.class,
                        10, true, false, target -> target.isAlive() && (NpcSides.side(target) == Faction.HERO
                                || RaidVillains.helping(npc) && (target instanceof Villager
                                        || target instanceof IronGolem))));
            }
        } else if (mob instanceof Raider raider) {
            // Reached by any raider that is not a designated powered NPC.
            raider.targetSelector.addGoal(PRIORITY, new NearestAttackableTargetGoal<>(raider, LivingEntity.class,
                    10, true, false, target -> target.isAlive() && NpcSides.side(target) == Faction.HERO));
        }
    }
}
