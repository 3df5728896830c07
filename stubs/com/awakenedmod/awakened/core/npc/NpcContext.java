// Stand-in for the Awakened engine: NpcContext, written from how reAwakening calls it.
package com.awakenedmod.awakened.core.npc;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** The brain's view for one decision: the NPC, its target, distances and sight. */
public final class NpcContext {
    private final PoweredNpc npc;
    private final LivingEntity target;

    NpcContext(PoweredNpc npc, LivingEntity target) {
        this.npc = npc;
        this.target = target;
    }

    public PoweredNpc npc() { return npc; }
    public LivingEntity target() { return target; }
    public NpcCaster caster() { return npc.caster(); }
    public Vec3 targetCenter() { return target == null ? npc.getEyePosition() : target.getBoundingBox().getCenter(); }
    public double distance() { return target == null ? Double.MAX_VALUE : npc.distanceTo(target); }
    public boolean lineOfSight() { return target != null && npc.hasLineOfSight(target); }

    /** How many living entities the NPC may harm are within {@code radius} of {@code at}. */
    public int hostilesNear(Vec3 at, double radius) {
        double r2 = radius * radius;
        return npc.level().getEntitiesOfClass(LivingEntity.class, AABB.ofSize(at, radius * 2, radius * 2, radius * 2),
                e -> e.getBoundingBox().getCenter().distanceToSqr(at) <= r2 && npc.caster().canHarm(e)).size();
    }
}
