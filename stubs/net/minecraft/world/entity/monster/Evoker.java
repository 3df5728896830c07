// Stand-in for Minecraft 1.21.1: Evoker, written from how reAwakening calls it.
package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** An illager spellcaster: it does not melee; while it has a target it summons three vexes every 340 ticks. */
public class Evoker extends AbstractIllager {
    public Evoker(EntityType<? extends Evoker> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.5).add(Attributes.FOLLOW_RANGE, 12.0)
                .add(Attributes.MAX_HEALTH, 24.0);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        // Summoning is its only spell; Minecraft's evoker also casts fangs and backs away from
        // players.
        goalSelector.addGoal(4, new SummonVexGoal());
        goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        goalSelector.addGoal(9, new RandomLookAroundGoal(this));
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, AbstractVillager.class, false));
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, IronGolem.class, false));
    }

    private final class SummonVexGoal extends Goal {
        private long readyAt;

        @Override
        public boolean canUse() {
            LivingEntity t = getTarget();
            return t != null && t.isAlive() && level().getGameTime() >= readyAt && level() instanceof ServerLevel;
        }

        @Override
        public void start() {
            readyAt = level().getGameTime() + 340;
            ServerLevel level = (ServerLevel) level();
            for (int i = 0; i < 3; i++) {
                Vex vex = EntityType.VEX.create(level);
                if (vex != null) {
                    vex.moveTo(getX() - 1.0 + i, getY() + 1.0, getZ(), getYRot(), 0.0F);
                    // Vexes get only a target here; in Minecraft they also get the evoker as owner
                    // and a limited lifespan.
                    vex.setTarget(getTarget());
                    level.addFreshEntity(vex);
                }
            }
        }

        @Override
        public boolean canContinueToUse() {
            return false;
        }
    }
}
