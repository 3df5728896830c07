package dev.taltenex.reawakening.omega.minion;

import dev.taltenex.reawakening.omega.Enthralled;
import dev.taltenex.reawakening.omega.OmegaParticles;
import dev.taltenex.reawakening.omega.ParademonEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Per-player order state: this player's order, the aim derived when it was issued, and a
 * {@link #refresh} cache of the minions that answer it - rebuilt every 10 ticks and whenever an
 * order is issued.
 */
public final class MinionOrders {

    /** Search radius around the player for the player's own Paradrones. */
    static final double GATHER = 96;
    /** How far a cursor-targeted formation point may sit from the player. */
    static final double FORMATION_REACH = 48;

    /**
     * Keyed by player UUID. Entries are created lazily by state() and removed only by clear().
     */
    private static final Map<UUID, State> STATES = new ConcurrentHashMap<>();

    /**
     * Package-private so the order helpers in this package read and write one player's state
     * directly.
     */
    static final class State {
        MinionOrder order = MinionOrder.FOLLOW;
        /** FORMATION: where the army is held. PERIMETER: the post. LINE_UP: the line's midpoint at issue time. */
        Vec3 centre;
        /** LINE_UP: the player-relative axes at issue time. */
        Vec3 right = new Vec3(1, 0, 0);
        /**
         * +X and +Z are placeholders until a LINE_UP issue sets both from the player's facing.
         */
        Vec3 back = new Vec3(0, 0, 1);
        /** STAY: each minion's spot. */
        final Map<UUID, Vec3> holds = new HashMap<>();
        /** Per-minion timestamps, pruned to the current minions on refresh. */
        final Map<UUID, Long> tubedAt = new HashMap<>();
        /** Per-minion waypoints. */
        final Map<UUID, Vec3> waypoints = new HashMap<>();
        /** When each waypoint was set. */
        final Map<UUID, Long> waypointAt = new HashMap<>();
        /** Each minion's position in {@link #minions}, rebuilt by {@link #refresh}. */
        final Map<UUID, Integer> index = new HashMap<>();
        /**
         * Empty until the first refresh, then replaced as a whole list on each refresh.
         */
        List<Mob> minions = List.of();
        /**
         * Keyed by entity id, not UUID: these keys are the ids sent to the client in
         * SpottedPayload.
         */
        final Map<Integer, LivingEntity> spotted = new HashMap<>();
        /** PROTECT: the nearest threat around the player; null = no threat. */
        LivingEntity threat;
        /** Current foes; cleared whenever an order is issued. */
        List<LivingEntity> foes = List.of();
    }

    private MinionOrders() {}

    /**
     * Creates state on first use. order() and tick() read STATES without creating it.
     */
    static State state(ServerPlayer player) {
        return STATES.computeIfAbsent(player.getUUID(), uuid -> new State());
    }

    /** The player's current order ({@link MinionOrder#FOLLOW} when never set). */
    public static MinionOrder order(ServerPlayer player) {
        // Reads without creating, so asking for a player's order never allocates state for someone
        // who gave none.
        State state = STATES.get(player.getUUID());
        return state == null ? MinionOrder.FOLLOW : state.order;
    }

    /** The player's cached minions, in id order. */
    public static List<Mob> minions(ServerPlayer player) {
        return state(player).minions;
    }

    /**
     * Give an order and apply it at once: refresh the cache, set up the order's aim, drop the
     * minions' targets and navigation, and confirm with a message and a sound.
     */
    public static void issue(ServerPlayer player, MinionOrder order) {
        State state = state(player);
        // Kept so the perimeter report can be cleared below when leaving PERIMETER.
        MinionOrder previous = state.order;
        // Refresh first, so STAY's holds and the stop loop cover the minions present now, not a
        // list up to 10 ticks old.
        refresh(player, state);
        state.order = order;
        // Holds, waypoints, threat and foes from the old order are dropped; tubedAt and waypointAt
        // are left alone.
        state.holds.clear();
        state.waypoints.clear();
        state.threat = null;
        state.foes = List.of();
        // Horizontal look direction. Looking straight up or down flattens it to about (0,0,0), so
        // +Z is used rather than normalising a zero vector.
        Vec3 flat = player.getLookAngle().multiply(1, 0, 1);
        Vec3 dir = flat.lengthSqr() < 1.0E-4 ? new Vec3(0, 0, 1) : flat.normalize();
        switch (order) {
            case STAY -> {
                for (Mob mob : state.minions) {
                    state.holds.put(mob.getUUID(), mob.position());
                }
            }
            // centre is only reassigned by FORMATION, PERIMETER and LINE_UP; other orders leave
            // the old value in place.
            case FORMATION -> state.centre = formationPoint(player, dir);
            case PERIMETER -> {
                state.centre = player.position();
                state.spotted.clear();
            }
            case LINE_UP -> {
                state.centre = player.position().add(dir.scale(3.5));
                // dir turned 90° in the horizontal plane, e.g. dir (0,0,1) gives right (-1,0,0).
                // back = dir, so extra rows run further from the player.
                state.right = new Vec3(-dir.z, 0, dir.x);
                state.back = dir;
            }
            default -> {}
        }
        // Only on leaving PERIMETER. Re-issuing it keeps the watch, with spotted already emptied
        // above.
        if (previous == MinionOrder.PERIMETER && order != MinionOrder.PERIMETER) {
            PerimeterWatch.clear(player, state);
        }
        // Dropping targets and paths makes every minion take up the new order now instead of
        // finishing an old chase.
        for (Mob mob : state.minions) {
            mob.setTarget(null);
            mob.getNavigation().stop();
        }
        // Scan now, after targets were dropped, so ATTACK has foes without waiting for the next
        // 10-tick beat.
        if (order == MinionOrder.ATTACK) {
            AttackOrder.scan(player, state);
        }
        player.displayClientMessage(Component.translatable("awakened.omega.order.issued",
                Component.translatable("awakened.omega.order." + order.key))
                .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD), true);
        // A null player sends the sound to everyone nearby, the issuer included.
        player.serverLevel().playSound(null, player.getX(), player.getEyeY(), player.getZ(),
                SoundEvents.EVOKER_PREPARE_ATTACK, SoundSource.PLAYERS, 0.4f, 0.6f);
        // Because centre can be stale, the order check decides when the sparks show; the null
        // check only covers a centre that was never set.
        if (state.centre != null && (order == MinionOrder.FORMATION || order == MinionOrder.LINE_UP)) {
            player.serverLevel().sendParticles(OmegaParticles.SPARK.get(),
                    state.centre.x, state.centre.y + 0.2, state.centre.z, 20, 0.6, 0.1, 0.6, 0.05);
        }
    }

    /** Where a formation is held: beside the block face under the crosshair, else a spot four blocks ahead. */
    private static Vec3 formationPoint(ServerPlayer player, Vec3 dir) {
        Vec3 eye = player.getEyePosition();
        BlockHitResult hit = player.level().clip(new ClipContext(eye,
                eye.add(player.getLookAngle().scale(FORMATION_REACH)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (hit.getType() == HitResult.Type.BLOCK) {
            return Vec3.atBottomCenterOf(hit.getBlockPos().relative(hit.getDirection()));
        }
        return player.position().add(dir.scale(4));
    }

    /**
     * Per-player think tick: keeps the cache fresh and runs the standing events - the perimeter
     * scan, the Attack scan, the Protect threat search.
     */
    public static void tick(ServerPlayer player) {
        // get, not state(), so players who never gave an order only get state created on the
        // 10-tick beat.
        State state = STATES.get(player.getUUID());
        long time = player.serverLevel().getGameTime();
        if (state == null) {
            // No state yet: create one only on the 10-tick beat.
            if (time % 10 != 0) {
                return;
            }
            state = state(player);
        }
        // All beats use game time: refresh every 10, perimeter 20, attack 10, protect 5. On a
        // shared tick the refresh runs first, so the scans see current minions.
        if (time % 10 == 0) {
            refresh(player, state);
        }
        switch (state.order) {
            case PERIMETER -> { if (time % 20 == 0) { PerimeterWatch.scan(player, state); } }
            case ATTACK -> { if (time % 10 == 0) { AttackOrder.scan(player, state); } }
            case PROTECT -> {
                // Track the nearest threat around the player.
                if (time % 5 == 0) {
                    // The 12-block search is centred on the player, not on any post.
                    state.threat = Threats.nearestTo(player, player.position(), 12, state);
                }
            }
            default -> {}
        }
    }

    /** Rebuild {@link State#minions} (id-ordered) and prune per-minion entries of minions that are gone. */
    private static void refresh(ServerPlayer player, State state) {
        ServerLevel level = player.serverLevel();
        List<Mob> fresh = new ArrayList<>();
        for (Mob mob : Enthralled.thralls(player)) {
            // Dead thralls and thralls in another level are left out. Drones are found by a box,
            // so one up to 96 blocks out on each axis counts.
            if (mob.isAlive() && mob.level() == level) {
                fresh.add(mob);
            }
        }
        for (ParademonEntity drone : level.getEntitiesOfClass(ParademonEntity.class,
                player.getBoundingBox().inflate(GATHER), d -> d.isAlive() && !d.servesBoss()
                        && player.getUUID().equals(d.owner()))) {
            fresh.add(drone);
        }
        // Sorting by entity id keeps survivors in the same relative order between refreshes, so
        // their index-based spots don't shuffle.
        fresh.sort(Comparator.comparingInt(Entity::getId));
        state.minions = fresh;
        state.index.clear();
        for (int i = 0; i < fresh.size(); i++) {
            state.index.put(fresh.get(i).getUUID(), i);
        }
        // Only these three maps are pruned; holds is cleared only when an order is issued.
        state.tubedAt.keySet().retainAll(state.index.keySet());
        state.waypointAt.keySet().retainAll(state.index.keySet());
        state.waypoints.keySet().retainAll(state.index.keySet());
    }

    /** Drop the player's order state and clear the perimeter report. */
    public static void clear(ServerPlayer player) {
        // Remove, then empty the client's outlines. A later tick or call starts from a fresh
        // State.
        State state = STATES.remove(player.getUUID());
        if (state != null) {
            PerimeterWatch.clear(player, state);
        }
    }
}
