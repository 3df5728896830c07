/*
 * Keeps at most one crater job per caster UUID and advances them from each level's post-tick
 * event: only jobs whose level matches the ticking level step, and a job is dropped once its step
 * reports done. Server stopping discards every job, finished or not.
 */
package dev.taltenex.reawakening.surfer.board.bigbang;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/** Runs the per-dimension crater wavefronts, one step per level tick. */
@EventBusSubscriber(modid = "reawakening")
public final class CraterJobs {

    private static final Map<UUID, CraterJob> JOBS = new ConcurrentHashMap<>();

    private CraterJobs() {}

    static void start(ServerLevel level, ServerPlayer caster, BlockPos centre) {
        // putIfAbsent ignores a new start while the same caster's job still runs, so the earlier
        // crater finishes first.
        JOBS.putIfAbsent(caster.getUUID(), new CraterJob(level, caster, centre));
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (JOBS.isEmpty()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        Iterator<CraterJob> it = JOBS.values().iterator();
        while (it.hasNext()) {
            CraterJob job = it.next();
            // Identity comparison means each job steps once per tick of its own dimension; removal
            // through the ConcurrentHashMap values iterator is supported.
            if (job.level == level && job.step()) it.remove();
        }
    }

    @SubscribeEvent
    public static void onStopping(ServerStoppingEvent event) {
        JOBS.clear();
    }
}
