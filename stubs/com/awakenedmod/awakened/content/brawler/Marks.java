// Stand-in for the Awakened engine: Marks (the brawler's shared status stamps), written from how reAwakening calls it.
package com.awakenedmod.awakened.content.brawler;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.LivingEntity;

/** Timed stamps on entities (e.g. "knocked airborne"); the engine's brawler hits set them. */
public final class Marks {
    public enum Mark { NONE, AIRBORNE, STAGGERED }

    private record Stamp(Mark mark, long until) {}

    private static final Map<LivingEntity, Stamp> STAMPS = new WeakHashMap<>();

    private Marks() {}

    public static void stamp(LivingEntity entity, Mark mark, int ticks) {
        STAMPS.put(entity, new Stamp(mark, entity.level().getGameTime() + ticks));
    }

    public static Mark current(LivingEntity entity) {
        if (entity == null) return Mark.NONE;
        Stamp s = STAMPS.get(entity);
        if (s == null) return Mark.NONE;
        if (entity.level().getGameTime() > s.until()) {
            STAMPS.remove(entity);
            return Mark.NONE;
        }
        return s.mark();
    }

    public static boolean airborne(LivingEntity entity) { return current(entity) == Mark.AIRBORNE; }
}
