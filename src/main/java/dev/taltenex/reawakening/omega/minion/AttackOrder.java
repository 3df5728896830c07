package dev.taltenex.reawakening.omega.minion;

import dev.taltenex.reawakening.omega.BoomTubeEntity;
import dev.taltenex.reawakening.omega.BoomTubeTravel;
import dev.taltenex.reawakening.omega.OmegaSounds;
import dev.taltenex.reawakening.omega.ParademonEntity;
import dev.taltenex.reawakening.omega.ParademonVariant;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * ATTACK hunts: scans for hostiles in range, deals the near ones out to the minions so they spread across
 * the field instead of swarming one, and tubes idle flying parademons to far-off threats. Picking a target
 * stays in {@link MinionDrive#pickTarget}.
 */
final class AttackOrder {

    /** NEAR foes are dealt out to the troops; FAR foes are reachable only by tubed parademons. */
    static final double NEAR = 32.0;
    /**
     * The scan box is a cube inflated by FAR. The distance test below drops its corners beyond 64.
     */
    static final double FAR = 64.0;
    /** How many idle flyers are tubed to each far foe. */
    private static final int PER_FAR_FOE = 2;
    /** Ticks a flyer must wait before it can be tubed again. */
    private static final long TUBE_COOLDOWN = 100L;

    private AttackOrder() {}

    /** Refresh the hunt set and tube idle flyers to threats beyond the near range. */
    static void scan(ServerPlayer player, MinionOrders.State state) {
        List<LivingEntity> near = new ArrayList<>();
        List<LivingEntity> far = new ArrayList<>();
        Vec3 at = player.position();
        for (LivingEntity e : player.level().getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(FAR), e -> Threats.hostile(player, e, state))) {
            double d = e.distanceTo(player);
            if (d <= NEAR) near.add(e);
            else if (d <= FAR) far.add(e);
        }
        near.sort(Comparator.comparingDouble(e -> e.distanceToSqr(at)));
        // Replaced on every scan, sorted nearest first. pick deals from this list by minion index.
        state.foes = near;
        if (!far.isEmpty()) {
            far.sort(Comparator.comparingDouble(e -> e.distanceToSqr(at)));
            tubeFlyers(player, state, far);
        }
    }

    /** Sends free flying parademons through a tube to the far foes, nearest foe first. */
    private static void tubeFlyers(ServerPlayer player, MinionOrders.State state, List<LivingEntity> far) {
        ServerLevel level = player.serverLevel();
        long now = level.getGameTime();
        List<ParademonEntity> free = new ArrayList<>();
        for (Mob m : state.minions) {
            if (m instanceof ParademonEntity w
                    && w.variant() == ParademonVariant.FLY
                    && w.getTarget() == null
                    && now - state.tubedAt.getOrDefault(w.getUUID(), -TUBE_COOLDOWN) >= TUBE_COOLDOWN) {
                free.add(w);
            }
        }
        // fi walks the free list once, so each flyer is used at most once per scan. Nearer far
        // foes get up to two flyers each, first.
        int fi = 0;
        for (LivingEntity foe : far) {
            for (int shot = 0; shot < PER_FAR_FOE && fi < free.size(); shot++) {
                ParademonEntity w = free.get(fi++);
                // A random horizontal offset of 2.5 blocks, so the flyers land around the foe
                // rather than on it.
                Vec3 offs = new Vec3(level.random.nextDouble() - 0.5, 0, level.random.nextDouble() - 0.5)
                        .normalize().scale(2.5);
                Vec3 to = BoomTubeTravel.safeSpot(level, w,
                        foe.getX() + offs.x, foe.getY() + 1.5, foe.getZ() + offs.z);
                // The flyer and the shot are still used up, so a failed landing is not retried for
                // another foe this scan.
                if (to == null) continue; // no safe landing found; this flyer stays put
                level.addFreshEntity(BoomTubeEntity.summoning(level, w.position(), w.getYRot()));
                w.teleportTo(to.x, to.y, to.z);
                level.addFreshEntity(BoomTubeEntity.summoning(level, to, w.getYRot()));
                level.playSound(null, to.x, to.y, to.z, OmegaSounds.BOOM_TUBE_OPEN.get(),
                        SoundSource.PLAYERS, 0.5f, 1.3f);
                w.setTarget(foe);
                // The cooldown starts only after a successful tube.
                state.tubedAt.put(w.getUUID(), now);
            }
            if (fi >= free.size()) break;
        }
    }

    /**
     * This tick's target for an ATTACK minion: the current one if still hostile and within FAR of the
     * player, else the first living NEAR foe starting at the minion's index, else null.
     */
    static LivingEntity pick(ServerPlayer player, MinionOrders.State state, Mob minion, LivingEntity current) {
        if (current != null && Threats.hostile(player, current, state)
                && current.distanceTo(player) <= FAR) {
            return current;
        }
        if (state.foes.isEmpty()) return null;
        int start = state.index.getOrDefault(minion.getUUID(), 0);
        for (int k = 0; k < state.foes.size(); k++) {
            // Starting at the minion's own index spreads minions over different foes. The modulo
            // lets more minions than foes share them.
            LivingEntity foe = state.foes.get((start + k) % state.foes.size());
            if (foe.isAlive()) return foe;
        }
        return null;
    }
}
