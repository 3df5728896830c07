/*
 * Teleports the NPC to ground five blocks short of the target, on the NPC's side. It opens a boom
 * tube where it leaves and a reversed one where it arrives, then plays the opening sound. The move
 * scores higher when the target is out of sight, and step keeps turning the NPC toward the target
 * for eight ticks.
 */
package dev.taltenex.reawakening.npc.omega;

import com.awakenedmod.awakened.core.npc.NpcContext;

import dev.taltenex.reawakening.npc.TimedMove;
import dev.taltenex.reawakening.omega.BoomTubeEntity;
import dev.taltenex.reawakening.omega.OmegaSounds;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Steps through a boom tube to the ground five blocks short of the target, on the NPC's side, and
 * faces the target on arrival. Opens a tube at both ends; does nothing if the spot is blocked.
 */
final class TubeStepMove extends TimedMove {

    TubeStepMove() {
        super("boom_tube", 3, 12, 40, 300);
    }

    @Override public float staminaCost() { return 10f; }

    @Override public String balanceKey() { return "BoomTubeAbility"; }

    @Override public boolean needsLineOfSight() { return false; }

    @Override public float score(NpcContext ctx) {
        return ctx.lineOfSight() ? 0.8f : 1.4f;
    }

    @Override protected void begin(NpcContext ctx) {
        if (ctx.target() == null) return;
        ServerLevel level = ctx.caster().level();
        LivingEntity self = ctx.npc();
        LivingEntity target = ctx.target();

        // The vector from NPC to target, with Y zeroed so a height difference cannot shorten the
        // 5-block offset.
        Vec3 away = target.position().subtract(self.position()).multiply(1, 0, 1);
        // When both stand on nearly the same column (length squared below 1e-4), +X replaces a
        // zero vector that cannot be normalized.
        Vec3 dir = away.lengthSqr() < 1.0e-4d ? new Vec3(1, 0, 0) : away.normalize();
        // Example: NPC at x=0 and target at x=20 give dir (1,0,0) and a probe at x=15, which
        // groundAt scans downward.
        Vec3 dest = FistMove.groundAt(level, target.position().subtract(dir.scale(5.0d)));
        // The bounding box is shifted by the travel offset to test the arrival space. A missing or
        // blocked spot cancels the move before any tube appears.
        if (dest == null || !level.noCollision(self, self.getBoundingBox().move(dest.subtract(self.position())))) return;

        level.addFreshEntity(BoomTubeEntity.summoning(level, self.position(), self.getYRot()));
        self.teleportTo(dest.x, dest.y, dest.z);
        self.lookAt(EntityAnchorArgument.Anchor.EYES, target.getEyePosition());
        // Yaw is read after lookAt, so this tube faces 180 degrees from the NPC's new heading.
        level.addFreshEntity(BoomTubeEntity.summoning(level, self.position(), self.getYRot() + 180f));
        level.playSound(null, self.getX(), self.getY() + 1.0d, self.getZ(),
                OmegaSounds.BOOM_TUBE_OPEN.get(), SoundSource.HOSTILE, 1.0f, 0.9f);
    }

    @Override protected boolean step(NpcContext ctx, int tick) {
        face(ctx);
        return tick < 8;
    }
}
