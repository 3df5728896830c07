/*
 * Runs on the server when an entity joins a level and, for raiders only, replaces each
 * look-at-player goal in its goal selector with a StandingStare wrapping the removed goal at the
 * same priority, so the raider's other goals and their order stay as they were.
 */
package dev.taltenex.reawakening.hv.server;

import dev.taltenex.reawakening.ai.StandingStare;

import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.raid.Raider;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

@EventBusSubscriber(modid = "reawakening")
public final class CrewGaze {
    private CrewGaze() {}

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) return;
        if (!(event.getEntity() instanceof Raider raider)) return;
        // Already converted (e.g. entity reloaded into the level).
        if (raider.goalSelector.getAvailableGoals().stream().anyMatch(
                w -> w.getGoal() instanceof StandingStare)) return;
        // Swap every look-at-player goal for a wrapped one at the same priority.
        for (var goal : raider.goalSelector.getAvailableGoals().stream()
                .filter(w -> w.getGoal() instanceof LookAtPlayerGoal).toList()) {
            raider.goalSelector.removeGoal(goal.getGoal());
            raider.goalSelector.addGoal(goal.getPriority(), new StandingStare(raider, goal.getGoal()));
        }
    }
}
