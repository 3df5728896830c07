// Stand-in for Minecraft 1.21.1: Creeper, written from how reAwakening calls it.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Walks up to players and blows up when it reaches one: everything living within 3 blocks takes up to 12 damage,
    less with distance, and the creeper is gone. */
public class Creeper extends Monster {
    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.25);
    }

    @Override
    protected void registerGoals() {
        addMeleeGoals(1.0, Player.class);
    }

    /**
     * Unlike the game, it explodes on contact, with no fuse and no broken blocks.
     */
    @Override
    public boolean doHurtTarget(Entity target) {
        for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(3.0),
                e -> e != this && e.isAlive())) {
            double d = Math.sqrt(distanceToSqr(e));
            e.hurt(damageSources().mobAttack(this), (float) (12.0 * Math.max(0.0, 1.0 - d / 4.0)));
        }
        discard();
        return true;
    }
}
