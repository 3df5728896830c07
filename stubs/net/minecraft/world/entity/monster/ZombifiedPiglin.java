// Stand-in for Minecraft 1.21.1: ZombifiedPiglin, written from how reAwakening calls it.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** A zombie that leaves everyone alone until hurt. */
public class ZombifiedPiglin extends Zombie implements NeutralMob {
    public ZombifiedPiglin(EntityType<? extends ZombifiedPiglin> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Zombie.createAttributes().add(Attributes.MOVEMENT_SPEED, 0.23).add(Attributes.ATTACK_DAMAGE, 5.0);
    }

    @Override
    protected void registerGoals() {
        // Fights back alone; in Minecraft hurting one angers nearby zombified piglins too.
        addMeleeGoals(1.0);
    }

    @Override
    public void stopBeingAngry() {
        setTarget(null);
        setLastHurtByMob(null);
    }
}
