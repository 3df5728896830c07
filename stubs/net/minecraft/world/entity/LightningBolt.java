// Stand-in for Minecraft 1.21.1: LightningBolt, written from how reAwakening calls it.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/** Strikes once on its first tick: 5 damage and 8 seconds of fire to everything within 3 blocks; gone after a few ticks. */
public class LightningBolt extends Entity {
    private int life = 3;
    private boolean visualOnly, struck;
    @Nullable private ServerPlayer cause;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        noCulling = true;
    }

    public void setVisualOnly(boolean visualOnly) { this.visualOnly = visualOnly; }
    public void setCause(@Nullable ServerPlayer cause) { this.cause = cause; }
    @Nullable public ServerPlayer getCause() { return cause; }

    @Override
    public void tick() {
        super.tick();
        if (!struck && !level().isClientSide && !visualOnly) {
            struck = true;
            // Unlike Minecraft, entities are hurt directly rather than through thunderHit, and no
            // fire blocks are placed.
            for (Entity e : level().getEntities(this, getBoundingBox().inflate(3.0, 3.0, 3.0), Entity::isAlive)) {
                e.igniteForSeconds(8f);
                e.hurt(damageSources().lightningBolt(), 5.0f);
            }
        }
        if (--life < 0) discard();
    }
}
