// Stand-in for Minecraft 1.21.1: WaterAvoidingRandomStrollGoal, written from how reAwakening calls it.
package net.minecraft.world.entity.ai.goal;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

/** A random stroll that picks dry spots (up to ten tries). */
public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {
    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
        super(mob, speedModifier);
    }

    @Nullable
    @Override
    protected Vec3 getPosition() {
        for (int i = 0; i < 10; i++) {
            Vec3 pos = DefaultRandomPos.getPos(mob, 10, 7);
            if (pos != null && mob.level().getBlockState(BlockPos.containing(pos.x, pos.y, pos.z)).getFluidState().isEmpty()) {
                return pos;
            }
        }
        return null;
    }
}
