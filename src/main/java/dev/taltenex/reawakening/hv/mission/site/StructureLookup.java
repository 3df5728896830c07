package dev.taltenex.reawakening.hv.mission.site;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * Asks the world generator where the nearest structure of certain kinds sits. Structure
 * kinds are resolved from the registry by resource key on each search.
 */
public final class StructureLookup {
    /** Search radius passed to the generator's structure search. */
    private static final int RINGS = 6;

    /**
     * Results are memoised per seed, dimension, region (block coordinate shifted right by
     * {@value #REGION}) and kinds list. Empty results cache too (Optional); the whole cache
     * is cleared once it grows past 4096 entries.
     */
    private static final int REGION = 9;
    private static final java.util.Map<String, java.util.Optional<BlockPos>> CACHE =
        new java.util.concurrent.ConcurrentHashMap<>();

    private StructureLookup() {}

    /**
     * Position of the nearest structure of any of the given kinds from {@code from}, searched
     * within radius {@value #RINGS}, or null if none is found.
     */
    public static BlockPos nearest(ServerLevel level, BlockPos from, List<ResourceKey<Structure>> kinds) {
        // Shifting right by 9 groups positions into 512-block regions, with negatives flooring: x
        // 1000 gives 1, x -1 gives -1. Every position in one region shares a single cached answer.
        String memo = level.getSeed() + "|" + level.dimension().location() + "|"
            + (from.getX() >> REGION) + "," + (from.getZ() >> REGION) + "|" + kinds;
        java.util.Optional<BlockPos> hit = CACHE.get(memo);
        if (hit == null) {
            // The size is checked before inserting, so the map can briefly hold 4097 entries.
            // Clearing it drops every entry at once.
            if (CACHE.size() > 4096) CACHE.clear();
            // Wrapping null in Optional caches misses too, so an empty region is not searched
            // again.
            hit = java.util.Optional.ofNullable(search(level, from, kinds));
            CACHE.put(memo, hit);
        }
        return hit.orElse(null);
    }

    private static BlockPos search(ServerLevel level, BlockPos from, List<ResourceKey<Structure>> kinds) {
        Registry<Structure> registry = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
        List<Holder<Structure>> holders = new ArrayList<>();
        for (ResourceKey<Structure> kind : kinds) {
            // Keys missing from the registry are skipped without error.
            registry.getHolder(kind).ifPresent(holders::add);
        }
        // When no kind resolves there is no search, and the empty result is cached.
        if (holders.isEmpty()) return null;
        Pair<BlockPos, Holder<Structure>> found = level.getChunkSource().getGenerator()
            .findNearestMapStructure(level, HolderSet.direct(holders), from, RINGS, false);
        return found == null ? null : found.getFirst();
    }
}
