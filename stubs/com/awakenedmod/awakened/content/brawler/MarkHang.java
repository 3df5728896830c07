// Stand-in for the Awakened engine: MarkHang, written from how reAwakening calls it.
package com.awakenedmod.awakened.content.brawler;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class MarkHang {
    private MarkHang() {}

    /** The vector from the entity's centre to a wall along {@code dir} (horizontal) within {@code range}, or null. */
    public static Vec3 nearestWall(LivingEntity entity, int range, Vec3 dir) {
        Vec3 flat = new Vec3(dir.x, 0, dir.z);
        if (flat.lengthSqr() < 1.0E-8) return null;
        Vec3 from = entity.getBoundingBox().getCenter();
        Vec3 to = from.add(flat.normalize().scale(range));
        BlockHitResult hit = entity.level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));
        return hit.getType() == HitResult.Type.MISS ? null : hit.getLocation().subtract(from);
    }
}
