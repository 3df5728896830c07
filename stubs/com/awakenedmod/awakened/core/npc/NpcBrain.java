// Stand-in for the Awakened engine: NpcBrain, written from how reAwakening calls it.
package com.awakenedmod.awakened.core.npc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.Vec3;

/**
 * A powered NPC's decisions, once per server tick: keep or pick a target (the nearest hostile it may harm),
 * NOTICE a new one for a moment, then start the best-scoring ready move, tick it until it ends, stop it;
 * footwork keeps the NPC in its kit's preferred distance band.
 */
public final class NpcBrain {
    public enum State { IDLE, NOTICE, ENGAGE, CASTING }

    public static final int NOTICE_TICKS = 10;

    private final PoweredNpc npc;
    private final List<NpcMove> moves;
    private final Map<NpcMove, Long> readyAt = new HashMap<>();
    private State state = State.IDLE;
    private LivingEntity noticed;
    private int stateTicks;
    private NpcMove running;
    private NpcContext runningCtx;

    NpcBrain(PoweredNpc npc, List<NpcMove> moves) {
        this.npc = npc;
        this.moves = new ArrayList<>(moves);
    }

    public State state() { return state; }
    public NpcMove running() { return running; }
    public List<NpcMove> moves() { return moves; }

    /** Ticks left before {@code move} may start again. */
    public long cooldownLeft(NpcMove move) {
        return Math.max(0L, readyAt.getOrDefault(move, 0L) - npc.level().getGameTime());
    }

    private void setState(State s) {
        if (state != s) stateTicks = 0;
        state = s;
    }

    void tick() {
        stateTicks++;
        LivingEntity target = pickTarget();
        NpcContext ctx = new NpcContext(npc, target);
        if (target != null && target != noticed) {
            noticed = target;
            if (running == null || !running.committed()) {
                interrupt();
                setState(State.NOTICE);
                npc.kit().onNotice(ctx);
            }
        }
        if (target == null) noticed = null;

        if (running != null) {
            if (!running.committed() && (target == null || !target.isAlive())) {
                interrupt();
            } else {
                runningCtx = ctx;
                if (!running.tick(ctx)) finish(false);
            }
        }
        if (running == null) {
            if (target == null) setState(State.IDLE);
            else if (state == State.NOTICE && stateTicks < NOTICE_TICKS) { /* still noticing */ }
            else {
                setState(State.ENGAGE);
                NpcMove best = choose(ctx);
                if (best != null) begin(best, ctx);
            }
        }
        footwork(ctx);
    }

    private LivingEntity pickTarget() {
        LivingEntity current = npc.getTarget();
        if (current != null && current.isAlive() && npc.caster().canHarm(current)) return current;
        double range = npc.getAttributeValue(Attributes.FOLLOW_RANGE);
        if (range <= 0) range = 16.0;
        double r2 = range * range;
        LivingEntity best = null;
        double bestD = Double.MAX_VALUE;
        for (LivingEntity e : npc.level().getEntitiesOfClass(LivingEntity.class, npc.getBoundingBox().inflate(range),
                e -> e != npc && hostile(e) && npc.caster().canHarm(e))) {
            double d = e.distanceToSqr(npc);
            if (d <= r2 && d < bestD) { bestD = d; best = e; }
        }
        if (best != null) npc.setTarget(best);
        return npc.getTarget() != null && npc.getTarget().isAlive() && npc.caster().canHarm(npc.getTarget())
                ? npc.getTarget() : null;
    }

    private boolean hostile(LivingEntity e) {
        return e instanceof Enemy || e == npc.getLastHurtByMob() || (e instanceof Mob m && m.getTarget() == npc);
    }

    private NpcMove choose(NpcContext ctx) {
        NpcMove best = null;
        float bestScore = 0F;
        long now = npc.level().getGameTime();
        for (NpcMove m : moves) {
            if (npc.mastery() < m.unlockLevel() || readyAt.getOrDefault(m, 0L) > now) continue;
            if (m.staminaCost() > npc.stamina()) continue;
            if (!m.inRange(ctx) || !m.canStart(ctx)) continue;
            if (m.needsLineOfSight() && !ctx.lineOfSight()) continue;
            float s = m.score(ctx);
            if (s > bestScore) { bestScore = s; best = m; }
        }
        return best;
    }

    private void begin(NpcMove move, NpcContext ctx) {
        npc.spendStamina(move.staminaCost());
        running = move;
        runningCtx = ctx;
        setState(State.CASTING);
        move.start(ctx);
    }

    private void finish(boolean interrupted) {
        NpcMove m = running;
        NpcContext ctx = runningCtx;
        running = null;
        runningCtx = null;
        readyAt.put(m, npc.level().getGameTime() + m.cooldownTicks());
        m.stop(ctx, interrupted);
        if (state == State.CASTING) setState(State.ENGAGE);
    }

    /** Stops the running move as interrupted (also on removal). */
    public void interrupt() {
        if (running != null) finish(true);
    }

    private void footwork(NpcContext ctx) {
        LivingEntity target = ctx.target();
        if (target == null) return;
        double allowed = running == null ? 1.0 : running.footworkWhileRunning();
        if (running != null && allowed <= 0.0) {
            npc.getNavigation().stop();
            return;
        }
        npc.getLookControl().setLookAt(target, 30F, 30F);
        double d = ctx.distance();
        double min = npc.kit().preferredMin(), max = npc.kit().preferredMax();
        double speed = Math.min(1.0, allowed);
        if (d > max) {
            npc.getNavigation().moveTo(target, speed);
        } else if (d < min) {
            Vec3 away = npc.position().subtract(target.position()).multiply(1, 0, 1);
            if (away.lengthSqr() < 1.0E-6) away = new Vec3(1, 0, 0);
            Vec3 to = npc.position().add(away.normalize().scale(min - d + 1.0));
            npc.getNavigation().moveTo(to.x, to.y, to.z, speed);
        } else {
            npc.getNavigation().stop();
        }
    }
}
