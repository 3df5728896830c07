package dev.taltenex.reawakening.npc.captain;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;

// A named type so the join handler can tell whether the prey goals are already added.
final class PreyGoal<T extends LivingEntity> extends NearestAttackableTargetGoal<T> {

    /**
     * mustSee true requires line of sight to the prey.
     */
    PreyGoal(Mob mob, Class<T> prey, boolean mustSee) {
        super(mob, prey, mustSee);
    }
}
