// Stand-in for the Awakened engine: BrawlerHitStop, written from how reAwakening calls it.
package com.awakenedmod.awakened.content.brawler;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.LivingEntity;

/** Marks an entity as being carried/dragged for some ticks (its own hit-stop is suspended). */
public final class BrawlerHitStop {
    private static final Map<LivingEntity, Long> MOVING = new WeakHashMap<>();

    private BrawlerHitStop() {}

    public static void moving(LivingEntity entity, int ticks) {
        MOVING.put(entity, entity.level().getGameTime() + ticks);
    }

    public static boolean isMoving(LivingEntity entity) {
        Long until = MOVING.get(entity);
        return until != null && entity.level().getGameTime() <= until;
    }
}
