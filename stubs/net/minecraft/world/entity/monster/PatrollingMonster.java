// Stand-in for Minecraft 1.21.1: PatrollingMonster, written from how reAwakening calls it.
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A monster that may walk in a patrol, possibly as its leader. */
public abstract class PatrollingMonster extends Monster {
    /**
     * No patrol target is stored or walked to here, unlike Minecraft, where a patrol heads for a
     * saved position.
     */
    private boolean patrolLeader;
    private boolean patrolling;

    protected PatrollingMonster(EntityType<? extends PatrollingMonster> type, Level level) {
        super(type, level);
    }

    public boolean isPatrolLeader() { return patrolLeader; }

    public void setPatrolLeader(boolean patrolLeader) {
        this.patrolLeader = patrolLeader;
        this.patrolling = true;
    }

    public boolean isPatrolling() { return patrolling; }

    public void setPatrolling(boolean patrolling) { this.patrolling = patrolling; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("PatrolLeader", patrolLeader);
        tag.putBoolean("Patrolling", patrolling);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        patrolLeader = tag.getBoolean("PatrolLeader");
        patrolling = tag.getBoolean("Patrolling");
    }
}
