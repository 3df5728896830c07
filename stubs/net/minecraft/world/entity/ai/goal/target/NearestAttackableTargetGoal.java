// Stand-in for Minecraft 1.21.1: NearestAttackableTargetGoal, written from how reAwakening calls it.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.phys.AABB;

/** Now and then (one chance in randomInterval each tick) looks for the nearest entity of the type within follow
    range that passes the conditions, and makes it the mob's target. */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected final int randomInterval;
    @Nullable protected LivingEntity target;
    @Nullable private final Predicate<LivingEntity> selector;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, 10, mustSee, false, null);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee,
            boolean mustReach, @Nullable Predicate<LivingEntity> selector) {
        // The mustReach argument is ignored here; Minecraft passes it on so that only targets the
        // mob can reach by a path are picked.
        super(mob, mustSee);
        this.targetType = targetType;
        // Kept as given here; Minecraft halves the interval, rounding up, because its goals run
        // every other tick.
        this.randomInterval = randomInterval;
        this.selector = selector;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    protected TargetingConditions conditions() {
        TargetingConditions c = TargetingConditions.forCombat().range(getFollowDistance()).selector(selector);
        return mustSee ? c : c.ignoreLineOfSight();
    }

    protected AABB getTargetSearchArea(double distance) {
        return mob.getBoundingBox().inflate(distance, 4.0, distance);
    }

    @Override
    public boolean canUse() {
        if (randomInterval > 0 && mob.getRandom().nextInt(randomInterval) != 0) {
            return false;
        }
        findTarget();
        return target != null;
    }

    protected void findTarget() {
        TargetingConditions conditions = conditions();
        target = null;
        double best = Double.MAX_VALUE;
        for (T candidate : mob.level().getEntitiesOfClass(targetType, getTargetSearchArea(getFollowDistance()),
                e -> e != mob)) {
            double d = mob.distanceToSqr(candidate);
            if (d < best && canAttack(candidate, conditions)) {
                best = d;
                target = candidate;
            }
        }
    }

    @Override
    public void start() {
        mob.setTarget(target);
        targetMob = mob.getTarget();
        super.start();
    }
}
