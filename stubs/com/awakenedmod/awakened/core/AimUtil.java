// Stand-in for the Awakened engine: AimUtil, written from how reAwakening calls it.
package com.awakenedmod.awakened.core;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Ray and cone picks over the level's entities and blocks. */
public final class AimUtil {
    private AimUtil() {}

    /** Where the look ray from the eyes stops: at the first colliding block, else at {@code range}. */
    private static Vec3 rayEnd(ServerPlayer player, double range) {
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getViewVector(1.0F).scale(range));
        BlockHitResult hit = player.level().clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        return hit.getType() == HitResult.Type.MISS ? end : hit.getLocation();
    }

    /** The nearest living entity whose box the look ray crosses (blocks stop the ray). */
    public static LivingEntity aimedLivingEntity(ServerPlayer player, double range, Predicate<LivingEntity> filter) {
        Vec3 eye = player.getEyePosition();
        Vec3 end = rayEnd(player, range);
        AABB search = new AABB(eye, end).inflate(1.0);
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity e : player.level().getEntitiesOfClass(LivingEntity.class, search,
                c -> c != player && c.isAlive() && !c.isSpectator())) {
            if (filter != null && !filter.test(e)) continue;
            Optional<Vec3> at = e.getBoundingBox().inflate(0.1).clip(eye, end);
            if (at.isEmpty()) continue;
            double d = eye.distanceToSqr(at.get());
            if (d < bestDist) { bestDist = d; best = e; }
        }
        return best;
    }

    /** The strict ray pick, else the visible candidate closest to the look direction within {@code coneDeg}. */
    public static LivingEntity aimedLivingSoft(ServerPlayer player, double range, double coneDeg, Predicate<LivingEntity> filter) {
        LivingEntity strict = aimedLivingEntity(player, range, filter);
        if (strict != null) return strict;
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getViewVector(1.0F).normalize();
        double cos = Math.cos(Math.toRadians(coneDeg));
        LivingEntity best = null;
        double bestCos = -2;
        for (LivingEntity e : player.level().getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(range),
                c -> c != player && c.isAlive() && !c.isSpectator())) {
            if (filter != null && !filter.test(e)) continue;
            Vec3 to = e.getBoundingBox().getCenter().subtract(eye);
            double len = to.length();
            if (len > range || len < 1.0E-6) continue;
            double c = to.scale(1.0 / len).dot(look);
            if (c < cos || c <= bestCos || !player.hasLineOfSight(e)) continue;
            bestCos = c;
            best = e;
        }
        return best;
    }

    /** The ground under the crosshair (searching at most {@code drop} blocks down from the ray's end), or null. */
    public static Vec3 groundedPosition(ServerPlayer player, double range, int drop) {
        Vec3 end = rayEnd(player, range);
        Vec3 start = end.subtract(player.getViewVector(1.0F).scale(0.05));
        return groundBelow(player.level(), start, drop + 1);
    }

    /** The ground below a point (within 16 blocks). */
    public static Optional<Vec3> groundedPositionIfFound(ServerLevel level, Vec3 at) {
        return Optional.ofNullable(groundBelow(level, at, 16));
    }

    private static Vec3 groundBelow(Level level, Vec3 at, int depth) {
        BlockPos start = BlockPos.containing(at);
        for (int i = 0; i <= depth; i++) {
            BlockPos pos = start.below(i);
            BlockState state = level.getBlockState(pos);
            if (!state.getCollisionShape(level, pos).isEmpty()) return new Vec3(at.x, pos.getY() + 1.0, at.z);
        }
        return null;
    }

    public static Vec3 horizontalDir(Vec3 from, Vec3 to) {
        Vec3 d = new Vec3(to.x - from.x, 0.0, to.z - from.z);
        return d.lengthSqr() < 1.0E-8 ? Vec3.ZERO : d.normalize();
    }

    /** The main hand's point: ahead of the eyes, to the right and a little down. */
    public static Vec3 handPosition(ServerPlayer player) {
        Vec3 look = player.getViewVector(1.0F);
        Vec3 right = new Vec3(-look.z, 0.0, look.x);
        right = right.lengthSqr() < 1.0E-8 ? Vec3.ZERO : right.normalize();
        return player.getEyePosition().add(look.scale(0.6)).add(right.scale(0.35)).add(0.0, -0.3, 0.0);
    }
}
