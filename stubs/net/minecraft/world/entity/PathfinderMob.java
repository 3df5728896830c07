// Stand-in for Minecraft 1.21.1: PathfinderMob, written from how reAwakening calls it.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A mob that walks to places on its own (random strolls, restriction homes). */
public abstract class PathfinderMob extends Mob {
    /**
     * Adds nothing here, while Minecraft's class also scores walk targets.
     */
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}
