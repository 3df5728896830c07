// Stand-in for Minecraft 1.21.1: CollisionContext, written from how reAwakening calls it.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

/**
 * Only gives the entity, while the game's context also answers isDescending and isAbove.
 */
public interface CollisionContext {
    CollisionContext EMPTY = () -> null;

    Entity getEntity();

    static CollisionContext empty() { return EMPTY; }
    static CollisionContext of(Entity entity) { return () -> entity; }
}
