// Stand-in for Minecraft 1.21.1: AbstractArrow, written from how reAwakening calls it.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** Arrows: thrown projectiles with more gravity (only named by the mod in instanceof checks). */
public abstract class AbstractArrow extends ThrowableProjectile {
    /**
     * Real arrows extend Projectile directly.
     */
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }

    @Override
    protected double getDefaultGravity() { return 0.05; }
}
