// Stand-in for Minecraft 1.21.1: Brain, written from how reAwakening calls it.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.phys.Vec3;

/** A mob's memories (type → value) and its active activity. Ticking walks the mob to its WALK_TARGET memory and
    forgets it once there; a finished walk ends a PANIC activity. */
public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();
    private Activity activity = Activity.IDLE;

    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) {
        return Optional.ofNullable((U) memories.get(type));
    }

    public boolean hasMemoryValue(MemoryModuleType<?> type) {
        return memories.containsKey(type);
    }

    public <U> void setMemory(MemoryModuleType<U> type, U value) {
        if (value == null) {
            memories.remove(type);
        } else {
            memories.put(type, value);
        }
    }

    public <U> void eraseMemory(MemoryModuleType<U> type) {
        memories.remove(type);
    }

    /**
     * The game's brain switches only when the activity's memory requirements hold; this stub
     * always switches.
     */
    public void setActiveActivityIfPossible(Activity newActivity) {
        activity = newActivity;
    }

    public boolean isActive(Activity a) {
        return activity == a;
    }

    /**
     * The game's brain ticks its sensors and running behaviours here; this stub only walks toward
     * WALK_TARGET and ends PANIC on arrival.
     */
    public void tick(E entity) {
        if (!(entity instanceof Mob mob)) {
            return;
        }
        Optional<WalkTarget> walk = getMemory(MemoryModuleType.WALK_TARGET);
        if (walk.isEmpty()) {
            return;
        }
        Vec3 at = walk.get().getTarget();
        double reach = walk.get().getCloseEnoughDist() + 0.5;
        if (mob.position().distanceToSqr(at.x, mob.getY(), at.z) <= reach * reach) {
            eraseMemory(MemoryModuleType.WALK_TARGET);
            mob.getNavigation().stop();
            if (activity == Activity.PANIC) {
                activity = Activity.IDLE;
            }
        } else if (mob.getNavigation().isDone()) {
            mob.getNavigation().moveTo(at.x, at.y, at.z, walk.get().getSpeedModifier());
        }
    }
}
