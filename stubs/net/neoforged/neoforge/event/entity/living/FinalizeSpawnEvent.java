// Stand-in for NeoForge 1.21.1: FinalizeSpawnEvent, written from how reAwakening calls it.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted before a spawned mob is finalized; canceling skips its finalizeSpawn. */
public class FinalizeSpawnEvent extends LivingEvent implements ICancellableEvent {
    private final ServerLevelAccessor level;
    private final double x;
    private final double y;
    private final double z;
    private final DifficultyInstance difficulty;
    private final MobSpawnType spawnType;
    private SpawnGroupData spawnData;

    /**
     * NeoForge's event also offers setSpawnCancelled, which stops the whole spawn rather than only
     * finalizeSpawn; this stub has only the ordinary cancel.
     */
    public FinalizeSpawnEvent(Mob mob, ServerLevelAccessor level, double x, double y, double z,
                              DifficultyInstance difficulty, MobSpawnType spawnType, SpawnGroupData spawnData) {
        super(mob);
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.difficulty = difficulty;
        this.spawnType = spawnType;
        this.spawnData = spawnData;
    }

    @Override
    public Mob getEntity() {
        return (Mob) super.getEntity();
    }

    public ServerLevelAccessor getLevel() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public DifficultyInstance getDifficulty() {
        return difficulty;
    }

    public MobSpawnType getSpawnType() {
        return spawnType;
    }

    public SpawnGroupData getSpawnData() {
        return spawnData;
    }

    public void setSpawnData(SpawnGroupData spawnData) {
        this.spawnData = spawnData;
    }
}
