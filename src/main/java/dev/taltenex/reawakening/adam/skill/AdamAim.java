package dev.taltenex.reawakening.adam.skill;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Shared targeting for the caster's skills: where they are looking (stopping at the first solid
 * block) and the first living creature along that line.
 */
final class AdamAim {

    /**
     * Where the look ends and the living entity it hit, if any.
     */
    record Target(Vec3 at, LivingEntity entity) {
    }

    private AdamAim() {
    }

    static Target find(ServerPlayer player, double range) {
        ServerLevel level = player.serverLevel();
        Vec3 from = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        Vec3 to = from.add(look.scale(range));

        // Stop at a wall rather than aiming through it.
        BlockHitResult wall = level.clip(new ClipContext(
                from, to,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player));
        Vec3 end = wall.getType() == HitResult.Type.MISS ? to : wall.getLocation();

        EntityHitResult foe = ProjectileUtil.getEntityHitResult(
                level, player, from, end,
                new AABB(from, end).inflate(1.5),
                e -> e != player && e.isAlive() && e.isPickable()
                        && !e.isSpectator() && e instanceof LivingEntity,
                0.6F);

        if (foe != null) {
            Entity hit = foe.getEntity();
            return new Target(hit.position(), (LivingEntity) hit);
        }

        return new Target(end, null);
    }
}
