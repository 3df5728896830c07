// Stand-in for Minecraft 1.21.1: EnderMan, written from how reAwakening calls it.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** Neutral until hurt, then fights back hard. */
public class EnderMan extends Monster implements NeutralMob {
    public EnderMan(EntityType<? extends EnderMan> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 40.0).add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.ATTACK_DAMAGE, 7.0).add(Attributes.FOLLOW_RANGE, 64.0).add(Attributes.STEP_HEIGHT, 1.0);
    }

    @Override
    protected void registerGoals() {
        // Hunts nothing unprovoked: unlike Minecraft, a player staring at it draws no attack, and
        // it never teleports.
        addMeleeGoals(1.0);
    }

    @Override
    public void stopBeingAngry() {
        // Only target and attacker are cleared; Minecraft's version also resets the anger timer
        // and the persistent anger target.
        setTarget(null);
        setLastHurtByMob(null);
    }
}
