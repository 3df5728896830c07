package dev.taltenex.reawakening.ai;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Wraps a stare goal so it only runs while the mob is standing still, i.e. while its navigation has no path left to
 * follow.
 */
public final class StandingStare extends Goal {
    private final Mob mob;
    private final Goal stare;

    public StandingStare(Mob mob, Goal stare) {
        this.mob = mob;
        this.stare = stare;
        // Claims only LOOK, so the wrapper never competes with movement goals. The navigation
        // check, not a MOVE flag, is what keeps the stare off while the mob walks.
        setFlags(EnumSet.of(Flag.LOOK));
    }

    private boolean still() {
        return this.mob.getNavigation().isDone();
    }

    @Override
    public boolean canUse() {
        // Both conditions must hold. A pending path blocks the stare even when the wrapped goal
        // could start.
        return still() && this.stare.canUse();
    }

    @Override
    public boolean canContinueToUse() {
        // Stillness is checked again while running, so a new path ends the stare through stop().
        return still() && this.stare.canContinueToUse();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return this.stare.requiresUpdateEveryTick();
    }

    @Override
    public void start() {
        this.stare.start();
    }

    @Override
    public void stop() {
        this.stare.stop();
    }

    @Override
    public void tick() {
        this.stare.tick();
    }
}
