package dev.taltenex.reawakening.fate.skill;

import dev.taltenex.reawakening.combat.Foes;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Shared targeting helpers for Fate skills. */
final class FateAim {

    private FateAim() {}

    /** The far end of a sight line, stopped against any block. */
    static Vec3 reach(ServerPlayer player, double range) {
        ServerLevel level = player.serverLevel();
        Vec3 eye = player.getEyePosition();
        Vec3 far = eye.add(player.getLookAngle().scale(range));
        // Fluids are ignored, so the line passes through water and lava.
        BlockHitResult hit = level.clip(new ClipContext(
                eye, far, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // With no block in the way the end is the full range, so the beam is RANGE long.
        return hit.getType() == HitResult.Type.MISS ? far : hit.getLocation();
    }

    /** Something this ability is allowed to harm: not the caster, alive, not a spectator. */
    static boolean foe(ServerPlayer caster, LivingEntity entity) {
        // The other checks run before Foes.allowed, so a null entity or the caster never reaches
        // it.
        return entity != null && entity != caster && entity.isAlive() && !entity.isSpectator()
                && Foes.allowed(caster, entity);
    }
}
