// Stand-in for Minecraft 1.21.1: Arrow, the plain arrow the host's archers shoot.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

/** Hurts what it hits by twice its speed (arrow damage, credited to its owner) and is gone; a refused hit flies on. */
public class Arrow extends AbstractArrow {
    public Arrow(EntityType<? extends Arrow> type, Level level) { super(type, level); }

    public Arrow(Level level, LivingEntity shooter) {
        this(EntityType.ARROW, level);
        setPos(shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ());
        setOwner(shooter);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        float damage = (float) Math.ceil(getDeltaMovement().length() * 2.0);
        if (result.getEntity().hurt(damageSources().arrow(this, getOwner()), damage)) discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) { discard(); }
}
