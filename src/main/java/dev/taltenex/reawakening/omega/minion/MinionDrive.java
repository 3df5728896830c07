package dev.taltenex.reawakening.omega.minion;

import dev.taltenex.reawakening.omega.Enthralled;
import dev.taltenex.reawakening.omega.ParademonEntity;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Drives the player's minions according to the active {@link MinionOrder} in {@link MinionOrders}.
 *
 * <p>Per order it answers two questions: WHO should a minion fight ({@link #pickTarget}) and WHERE should
 * it be ({@link #spot}). STAY and LINE_UP never pick a target.
 *
 * <p>Targets are re-validated through {@link Threats} before they are kept.
 */
public final class MinionDrive {

    /**
     * How many ticks ago the master must have been hit, or have hit something, for minions to join
     * that fight.
     */
    private static final int JOIN_WINDOW = 100;
    /**
     * Minions strike back at their own attacker only within 60 ticks of being hurt.
     */
    private static final int RETALIATE_WINDOW = 60;
    /** Perimeter waypoints are replaced after this many ticks. */
    private static final long WAYPOINT_EVERY = 160L;

    private MinionDrive() {}

    /**
     * Whether a minion has strayed too far from its owner. Under a non-holding order other than PERIMETER
     * the leash is distance based (wider for ATTACK); under a holding order or PERIMETER only leaving the
     * owner's level counts. For a non-player owner the plain distance leash applies.
     */
    public static boolean strayed(LivingEntity owner, Mob minion) {
        if (owner instanceof ServerPlayer ownerPlayer) {
            MinionOrder order = MinionOrders.order(ownerPlayer);
            if (!order.holds() && order != MinionOrder.PERIMETER) {
                // Leash in blocks. The wider ATTACK leash leaves room beyond FAR (64) of the
                // player.
                double leash = order == MinionOrder.ATTACK ? 112.0 : 40;
                return minion.distanceTo(owner) > leash;
            }
            // Under holding orders and PERIMETER distance never counts. Only a change of level
            // strays the minion.
            return minion.level() != owner.level(); // dimension-stranded under a committed order
        }
        return minion.distanceTo(owner) > 40;
    }

    /** Re-validate/assign a target; null means hold (STAY/LINE_UP) or walk to the spot. */
    public static LivingEntity pickTarget(ServerPlayer player, Mob minion, LivingEntity current) {
        MinionOrders.State st = MinionOrders.state(player);
        // Either a hostile target or one the master fought recently is enough to keep the current
        // target.
        if (current != null
                && !Threats.hostile(player, current, st)
                && !engagedByMaster(player, current)) {
            current = null;
        }
        return switch (st.order) {
            case STAY, LINE_UP -> null;
            case FORMATION -> { // fight only near the formation slot
                Vec3 spot = spot(player, minion);
                LivingEntity hit = retaliate(minion);
                // 64 is a squared distance, meaning within 8 blocks of the formation slot.
                if (current != null && spot != null && current.distanceToSqr(spot) < 64) yield current;
                if (hit != null && spot != null && hit.distanceToSqr(spot) < 64) yield hit;
                yield null;
            }
            case ATTACK -> {
                LivingEntity t = AttackOrder.pick(player, st, minion, current);
                yield t != null ? t : join(player, minion, current); // nothing dealt out: strike with the master
            }
            case PROTECT -> {
                if (st.threat != null && Threats.fair(player, st.threat)) yield st.threat;
                LivingEntity j = join(player, minion, current);
                // A joined target farther than 14 blocks from the player is ignored, so the minion
                // stays on its ring.
                yield j != null && j.distanceTo(player) < 14 ? j : null; // join only close to the master
            }
            case PERIMETER -> {
                // Compared squared: the current target is kept while within 56 blocks of the
                // centre.
                if (current != null && st.centre != null
                        && current.distanceToSqr(st.centre) < 56.0 * 56.0) {
                    yield current;
                }
                LivingEntity nearest = null;
                // Only alive, same-level spotted foes within 24 blocks of the minion qualify, and
                // the nearest wins.
                double nd = 24.0 * 24.0;
                for (LivingEntity spotted : st.spotted.values()) {
                    double d = spotted.distanceToSqr(minion);
                    if (spotted.isAlive() && spotted.level() == minion.level() && d < nd) {
                        nd = d;
                        nearest = spotted;
                    }
                }
                yield nearest != null ? nearest : retaliate(minion); // nothing spotted nearby: answer blows only
            }
            case FOLLOW -> join(player, minion, current);
        };
    }

    /** Whether the master traded blows with a fair target in the last 300 ticks. */
    private static boolean engagedByMaster(ServerPlayer player, LivingEntity e) {
        // Both timestamps are measured on player.tickCount. 300 ticks is 15 seconds.
        return Threats.fair(player, e)
                && ((e == player.getLastHurtByMob() && player.tickCount - player.getLastHurtByMobTimestamp() < 300)
                        || (e == player.getLastHurtMob() && player.tickCount - player.getLastHurtMobTimestamp() < 300));
    }

    private static LivingEntity join(ServerPlayer player, Mob minion, LivingEntity current) {
        if (current != null && current.distanceTo(player) < 24) return current;
        LivingEntity hurt = player.getLastHurtByMob();
        if (hurt != null && player.tickCount - player.getLastHurtByMobTimestamp() < JOIN_WINDOW
                && Threats.fair(player, hurt)) return hurt;
        LivingEntity struck = player.getLastHurtMob();
        if (struck != null && player.tickCount - player.getLastHurtMobTimestamp() < JOIN_WINDOW
                && Threats.fair(player, struck)) return struck;
        return retaliate(minion);
    }

    private static LivingEntity retaliate(Mob minion) {
        LivingEntity by = minion.getLastHurtByMob();
        if (by == null || !by.isAlive()
                || minion.tickCount - minion.getLastHurtByMobTimestamp() >= RETALIATE_WINDOW) return null;
        // Only strike back if the attacker is a fair target for the minion's owner.
        if (minion.getServer() == null) return null;
        // The attacker is answered only if the owner is a player in the minion's level and the
        // attacker is fair for them.
        if (!(minion.level().getPlayerByUUID(ownerOf(minion)) instanceof ServerPlayer owner)
                || !Threats.fair(owner, by)) return null;
        return by;
    }

    private static UUID ownerOf(Mob minion) {
        UUID side = Enthralled.side(minion);
        return side != null ? side : new UUID(0, 0); // null-safe no-op for a sideless mob
    }

    /** This minion's position right now under the active order; null = no slot to walk to. */
    public static Vec3 spot(ServerPlayer player, Mob m) {
        MinionOrders.State st = MinionOrders.state(player);
        // Minions without an index all share slot 0.
        int i = st.index.getOrDefault(m.getUUID(), 0);
        return switch (st.order) {
            // Records the minion's position the first time it is asked under STAY, then returns it
            // every time after.
            case STAY -> st.holds.computeIfAbsent(m.getUUID(), k -> m.position());
            case LINE_UP -> st.centre == null ? null
                    : MinionSpots.line(st.centre, st.right, st.back, i, Math.max(1, st.minions.size()), 1.3);
            case FORMATION -> st.centre == null ? null : MinionSpots.huddle(st.centre, i);
            case ATTACK, FOLLOW -> // a ring around the player, only once the minion has drifted away
                    m.distanceTo(player) > 7 ? MinionSpots.ring(player.position(), i, 2.5, 1.5) : null;
            case PROTECT -> MinionSpots.ring(player.position(), i, 2.4, 1.4); // close circle at all times
            case PERIMETER -> waypoint(player, st, m);
        };
    }

    /** A random walked waypoint around the perimeter centre, replaced when stale or reached. */
    private static Vec3 waypoint(ServerPlayer player, MinionOrders.State st, Mob m) {
        if (st.centre == null) return null;
        long now = player.serverLevel().getGameTime();
        Vec3 wp = st.waypoints.get(m.getUUID());
        Long at = st.waypointAt.get(m.getUUID());
        if (wp == null || at == null || now - at > WAYPOINT_EVERY
                || m.position().distanceToSqr(wp.x, m.getY(), wp.z) < 4) {
            double angle = m.getRandom().nextDouble() * Math.PI * 2;
            // The square root gives an even spread over the disc. The radius is at most 48 * 0.9 =
            // 43.2 blocks.
            double dist = Math.sqrt(m.getRandom().nextDouble()) * 48.0 * 0.9;
            int x = (int) Math.floor(st.centre.x + Math.cos(angle) * dist);
            int z = (int) Math.floor(st.centre.z + Math.sin(angle) * dist);
            // Heightmap top ignoring leaves, so the waypoint sits on the surface.
            int y = player.level().getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            wp = new Vec3(x + 0.5, y, z + 0.5);
            st.waypoints.put(m.getUUID(), wp);
            st.waypointAt.put(m.getUUID(), now);
        }
        return wp;
    }

    /**
     * Flies a parademon to a point above its slot; once there it parks and, under LINE_UP or PROTECT,
     * turns to face the player or outward.
     */
    public static void moveFlyer(ServerPlayer player, ParademonEntity flyer) {
        MinionOrder order = MinionOrders.order(player);
        Vec3 spot = spot(player, flyer);
        if (spot == null) { // no slot: drift toward the owner
            if (flyer.distanceTo(player) > 4) flyer.getNavigation().moveTo(player.getX(), player.getY() + 2.5, player.getZ(), 1.4);
            return;
        }
        // Hover height above the slot: 5 under PERIMETER, 0.6 under holding orders, 1.6 otherwise.
        Vec3 hover = spot.add(0, order == MinionOrder.PERIMETER ? 5.0 : order.holds() ? 0.6 : 1.6, 0);
        double dd = flyer.position().distanceTo(hover);
        if (dd > 1.0) {
            flyer.getNavigation().moveTo(hover.x, hover.y, hover.z, dd > 12 ? 1.9 : 1.4);
        } else {
            flyer.getNavigation().stop();
            flyer.setDeltaMovement(flyer.getDeltaMovement().scale(0.5)); // park, don't orbit the point
            if (order == MinionOrder.LINE_UP || order == MinionOrder.PROTECT) {
                flyer.getLookControl().setLookAt(order == MinionOrder.LINE_UP
                        ? player.getEyePosition() : spot.add(spot.subtract(player.position())));
            }
        }
    }

    /**
     * One minion's tick: recompute its target and, when it has none, steer it toward its slot. Movement is
     * only updated every 5th tick.
     */
    public static void driveThrall(ServerPlayer player, Mob m) {
        LivingEntity target = pickTarget(player, m, m.getTarget());
        if (target != m.getTarget()) m.setTarget(target);
        // Adding the entity id staggers minions, so they do not all re-path on the same tick.
        if (target != null || (m.tickCount + m.getId()) % 5 != 0) return;

        MinionOrder order = MinionOrders.order(player);
        Vec3 spot = spot(player, m);
        if (spot == null) { // no slot: close the gap to the owner
            if (m.distanceTo(player) > 7) m.getNavigation().moveTo(player, 1.2);
            return;
        }
        double dd = m.position().distanceToSqr(spot);
        // 2.25 is 1.5 blocks squared. Within that, the minion counts as on its slot.
        if (dd > 2.25) {
            m.getNavigation().moveTo(spot.x, spot.y, spot.z, m.distanceToSqr(spot) > 12 * 12 ? 1.5 : 1.2);
        } else if (order.holds()) {
            m.getNavigation().stop(); // park on the slot, hold the stance
            m.getLookControl().setLookAt(player, 30, 30);
        }
    }
}
