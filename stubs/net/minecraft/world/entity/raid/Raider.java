// Stand-in for Minecraft 1.21.1: Raider, written from how reAwakening calls it.
package net.minecraft.world.entity.raid;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.PatrollingMonster;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A monster that can take part in a raid, in one of its waves. */
public abstract class Raider extends PatrollingMonster {
    @Nullable protected Raid raid;
    private int wave;
    private boolean canJoinRaid;

    protected Raider(EntityType<? extends Raider> type, Level level) {
        super(type, level);
    }

    /** Melee raider: hunts players, villagers and golems, and heads for the raid centre while its raid goes on. */
    protected final void addRaiderGoals(double speed) {
        addMeleeGoals(speed, Player.class, AbstractVillager.class, IronGolem.class);
        goalSelector.addGoal(4, new MoveToRaidCenterGoal());
    }

    @Nullable
    public Raid getCurrentRaid() { return raid; }

    public void setCurrentRaid(@Nullable Raid raid) { this.raid = raid; }

    public boolean hasActiveRaid() { return raid != null && raid.isActive(); }

    public int getWave() { return wave; }

    public void setWave(int wave) { this.wave = wave; }

    public boolean canJoinRaid() { return canJoinRaid; }

    public void setCanJoinRaid(boolean canJoinRaid) { this.canJoinRaid = canJoinRaid; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Wave", wave);
        tag.putBoolean("CanJoinRaid", canJoinRaid);
        if (raid != null) {
            tag.putInt("RaidId", raid.getId());
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Unlike Minecraft, the saved RaidId is not read back, so a reloaded raider has no raid
        // until setCurrentRaid is called. Minecraft looks the id up in the level's raids and
        // rejoins the wave.
        wave = tag.getInt("Wave");
        canJoinRaid = tag.getBoolean("CanJoinRaid");
    }

    private final class MoveToRaidCenterGoal extends Goal {
        MoveToRaidCenterGoal() {
            setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            return getTarget() == null && hasActiveRaid() && !raid.isOver()
                    && position().distanceToSqr(Vec3.atBottomCenterOf(getRaidCenter())) > 144.0;
        }

        private BlockPos getRaidCenter() { return raid.getCenter(); }

        @Override
        public void tick() {
            if (getNavigation().isDone()) {
                BlockPos c = getRaidCenter();
                getNavigation().moveTo(c.getX() + 0.5, c.getY(), c.getZ() + 0.5, 1.0);
            }
        }

        @Override
        public void stop() {
            getNavigation().stop();
        }
    }
}
