package dev.taltenex.reawakening.omega.minion;

import dev.taltenex.reawakening.combat.Foes;
import dev.taltenex.reawakening.omega.Enthralled;
import dev.taltenex.reawakening.omega.ParademonEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The player's threat picture for standing orders: the {@link Foes} gate plus the owner rules
 * (never the player, another of his minions, or his own Ω Paradrone).
 */
final class Threats {

    private Threats() {}

    /**
     * A live, attackable threat - the {@link Foes} gate plus the owner rules: never the player, a
     * spectator or creative player, another of his Enthralled, or his own Ω Paradrone.
     */
    static boolean fair(ServerPlayer player, LivingEntity entity) {
        // A null entity is never a threat.
        if (entity == null || !entity.isAlive() || entity == player || entity.isSpectator()) {
            return false;
        }
        if (entity instanceof Player other && other.isCreative()) {
            return false;
        }
        // The owner rules run before the Foes gate, so his own side is excluded whatever that gate
        // says.
        if (Enthralled.servesSame(player, entity)) {
            return false;
        }
        if (entity instanceof ParademonEntity drone && player.getUUID().equals(drone.owner())) {
            return false;
        }
        return Foes.allowed(player, entity);
    }

    /**
     * A threat worth a standing order's attention: a {@link #fair fair} entity that is hostile by
     * nature (an {@link Enemy}) or by action (targeting the player or one of his minions).
     */
    static boolean hostile(ServerPlayer player, LivingEntity entity, MinionOrders.State state) {
        if (!fair(player, entity)) {
            return false;
        }
        if (entity instanceof Enemy) {
            return true;
        }
        // Non-Enemy mobs count only while they target the player or a minion in index, and index
        // is as of the last refresh.
        if (entity instanceof Mob mob && mob.getTarget() != null) {
            LivingEntity target = mob.getTarget();
            return target == player || state.index.containsKey(target.getUUID());
        }
        return false;
    }

    /** The nearest {@link #hostile} threat to {@code origin} within {@code range}, or null. */
    static LivingEntity nearestTo(ServerPlayer player, Vec3 origin, double range,
            MinionOrders.State state) {
        LivingEntity nearest = null;
        // Starting at range² drops box corners beyond range. The strict < keeps the first one
        // found on a tie.
        double nearestSq = range * range;
        for (LivingEntity threat : player.level().getEntitiesOfClass(LivingEntity.class,
                new AABB(origin, origin).inflate(range),
                hostile -> hostile(player, hostile, state))) {
            double distSq = threat.distanceToSqr(origin);
            if (distSq < nearestSq) {
                nearestSq = distSq;
                nearest = threat;
            }
        }
        return nearest;
    }
}
