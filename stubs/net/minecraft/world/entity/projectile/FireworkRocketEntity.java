// Stand-in for Minecraft 1.21.1: FireworkRocketEntity, written from how reAwakening calls it.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A rocket that rises for its lifetime and then goes off (the burst itself is only drawn, so it just ends). */
public class FireworkRocketEntity extends Projectile {
    private ItemStack item = ItemStack.EMPTY;
    private int life, lifetime;

    public FireworkRocketEntity(EntityType<? extends FireworkRocketEntity> type, Level level) { super(type, level); }

    public FireworkRocketEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.FIREWORK_ROCKET, level);
        setPos(x, y, z);
        item = stack.copy();
        setDeltaMovement(random.triangle(0.0, 0.002297), 0.05, random.triangle(0.0, 0.002297));
        // Ignores the stack's flight duration; the real base is 10 × (1 + duration).
        lifetime = 10 + random.nextInt(6) + random.nextInt(7);
    }

    public ItemStack getItem() { return item; }
    public int getLifetime() { return lifetime; }

    @Override
    public void tick() {
        super.tick();
        Vec3 m = getDeltaMovement().multiply(1.15, 1.0, 1.15).add(0, 0.04, 0);
        setDeltaMovement(m);
        setPos(getX() + m.x, getY() + m.y, getZ() + m.z);
        if (++life > lifetime && !level().isClientSide) discard();
    }
}
