package dev.taltenex.reawakening.npc.captain.move;

import com.awakenedmod.awakened.content.brawler.Marks;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

/**
 * A short "this foe is airborne" timer — set when the Captain sends someone flying, so her follow-ups
 * (jab, slam) treat them as off the ground. The shared {@link Marks} airborne stamp counts as well.
 */
final class Launched {
    /**
     * Weak keys, so an entity nothing else refers to can drop out without clear being called.
     */
    private static final Map<LivingEntity, Long> UNTIL = new WeakHashMap<>();

    private Launched() {
    }

    /** Mark {@code entity} flying for {@code ticks} more. */
    static void mark(LivingEntity entity, int ticks) {
        UNTIL.put(entity, entity.level().getGameTime() + ticks);
    }

    /** Whether the entity should be treated as mid-air. */
    static boolean airborne(LivingEntity entity) {
        if (entity == null) return false;
        Long until = UNTIL.get(entity);
        // Landing only counts once fewer than 26 ticks remain. A 30-tick mark ignores the ground
        // for its first 4 ticks; a mark under 26 ends on the first grounded check.
        if (until != null && (entity.level().getGameTime() > until
                || (entity.onGround() && entity.level().getGameTime() > until - 26L))) {
            UNTIL.remove(entity); // expired, or landed early — play grounded
            until = null;
        }
        if (until != null) return true;
        return Marks.airborne(entity); // a sky knock she didn't throw herself
    }

    /** Drop the timer. */
    static void clear(LivingEntity entity) { UNTIL.remove(entity); }
}
