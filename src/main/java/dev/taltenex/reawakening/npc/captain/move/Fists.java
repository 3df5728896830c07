/*
 * Combat helpers shared by the captain's moves: deciding who counts as a foe, scaling and dealing
 * damage, finding foes in a radius, and horizontal facing geometry. foe is the filter used by
 * foesAround, and other classes in this package use it too, for example as BlockTossMove's hit
 * filter. damage and hit both run from the actor's own state.
 */
package dev.taltenex.reawakening.npc.captain.move;

import com.awakenedmod.awakened.core.Dmg;
import com.awakenedmod.awakened.core.npc.PoweredNpc;
import com.awakenedmod.awakened.core.progression.MasteryScaling;

import dev.taltenex.reawakening.npc.captain.CaptainType;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

final class Fists {

    /**
     * Flat multiplier on every base damage before mastery scaling. For example, base 7 becomes
     * 8.75.
     */
    static final float MIGHT = 1.25F;

    private Fists() {
    }

    static boolean foe(PoweredNpc actor, LivingEntity candidate) {
        if (candidate == actor || !candidate.isAlive() || candidate.isRemoved()
                || !actor.caster().canHarm(candidate)) {
            return false;
        }
        // Raiders, vexes and other captains count as the captain's own side. They are treated as
        // foes only while they are the actor's current target.
        boolean ownSide = candidate instanceof Raider
                || candidate instanceof Vex
                || CaptainType.is(candidate);
        return !ownSide || actor.getTarget() == candidate;
    }

    static float damage(PoweredNpc actor, float base, String abilityKey) {
        return MasteryScaling.scaledDamage(base * MIGHT, actor.mastery(), 0.0F, abilityKey);
    }

    static boolean hit(PoweredNpc actor, LivingEntity target, float damage) {
        return Dmg.hurtThrough(target, (ServerLevel) actor.level(),
                actor.damageSources().mobAttack(actor), damage);
    }

    static List<LivingEntity> foesAround(PoweredNpc actor, Vec3 center, double range) {
        double rangeSq = range * range;
        // A cube of side 2·range narrows the search, and then a true sphere test runs against each
        // candidate's bounding-box centre.
        return actor.level().getEntitiesOfClass(LivingEntity.class,
                AABB.ofSize(center, range * 2.0, range * 2.0, range * 2.0),
                candidate -> candidate.getBoundingBox().getCenter().distanceToSqr(center) <= rangeSq
                        && foe(actor, candidate));
    }

    static boolean inFront(PoweredNpc actor, LivingEntity target, double maxDist, double degrees) {
        // Works on the horizontal plane only, so height differences do not affect reach or angle.
        Vec3 to = target.position().subtract(actor.position()).multiply(1.0, 0.0, 1.0);
        double length = to.length();
        // Subtracting half the target's width measures to the target's near edge. With maxDist 3,
        // a target 0.6 wide still counts at a centre distance of 3.3.
        if (length - target.getBbWidth() * 0.5 > maxDist) {
            return false;
        }
        // A target almost exactly on top of the actor counts as in front, which avoids normalising
        // a zero vector.
        if (length < 1.0E-3) {
            return true;
        }
        // degrees is the largest angle from the facing direction, so the whole cone is twice as
        // wide. For example, 60 accepts a dot product of 0.5 or more.
        return to.scale(1.0 / length).dot(facing(actor)) >= Math.cos(Math.toRadians(degrees));
    }

    static Vec3 facing(PoweredNpc actor) {
        // Uses head yaw, not body yaw. Yaw 0 gives +Z and yaw 90 gives −X.
        double yaw = Math.toRadians(actor.getYHeadRot());
        return new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
    }

    static Vec3 toward(PoweredNpc actor, LivingEntity target) {
        Vec3 to = target.position().subtract(actor.position()).multiply(1.0, 0.0, 1.0);
        // Falls back to the facing direction when the two positions share the same horizontal
        // spot.
        return to.lengthSqr() < 1.0E-6 ? facing(actor) : to.normalize();
    }

    static boolean alive(LivingEntity actor) {
        return actor != null && actor.isAlive() && !actor.isRemoved();
    }

    static void sound(PoweredNpc actor, SoundEvent event, float volume, float pitch) {
        actor.level().playSound(null, actor.getX(), actor.getY() + 1.0, actor.getZ(),
                event, actor.getSoundSource(), volume, pitch);
    }
}
