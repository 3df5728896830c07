// Stand-in for Minecraft 1.21.1: TargetingConditions, written from how reAwakening calls it.
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/** Whether one living entity may pick another: alive, not itself, within range, passing the selector; for combat
    also attackable, not allied, not a creative or spectating player, and in sight unless that test is off. */
public class TargetingConditions {
    public static final TargetingConditions DEFAULT = forCombat();

    private final boolean combat;
    private double range = -1.0;
    private boolean checkLineOfSight = true;
    private boolean testInvisible = true;
    @Nullable private Predicate<LivingEntity> selector;

    private TargetingConditions(boolean combat) {
        this.combat = combat;
    }

    public static TargetingConditions forCombat() { return new TargetingConditions(true); }

    public static TargetingConditions forNonCombat() { return new TargetingConditions(false); }

    public TargetingConditions range(double range) {
        this.range = range;
        return this;
    }

    public TargetingConditions ignoreLineOfSight() {
        this.checkLineOfSight = false;
        return this;
    }

    public TargetingConditions ignoreInvisibilityTesting() {
        this.testInvisible = false;
        return this;
    }

    public TargetingConditions selector(@Nullable Predicate<LivingEntity> selector) {
        this.selector = selector;
        return this;
    }

    public boolean test(@Nullable LivingEntity attacker, LivingEntity target) {
        if (attacker == target || !target.isAlive() || target.isSpectator()) {
            return false;
        }
        if (combat && target instanceof Player p && p.isCreative()) {
            return false;
        }
        if (selector != null && !selector.test(target)) {
            return false;
        }
        // A missing attacker passes here; Minecraft's combat conditions still reject the target on
        // Peaceful difficulty.
        if (attacker == null) {
            return true;
        }
        if (combat && (!attacker.canAttack(target) || attacker.isAlliedTo(target))) {
            return false;
        }
        if (range > 0.0) {
            // Invisibility cuts the range to a fixed 70% here; Minecraft scales the range by the
            // target's visibility percentage, which also counts sneaking and worn heads, and never
            // lets it drop below 2 blocks.
            double r = testInvisible && target.isInvisible() ? range * 0.7 : range;
            if (attacker.distanceToSqr(target.getX(), target.getY(), target.getZ()) > r * r) {
                return false;
            }
        }
        return !(checkLineOfSight && attacker instanceof Mob mob) || mob.getSensing().hasLineOfSight(target);
    }
}
