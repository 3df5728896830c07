package dev.taltenex.reawakening.npc.captain.spawn;

import dev.taltenex.reawakening.npc.captain.CaptainType;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/**
 * Adds a captain to a pillager outpost when one of its pillagers spawns, one living captain at a time, and again once
 * {@link OutpostLedger#RETURN_TICKS} have passed since the last one died.
 * Patrols get theirs in {@link PatrolCaptains}.
 */
public final class OutpostCaptains {

    /** How far beyond the outpost's box to look for a living captain. */
    private static final double SEARCH_MARGIN = 32.0;

    /** Outpost chunk keys with a captain queued but not yet placed. */
    private static final Set<Long> PENDING = new HashSet<>();

    private OutpostCaptains() {}

    public static void register(IEventBus bus) {
        bus.addListener(OutpostCaptains::onSpawn);
        bus.addListener(OutpostCaptains::onDeath);
    }

    private static void onSpawn(FinalizeSpawnEvent event) {
        Mob mob = event.getEntity();
        MobSpawnType reason = event.getSpawnType();
        // Only non-leader pillagers from natural, structure or chunk-generation spawns count.
        if (!(mob instanceof Pillager pillager) || pillager.isPatrolLeader()) return;
        if (reason != MobSpawnType.NATURAL && reason != MobSpawnType.STRUCTURE
                && reason != MobSpawnType.CHUNK_GENERATION) return;

        ServerLevel level = event.getLevel().getLevel();
        StructureStart start = outpostAt(level, BlockPos.containing(event.getX(), event.getY(), event.getZ()));
        if (start == null) return;
        // This chunk key is what the captain stores under OUTPOST_TAG and what OutpostLedger
        // records on its death.
        long key = start.getChunkPos().toLong();
        // A queued captain does not exist yet, so captainNear cannot see it; PENDING stops more
        // pillager spawns queuing a second one meanwhile.
        if (PENDING.contains(key)) return;
        // Skips outposts whose captain died less than RETURN_TICKS ago.
        if (!OutpostLedger.of(level).due(key, level.getGameTime())) return;
        // Any captain in range counts, including one from a patrol.
        if (captainNear(level, start)) return; // One living captain per outpost.

        // The key leaves PENDING whether placement worked or not, so a failed placement lets a
        // later pillager spawn try again.
        PENDING.add(key);
        BlockPos centre = start.getBoundingBox().getCenter();
        // The captain spawns near this pillager, not at the centre; the centre is only the home it
        // is restricted to.
        CaptainPlacer.queue(level, new Vec3(event.getX(), event.getY(), event.getZ()), MobSpawnType.STRUCTURE,
                key, centre, placed -> PENDING.remove(key));
    }

    // An outpost captain's death starts its outpost's respawn clock; captains without the outpost tag are ignored.
    private static void onDeath(LivingDeathEvent event) {
        LivingEntity died = event.getEntity();
        if (!(died.level() instanceof ServerLevel level)) return;
        if (CaptainType.is(died) && died.getPersistentData().contains(CaptainPlacer.OUTPOST_TAG)) {
            // Records the death under the key stored at placement, starting that outpost's
            // RETURN_TICKS wait.
            OutpostLedger.of(level).killed(died.getPersistentData().getLong(CaptainPlacer.OUTPOST_TAG), level.getGameTime());
        }
    }

    /** The pillager outpost start at {@code pos}, or null if there is none. */
    @Nullable
    private static StructureStart outpostAt(ServerLevel level, BlockPos pos) {
        Structure outpost = level.registryAccess().registryOrThrow(Registries.STRUCTURE)
                .get(BuiltinStructures.PILLAGER_OUTPOST);
        // Null if the registry lacks the outpost structure.
        if (outpost == null) return null;
        StructureStart start = level.structureManager().getStructureAt(pos, outpost);
        // An invalid start means no outpost here and is reported as null.
        return start.isValid() ? start : null;
    }

    private static boolean captainNear(ServerLevel level, StructureStart start) {
        // Covers the outpost box plus 32 blocks on every side.
        AABB area = AABB.of(start.getBoundingBox()).inflate(SEARCH_MARGIN);
        return !level.getEntitiesOfClass(Mob.class, area, CaptainType::is).isEmpty();
    }
}
