/*
 * Runs the boss's attack loop on the server. Each tick advances the beam, fire rain and eruption.
 * Then, once the countdown reaches zero with a live target, it draws a move from a pool that
 * depends on the phase, performs it and sets the next countdown. While the beam is busy the boss
 * is held still and the countdown is frozen. The remembered last move drives a single reroll
 * against repeats. Parademons are matched to the boss by owner UUID, so they can be capped during
 * picking and discarded by clear. A phase change sets a short countdown and fires its own opening
 * move outside the normal pick.
 */
package dev.taltenex.reawakening.omega.boss;

import dev.taltenex.reawakening.omega.BoomTubeEntity;
import dev.taltenex.reawakening.omega.OmegaBeamPath;
import dev.taltenex.reawakening.omega.OmegaRegistry;
import dev.taltenex.reawakening.omega.OmegaSounds;
import dev.taltenex.reawakening.omega.ParademonEntity;
import dev.taltenex.reawakening.omega.ParademonVariant;
import dev.taltenex.reawakening.omega.boss.move.BossBeam;
import dev.taltenex.reawakening.omega.boss.move.Eruption;
import dev.taltenex.reawakening.omega.boss.move.FireRain;
import dev.taltenex.reawakening.omega.boss.move.Kneel;
import dev.taltenex.reawakening.omega.projection.OmegaFistEntity;
import dev.taltenex.reawakening.omega.trueform.OmegaJudgement;
import dev.taltenex.reawakening.omega.trueform.TrueForm;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The boss's attack selection. Each {@link #tick} counts down a cooldown, then picks
 * a move from a pool that grows with the boss's phase and starts it.
 *
 * <ul>
 *   <li>{@link Move#BEAM} is weighted twice.</li>
 *   <li>{@link Move#FIST_RAIN} : fists strike at the players and at random spots near the target.</li>
 *   <li>{@link Move#TUBE_STEP} : steps behind the target through a boom tube.</li>
 * </ul>
 *
 */
final class KingOmegaMoves {
    private final KingOmegaEntity boss;
    private final BossBeam beam;
    /**
     * These two moves are ticked on every call to tick, even while the beam blocks everything
     * else; their start methods only begin them.
     */
    private final FireRain fireRain = new FireRain();
    private final Eruption eruption = new Eruption();
    /** Grace period after spawn: 3 seconds. */
    private int cooldown = 60;
    /**
     * Holds the previous pick so pick can reroll once when it draws the same move again; it is
     * null until the first move.
     */
    private Move last;

    private enum Move {BEAM, PARADEMONS, TUBE_STEP, FIST_RAIN, KNEEL, FIRE_RAIN, ERUPTION, JUDGEMENT}

    KingOmegaMoves(KingOmegaEntity boss) {
        this.boss = boss;
        this.beam = new BossBeam(boss);
    }

    void tick(ServerLevel level) {
        beam.tick(level);
        fireRain.tick(level, boss);
        eruption.tick(level, boss);
        // The method returns before the cooldown is decremented, so the beam's running time comes
        // on top of its rest.
        if (beam.busy()) {
            boss.getNavigation().stop();
            return;
        }
        LivingEntity target = boss.getTarget();
        // Short-circuiting means the decrement only runs with a live target, so the countdown
        // pauses while the boss has none. A move fires on the tick the countdown reaches zero.
        if (target == null || !target.isAlive() || --cooldown > 0) return;
        Move move = pick(target);
        last = move;
        int rest = 80;
        switch (move) {
            case BEAM -> {
                beam.start(level, target);
                rest = 90;
            }
            case PARADEMONS -> {
                parademons(level);
                rest = 80;
            }
            case TUBE_STEP -> {
                tubeStep(level, target);
                rest = 40;
            }
            case FIST_RAIN -> {
                fistRain(level, target);
                rest = 80;
            }
            case KNEEL -> {
                Kneel.cast(level, boss);
                rest = 70;
            }
            case FIRE_RAIN -> {
                fireRain.start(level, boss, target);
                rest = 110;
            }
            case ERUPTION -> {
                eruption.start(level, boss);
                rest = 90;
            }
            case JUDGEMENT -> {
                judgement(level);
                rest = 70;
            }
        }
        // Phase 3 shortens every rest to 60 percent, truncated to whole ticks: a beam's 90 becomes
        // 54 and a tube step's 40 becomes 24.
        cooldown = boss.phase() == 3 ? (int) (rest * 0.6) : rest;
    }

    private Move pick(LivingEntity target) {
        // Pool sizes are 3 entries in phase 1 (beam drawn two times in three), 7 in phase 2 and 11
        // in phase 3. From phase 2 on, a target closer than 4 blocks adds one more Kneel.
        List<Move> pool = new ArrayList<>(List.of(Move.BEAM, Move.BEAM, Move.PARADEMONS));
        int phase = boss.phase();
        if (phase >= 2)
            pool.addAll(List.of(Move.TUBE_STEP, Move.FIST_RAIN, Move.FIST_RAIN, Move.KNEEL));
        if (phase >= 3)
            pool.addAll(List.of(Move.FIRE_RAIN, Move.ERUPTION, Move.JUDGEMENT, Move.JUDGEMENT));
        if (boss.distanceTo(target) < 4.0 && phase >= 2) pool.add(Move.KNEEL);
        RandomSource rnd = boss.getRandom();
        Move pick = pool.get(rnd.nextInt(pool.size()));
        // There is only one reroll, drawn from the same pool, so a repeat becomes less likely but
        // is still possible.
        if (pick == last && pool.size() > 1) pick = pool.get(rnd.nextInt(pool.size()));
        // Don't flood: a hard cap on standing minion count.
        if (pick == Move.PARADEMONS && minions(boss.level()) >= 6) pick = Move.BEAM;
        return pick;
    }

    /** On phase change: a roar, the new phase's opening move, then a short cooldown. */
    void phaseChanged(ServerLevel level, int phase) {
        level.playSound(null, boss.getX(), boss.getEyeY(), boss.getZ(), SoundEvents.WARDEN_ROAR,
                SoundSource.HOSTILE, 1.6F, 0.6F);
        if (phase == 2) {
            Kneel.cast(level, boss);
        } else if (phase == 3) {
            // Effectively permanent.
            TrueForm.enter(boss, Integer.MAX_VALUE / 2);
            eruption.start(level, boss);
        }
        cooldown = 30;
    }

    private int minions(Level level) {
        // Counts only parademons inside a 64-block box around the boss whose owner equals the
        // boss's UUID; minions farther out do not count toward the cap.
        return level.getEntitiesOfClass(ParademonEntity.class, boss.getBoundingBox().inflate(64.0),
                p -> boss.getUUID().equals(p.owner())).size();
    }

    private void parademons(ServerLevel level) {
        // Uses the yaw alone with zero pitch, negated to a point 3 blocks behind the boss; the
        // tube point is then raised 0.3.
        Vec3 behind = Vec3.directionFromRotation(0, boss.getYRot()).scale(-3.0);
        Vec3 at = boss.position().add(behind).add(0, 0.3, 0);
        level.addFreshEntity(BoomTubeEntity.summoning(level, at, boss.getYRot()));
        for (int i = 0; i < 3; i++) {
            ParademonEntity p = OmegaRegistry.PARADEMON.get().create(level);
            // A failed create skips that minion, so fewer than three may appear.
            if (p == null) continue;
            // Indices 0 to 2 spread the minions along world X at -0.9, 0 and +0.9 blocks and stack
            // them at 1.0, 1.3 and 1.6 above the tube point. The variant cycles through SUMMONABLE
            // by index.
            p.moveTo(at.x + (i - 1) * 0.9, at.y + 1.0 + i * 0.3, at.z, boss.getYRot(), 0);
            p.setVariant(ParademonVariant.SUMMONABLE[i % ParademonVariant.SUMMONABLE.length]);
            // The owner is what minions and clear match on.
            p.setOwner(boss);
            p.finalizeSpawn(level, level.getCurrentDifficultyAt(p.blockPosition()), MobSpawnType.MOB_SUMMONED, null);
            level.addFreshEntity(p);
        }
    }

    /** Step behind the target through a boom tube. */
    private void tubeStep(ServerLevel level, LivingEntity target) {
        // The target's look direction, flattened to horizontal and reversed, gives a spot 3 blocks
        // behind it. A target looking straight up or down gives a zero vector, so the spot falls
        // on the target itself.
        Vec3 gap = target.position().add(target.getLookAngle().multiply(1, 0, 1).normalize().scale(-3.0));
        BlockPos pos = BlockPos.containing(gap);
        // Tests the boss's own box shifted to the destination, so nothing happens when the boss
        // would not fit there.
        if (!level.noCollision(boss, boss.getBoundingBox().move(gap.subtract(boss.position()))))
            return; // the destination is blocked
        level.addFreshEntity(BoomTubeEntity.summoning(level, boss.position(), boss.getYRot()));
        // X and Z stay exact while Y is snapped down to the floor of the block containing the
        // spot.
        boss.teleportTo(gap.x, pos.getY(), gap.z);
        boss.lookAt(EntityAnchorArgument.Anchor.EYES, target.getEyePosition());
        // The exit tube faces opposite the boss's new heading, which lookAt has just turned toward
        // the target.
        level.addFreshEntity(BoomTubeEntity.summoning(level, boss.position(), boss.getYRot() + 180.0f));
        level.playSound(null, boss.getX(), boss.getY() + 1, boss.getZ(), OmegaSounds.BOOM_TUBE_OPEN.get(),
                SoundSource.HOSTILE, 1.2f, 0.8f);
    }

    /** Fists from the sky at the target, every other nearby player and a few random spots near the target.
     * Phase 3 adds one more random spot. */
    private void fistRain(ServerLevel level, LivingEntity target) {
        RandomSource rnd = boss.getRandom();
        List<Player> honest = level.getEntitiesOfClass(Player.class,
                boss.getBoundingBox().inflate(32.0),
                e -> e.isAlive() && !e.isSpectator() && !e.isCreative());
        List<Vec3> spots = new ArrayList<>();
        spots.add(target.position());
        // The target is listed first, and other qualifying players within 32 blocks are skipped if
        // they are the target, so it never gets two fists from this list.
        for (Player p : honest) if (p != target) spots.add(p.position());

        int decoys = boss.phase() == 3 ? 3 : 2;
        for (int i = 0; i < decoys; i++) {
            // Each decoy lands up to 5 blocks off the target on X and Z, at the target's height;
            // groundAt then drops it onto a surface.
            Vec3 jitter = target.position().add((rnd.nextDouble() - 0.5) * 10.0, 0, (rnd.nextDouble() - 0.5) * 10.0);
            spots.add(jitter);
        }
        for (Vec3 p : spots) {
            Vec3 ground = groundAt(level, p);
            // A spot with no ground in the scan range gets no fist.
            if (ground == null) continue;
            level.addFreshEntity(OmegaFistEntity.bossStrike(boss, ground, 7.5f, 14.0f));
        }
    }

    /** Judgement on every nearby player that a beam path from the boss's eyes reaches. */
    private void judgement(ServerLevel level) {
        List<LivingEntity> exposed = new ArrayList<>();
        for (Player p : level.getEntitiesOfClass(Player.class, boss.getBoundingBox().inflate(32.0),
                e -> e.isAlive() && !e.isSpectator() && !e.isCreative())) {
            // Any non-null path counts the player as exposed.
            if (OmegaBeamPath.find(level, boss.getEyePosition(),
                    p.getBoundingBox().getCenter(), -1) != null) exposed.add(p);
        }
        if (!exposed.isEmpty()) {
            OmegaJudgement.strike(boss, exposed, 9.0f);
        }
    }

    /** Scanning down from two blocks above, the first free block standing on a solid one; null within 20 blocks. */
    static Vec3 groundAt(ServerLevel level, Vec3 p) {
        // Example: p.y of 64.5 starts at block 66 and checks 66 down to 47. The result keeps p's X
        // and Z and takes the free block's Y.
        BlockPos.MutableBlockPos pos = BlockPos.containing(p.x, p.y + 2, p.z).mutable();
        for (int i = 0; i < 20; i++) {
            BlockPos below = pos.below();
            // Solid and free are judged by collision shape, so blocks without one, like air, count
            // as free.
            if (!level.getBlockState(below).getCollisionShape(level, below).isEmpty()
                    && level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) {
                return new Vec3(p.x, pos.getY(), p.z);
            }
            pos.move(0, -1, 0);
        }
        return null;
    }

    void stopBeam() {
        beam.stop();
    }

    void clear() {
        // Also discards every owned parademon within 64 blocks. On a level that is not a server
        // level, only the beam is stopped.
        beam.stop();
        if (boss.level() instanceof ServerLevel level) {
            for (ParademonEntity p : level.getEntitiesOfClass(ParademonEntity.class,
                    boss.getBoundingBox().inflate(64.0), e -> boss.getUUID().equals(e.owner())))
                p.discard();
        }
    }
}
