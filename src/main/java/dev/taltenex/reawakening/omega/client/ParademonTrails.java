package dev.taltenex.reawakening.omega.client;

import dev.taltenex.reawakening.omega.ParademonEntity;
import dev.taltenex.reawakening.omega.ParademonVariant;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Client-side motion trails for the ground variants: recent positions per
 * entity plus dash state. The fly variant never appears here.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class ParademonTrails {
    /** Samples kept per trail, one per client tick. */
    static final int KEEP = 12;

    /** A recorded instant: body centre, feet position and body yaw. */
    record Sample(Vec3 centre, Vec3 feet, float yaw) {}

    /** Per-entity sample history plus the dash state, timed on the world game time. */
    static final class Trail {
        final ArrayDeque<Sample> samples = new ArrayDeque<>();
        int phase;              // last observed dash phase, for edge detection
        long phaseTick;         // game-time when that phase began
        long dashTick;          // game-time when dash phase 2 began (for the hit test)
        Vec3 shockAt;           // where the shock burst was fired
        Vec3 shockDir;
        /**
         * Long.MIN_VALUE marks that no burst has fired yet.
         */
        long shockTick = Long.MIN_VALUE;
        boolean hit;            // whether the dash counts as a hit, passed to the burst
        long seen;              // last game-time this trail was refreshed (on-screen)
    }

    private static final Map<Integer, Trail> TRAILS = new HashMap<>();

    private ParademonTrails() {}

    static Trail get(int id) { return TRAILS.get(id); }

    /** Ticks into the entity's current dash phase. When the entity has a trail,
     * this is read from the recorded phase transition on the game-time clock;
     * otherwise it falls back to the synced dash age, clamped to 0..40. */
    static float phaseAge(ParademonEntity entity, float partialTick) {
        Trail tr = TRAILS.get(entity.getId());
        ClientLevel level = Minecraft.getInstance().level;
        // If the recorded phase lags the synced one, the age restarts from the partial tick. The
        // next client tick records the change.
        if (tr != null && level != null) return tr.phase == entity.dashPhase()
            ? (level.getGameTime() - tr.phaseTick) + partialTick
            : partialTick;   // phase just changed and isn't recorded yet
        // Without a trail (the fly variant, or not yet ticked) the synced age is used, clamped to
        // 0..40.
        return Math.max(0F, Math.min(entity.dashAge(partialTick), 40F));
    }

    static Map<Integer, Trail> all() { return TRAILS; }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        ClientLevel level = Minecraft.getInstance().level;
        // Trails are cleared when there is no level, so they never carry over into another world.
        if (level == null) { TRAILS.clear(); return; }
        long now = level.getGameTime();
        for (Entity e : level.entitiesForRendering()) {
            // Dead and fly entities are never updated, so removeIf drops their trails on this same
            // tick.
            if (e instanceof ParademonEntity p && p.isAlive() && p.variant() != ParademonVariant.FLY) {
                update(level, p, TRAILS.computeIfAbsent(p.getId(), k -> new Trail()), now);
            }
        }
        // Drop trails of entities not seen this tick.
        TRAILS.values().removeIf(tr -> tr.seen != now);
    }

    private static void update(ClientLevel level, ParademonEntity p, Trail tr, long now) {
        tr.seen = now;
        Vec3 centre = p.position().add(0, p.getBbHeight() * 0.55, 0);   // body centre
        // Read before addFirst. On the first sample lastCentre equals centre, giving zero
        // movement.
        Vec3 lastCentre = tr.samples.isEmpty() ? centre : tr.samples.peekFirst().centre();
        tr.samples.addFirst(new Sample(centre, p.position(), p.yBodyRot));
        while (tr.samples.size() > KEEP) tr.samples.removeLast();

        // Detect dash phase changes against the last observed phase.
        int phase = p.dashPhase();          // synced server phase
        if (phase != tr.phase) {
            // dashTick changes only on entering the dash, so it dates the latest dash start.
            if (phase == ParademonDashPose.DASHING) tr.dashTick = now;   // start of the hit clock
            // Entering phase 3 from phase 1 or 2 fires the shock burst.
            if (phase == ParademonDashPose.RECOVER
                    && (tr.phase == ParademonDashPose.DASHING || tr.phase == ParademonDashPose.WINDUP)) {
                // A hit when coming straight from phase 1, or within 9 ticks of phase 2 starting.
                tr.hit = tr.phase == ParademonDashPose.WINDUP || (now - tr.dashTick) <= 9;
                tr.shockTick = now;
                // Along the last movement; fall back to facing if it was stationary.
                Vec3 run = centre.subtract(lastCentre);
                // 1.0e-4 is 0.01 blocks of movement in the last tick, squared.
                tr.shockDir = run.lengthSqr() < 1.0e-4
                    ? Vec3.directionFromRotation(0F, p.yBodyRot)
                    : run.normalize();
                // The burst origin sits 0.6 blocks ahead of the centre.
                tr.shockAt = centre.add(tr.shockDir.scale(0.6));   // just ahead of the body along the run
                ParademonDashParticles.burst(level, tr.shockAt, tr.shockDir, tr.hit);
            }
            // The phase is updated only after the burst check, which needs the previous phase.
            tr.phase = phase;
            tr.phaseTick = now;
        }
        ParademonDashParticles.tick(level, p, tr, centre, lastCentre);
    }
}
