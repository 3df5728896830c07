/*
 * Listens for finalized patrol spawns and, for leaders only, rolls a chance to queue a captain
 * beside them with no outpost key, no home and no follow-up.
 */
package dev.taltenex.reawakening.npc.captain.spawn;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.PatrollingMonster;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

/** Each patrol leader's spawn has a {@link #CHANCE} of bringing a captain along. */
public final class PatrolCaptains {

    private static final double CHANCE = 0.2;

    private PatrolCaptains() {}

    public static void register(IEventBus bus) {
        bus.addListener(PatrolCaptains::onSpawn);
    }

    private static void onSpawn(FinalizeSpawnEvent event) {
        if (event.getSpawnType() != MobSpawnType.PATROL) return;
        if (!(event.getEntity() instanceof PatrollingMonster patroller) || !patroller.isPatrolLeader()) return;
        ServerLevel level = event.getLevel().getLevel();
        // nextDouble lies in [0, 1), so the roll passes only for values below 0.2, about one
        // leader in five.
        if (level.random.nextDouble() >= CHANCE) return;
        // Placement is queued as a server task rather than done now, and its result is ignored.
        CaptainPlacer.queue(level, new Vec3(event.getX(), event.getY(), event.getZ()),
                MobSpawnType.PATROL, null, null, placed -> {});
    }
}
