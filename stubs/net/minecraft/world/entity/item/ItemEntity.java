// Stand-in for Minecraft 1.21.1: ItemEntity, written from how reAwakening calls it.
package net.minecraft.world.entity.item;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A stack lying in the world: falls, ages out after 6000 ticks, and goes into a touching player's inventory. */
public class ItemEntity extends Entity {
    public static final int LIFETIME = 6000;
    private ItemStack item = ItemStack.EMPTY;
    private int age, pickupDelay;
    public int lifespan = LIFETIME;
    @Nullable private UUID thrower, target;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.random.nextDouble() * 0.2 - 0.1, 0.2, level.random.nextDouble() * 0.2 - 0.1);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(dx, dy, dz);
        setItem(stack);
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { item = stack; }
    public int getAge() { return age; }
    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }
    public void setDefaultPickUpDelay() { pickupDelay = 10; }
    public void setNoPickUpDelay() { pickupDelay = 0; }
    public boolean hasPickUpDelay() { return pickupDelay > 0; }
    /**
     * Minecraft sets the age to -6000 here, not -32000.
     */
    public void setExtendedLifetime() { age = -32000; }
    public void makeFakeItem() { pickupDelay = 32767; age = lifespan - 1; }
    public void setThrower(Entity entity) { thrower = entity.getUUID(); }
    @Nullable public Entity getOwner() { return thrower == null ? null : level().getEntity(thrower); }
    public void setTarget(@Nullable UUID target) { this.target = target; }

    @Override
    protected double getDefaultGravity() { return 0.04; }

    @Override
    public void tick() {
        if (item.isEmpty()) {
            discard();
            return;
        }
        super.tick();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        // The ground factor is fixed at 0.6 here; Minecraft uses the friction of the block
        // underneath, so items slide farther on ice.
        float friction = onGround() ? 0.6f * 0.98f : 0.98f;
        Vec3 m = getDeltaMovement();
        setDeltaMovement(m.x * friction, m.y * 0.98, m.z * friction);
        if (onGround() && m.y < 0) setDeltaMovement(getDeltaMovement().multiply(1, -0.5, 1));
        if (age != -32768) age++;
        if (!level().isClientSide && age >= lifespan) {
            discard();
            return;
        }
        if (!level().isClientSide && pickupDelay == 0) {
            for (Player p : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(1.0, 0.5, 1.0))) {
                playerTouch(p);
                if (isRemoved()) break;
            }
        }
    }

    /** Goes into the player's inventory (as much as fits) when it may be picked up. */
    public void playerTouch(Player player) {
        if (level().isClientSide || pickupDelay != 0 || !player.isAlive() || player.isSpectator()) return;
        if (target != null && !target.equals(player.getUUID())) return;
        player.getInventory().add(item);
        if (item.isEmpty()) discard();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide) return false;
        // Any damage removes the item here; Minecraft's item has 5 health, survives smaller hits
        // and ignores damage its stack cannot take, such as an explosion hitting a nether star.
        discard();
        return true;
    }

    @Override
    public Component getName() { return hasCustomName() ? super.getName() : item.getHoverName(); }

    @Override
    public boolean isAttackable() { return false; }
}
