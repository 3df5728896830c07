/*
 * Two listeners keep Pillager Captains on the raid side. When a captain joins a server level, it
 * gets two prey target goals, one for villagers and one for iron golems. Any target change to a
 * raider, a vex or another captain is cancelled. Both handlers check CaptainType.is first, so
 * other mobs pass through untouched.
 */
package dev.taltenex.reawakening.npc.captain;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.raid.Raider;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

/**
 * Gives captains their prey goals (villagers and iron golems) and keeps them from targeting their
 * own side.
 */
public final class CaptainSetup {

    private CaptainSetup() {
    }

    public static void register(IEventBus bus) {
        bus.addListener(CaptainSetup::onJoin);
        bus.addListener(CaptainSetup::onTarget);
    }

    private static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide() || !CaptainType.is(event.getEntity())) return;
        if (!(event.getEntity() instanceof Mob mob)) return;
        // The join event can fire again for the same mob; finding any PreyGoal means both goals
        // were added before, so they are not added twice.
        if (mob.targetSelector.getAvailableGoals().stream()
                .anyMatch(goal -> goal.getGoal() instanceof PreyGoal)) {
            return;     // already added
        }
        mob.targetSelector.addGoal(3, new PreyGoal<>(mob, AbstractVillager.class, false));
        // Golems are picked only when seen (mustSee true), villagers also when out of sight.
        mob.targetSelector.addGoal(3, new PreyGoal<>(mob, IronGolem.class, true));
    }

    /** Captains never target raiders, vexes or other captains. */
    private static void onTarget(LivingChangeTargetEvent event) {
        if (!CaptainType.is(event.getEntity())) return;
        LivingEntity picked = event.getNewAboutToBeSetTarget();
        if (picked instanceof Raider || picked instanceof Vex || CaptainType.is(picked)) {
            event.setCanceled(true);
        }
    }
}
