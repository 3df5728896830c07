package dev.taltenex.reawakening.omega.minion;

import dev.taltenex.reawakening.omega.BoomTubeTravel;
import dev.taltenex.reawakening.omega.Enthralled;
import dev.taltenex.reawakening.omega.OmegaParticles;
import dev.taltenex.reawakening.omega.ParademonEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Minions that hold no standing order follow the player through a boom tube: the player's own
 * Paradrones within {@link #GATHER} of the departure point and, within the same level, his thralls
 * near it, placed on rings around the arrival point so they stack neither on the player nor on
 * each other.
 */
public final class MinionTravel {

    /** Follower search radius around the departure point. */
    private static final double GATHER = 48;

    private MinionTravel() {}

    /**
     * Send the company from {@code fromPos} in {@code fromLevel} to {@code toPos} in
     * {@code toLevel}, each minion to a safe spot near its own ring slot around the arrival point,
     * or onto the arrival point when none is found.
     */
    public static void follow(ServerPlayer player, ServerLevel fromLevel, Vec3 fromPos,
                              ServerLevel toLevel, Vec3 toPos) {
        // Minions under a holding order or PERIMETER stay where they were told.
        MinionOrder order = MinionOrders.order(player);
        if (order.holds() || order == MinionOrder.PERIMETER) {
            return;
        }
        List<Entity> company = new ArrayList<>();
        company.addAll(fromLevel.getEntitiesOfClass(ParademonEntity.class,
                new AABB(fromPos, fromPos).inflate(GATHER),
                d -> d.isAlive() && !d.servesBoss() && player.getUUID().equals(d.owner())));
        // Thralls only come along within the same level.
        if (fromLevel == toLevel) {
            for (Mob mob : Enthralled.thralls(player)) {
                // Thralls must be inside a 48-block sphere around fromPos, while drones are taken
                // from a 48-block box.
                if (mob.isAlive() && mob.level() == fromLevel && mob.position().distanceToSqr(fromPos) < GATHER * GATHER) {
                    company.add(mob);
                }
            }
        }
        // Slots count across the whole company, drones first, so every minion gets its own ring
        // spot. With radius 2 and gap 1.4, the first six land 2 blocks out and the next twelve 3.4
        // blocks out.
        int slot = 0;
        for (Entity minion : company) {
            // The safe-spot search starts one block higher for Paradrones than for thralls.
            Vec3 seek = MinionSpots.ring(toPos, slot++, 2, 1.4);
            // No safe spot near the slot: land on the arrival point.
            Vec3 dest = BoomTubeTravel.safeSpot(toLevel, minion, seek.x,
                    toPos.y + (minion instanceof ParademonEntity ? 1 : 0), seek.z);
            if (dest == null) {
                dest = toPos;
            }
            // A small vortex where each minion stepped through.
            fromLevel.sendParticles(OmegaParticles.SPARK.get(),
                    minion.getX(), minion.getY() + 1, minion.getZ(), 8, 0.3, 0.5, 0.3, 0.1);
            // Every minion arrives facing the player's yaw.
            BoomTubeTravel.send(minion, toLevel, dest, player.getYRot());
        }
    }

}
