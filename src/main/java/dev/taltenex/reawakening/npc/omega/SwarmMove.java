/*
 * Summons parademons as an NPC move. begin opens a boom tube behind the NPC, then spawns two
 * parademons owned by it and aimed at the target. step only waits out ten ticks. score calls
 * demons, which counts parademons within 48 blocks whose owner matches the NPC's UUID. The move
 * scores zero once three or more are nearby.
 */
package dev.taltenex.reawakening.npc.omega;

import com.awakenedmod.awakened.core.npc.NpcContext;

import dev.taltenex.reawakening.npc.TimedMove;
import dev.taltenex.reawakening.omega.BoomTubeEntity;
import dev.taltenex.reawakening.omega.OmegaRegistry;
import dev.taltenex.reawakening.omega.ParademonEntity;
import dev.taltenex.reawakening.omega.ParademonVariant;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.Vec3;

/**
 * Opens a boom tube behind the NPC and summons two parademons it owns, set on the target. Scores
 * nothing while it already owns {@link #MAX_DEMONS} or more nearby.
 */
final class SwarmMove extends TimedMove {

    private static final int MAX_DEMONS = 3;

    SwarmMove() {
        super("parademon_swarm", 5, 5, 30, 600);
    }

    @Override public float staminaCost() { return 15f; }

    @Override public String balanceKey() { return "ParademonSwarmAbility"; }

    @Override public float score(NpcContext ctx) {
        return demons(ctx.npc()) < MAX_DEMONS ? 1.0f : 0f;
    }

    @Override protected void begin(NpcContext ctx) {
        if (ctx.target() == null) return;
        ServerLevel level = ctx.caster().level();
        LivingEntity self = ctx.npc();
        // A direction built from yaw alone (pitch 0) and scaled by -2.5 puts the tube 2.5 blocks
        // behind the NPC at the same height, raised 0.3.
        Vec3 at = self.position().add(Vec3.directionFromRotation(0f, self.getYRot()).scale(-2.5d)).add(0, 0.3d, 0);
        level.addFreshEntity(BoomTubeEntity.summoning(level, at, self.getYRot()));
        for (int i = 0; i < 2; i++) {
            ParademonEntity demon = OmegaRegistry.PARADEMON.get().create(level);
            // create can return null, and that slot is then skipped, so fewer than two demons may
            // appear.
            if (demon == null) continue;
            // (i - 0.5) * 0.9 gives x offsets of -0.45 and +0.45, so the pair stands side by side
            // one block above the tube point.
            demon.moveTo(at.x + (i - 0.5d) * 0.9d, at.y + 1, at.z, self.getYRot(), 0f);
            demon.setVariant(ParademonVariant.SUMMONABLE[i % ParademonVariant.SUMMONABLE.length]);
            // demons() matches this owner by UUID, so these summons count toward MAX_DEMONS.
            demon.setOwner(self);
            demon.finalizeSpawn(level, level.getCurrentDifficultyAt(demon.blockPosition()), MobSpawnType.MOB_SUMMONED, null);
            demon.setTarget(ctx.target());
            level.addFreshEntity(demon);
        }
    }

    @Override protected boolean step(NpcContext ctx, int tick) {
        return tick < 10;
    }

    private static int demons(LivingEntity self) {
        // The box grows by 48 blocks on every side, so demons that wander farther off stop
        // counting and the move can score again.
        return self.level().getEntitiesOfClass(ParademonEntity.class, self.getBoundingBox().inflate(48.0d),
                demon -> self.getUUID().equals(demon.owner())).size();
    }
}
