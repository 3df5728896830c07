// Stand-in for Minecraft 1.21.1: WaterAvoidingRandomFlyingGoal, written from how reAwakening calls it.
package net.minecraft.world.entity.ai.goal;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

/** A random flight to a dry spot in the air up to 8 blocks away and from 2 below to 4 above. */
public class WaterAvoidingRandomFlyingGoal extends WaterAvoidingRandomStrollGoal {
    public WaterAvoidingRandomFlyingGoal(PathfinderMob mob, double speedModifier) {
        super(mob, speedModifier);
    }

    @Nullable
    @Override
    protected Vec3 getPosition() {
        RandomSource r = mob.getRandom();
        for (int i = 0; i < 10; i++) {
            Vec3 pos = mob.position().add(r.nextInt(17) - 8, r.nextInt(7) - 2, r.nextInt(17) - 8);
            BlockPos block = BlockPos.containing(pos.x, pos.y, pos.z);
            if (mob.isWithinRestriction(block) && mob.level().getBlockState(block).getFluidState().isEmpty()) {
                return pos;
            }
        }
        return null;
    }
}
