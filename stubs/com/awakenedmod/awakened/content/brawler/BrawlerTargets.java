// Stand-in for the Awakened engine: BrawlerTargets, written from how reAwakening calls it.
package com.awakenedmod.awakened.content.brawler;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class BrawlerTargets {
    private BrawlerTargets() {}

    /** Sight to any of the target's eyes, centre or feet, where a block within {@code tolerance} of the target still counts. */
    public static boolean lenientSight(Level level, Vec3 eye, LivingEntity target, double tolerance) {
        Vec3[] points = {target.getEyePosition(), target.getBoundingBox().getCenter(), target.position().add(0, 0.1, 0)};
        for (Vec3 p : points) {
            BlockHitResult hit = level.clip(new ClipContext(eye, p, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, target));
            if (hit.getType() == HitResult.Type.MISS || hit.getLocation().distanceTo(p) <= tolerance) return true;
        }
        return false;
    }

    /** Too big or too heavy to lift or launch. */
    public static boolean unliftable(LivingEntity entity) {
        return entity.getBbWidth() > 1.4F || entity.getBbHeight() > 2.95F || entity.getMaxHealth() > 150F;
    }
}
