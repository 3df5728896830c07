/*
 * Decides whether a template may be offered by a given giver. A night-only template needs the
 * giver's level to be in the night window. A template tied to a structure needs such a structure
 * to be found from the giver's position. A coast template needs an ocean biome near the giver.
 * excludes keeps timer-style modifiers off night-only templates. nearOcean keeps ocean-scan
 * results in a per-chunk cache that is emptied once it grows past 4096 entries.
 */
package dev.taltenex.reawakening.hv.mission;

import dev.taltenex.reawakening.hv.mission.site.StructureLookup;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;

final class MissionConditions {

    private static final Set<String> NIGHT = Set.of("pest_control", "night_watch", "spider_cull",
            "creeper_bounty", "ender_bounty", "creeper_clutch");

    /**
     * Structure needs for templates that have no STRUCTURE site. Only illager_hunt is listed.
     */
    private static final Map<String, List<ResourceKey<Structure>>> NEEDS = Map.of(
            "illager_hunt", List.of(BuiltinStructures.PILLAGER_OUTPOST));

    private static final Set<String> COAST = Set.of("drowned_tide");

    /**
     * With LATE, this sets the night window from 12600 inclusive to 21600 exclusive, in ticks
     * within a 24000-tick day.
     */
    private static final long DUSK = 12600;
    private static final long LATE = 21600;

    private static final int COAST_RADIUS = 96;
    private static final int COAST_STEP = 16;
    private static final Map<Long, Boolean> COAST_CACHE = new ConcurrentHashMap<>();

    private MissionConditions() {
    }

    static boolean nightOnly(MissionTemplate template) {
        return NIGHT.contains(template.id());
    }

    static boolean available(MissionTemplate template, LivingEntity giver) {
        if (nightOnly(template) && !night(giver.level())) {
            return false;
        }
        // A site placed at a structure brings its own list. Otherwise the NEEDS table is used, and
        // a null result means no structure check.
        List<ResourceKey<Structure>> structures = template.site() != null && template.site().place() == SitePlace.STRUCTURE
                ? template.site().structures() : NEEDS.get(template.id());
        // When structures are required, a giver outside a ServerLevel fails, as does a lookup that
        // returns null.
        if (structures != null && !(giver.level() instanceof ServerLevel sl
                && StructureLookup.nearest(sl, giver.blockPosition(), structures) != null)) {
            return false;
        }
        if (COAST.contains(template.id())) {
            return giver.level() instanceof ServerLevel sl && nearOcean(sl, giver.blockPosition());
        }
        return true;
    }

    /**
     * Only night-only templates exclude anything, and they exclude exactly TIMED,
     * DOUBLE_OR_NOTHING and NIGHT_SHIFT.
     */
    static boolean excludes(MissionTemplate template, MissionModifier modifier) {
        return nightOnly(template) && (modifier == MissionModifier.TIMED
                || modifier == MissionModifier.DOUBLE_OR_NOTHING
                || modifier == MissionModifier.NIGHT_SHIFT);
    }

    static boolean night(Level level) {
        // floorMod keeps the result in 0..23999 even when day time is negative. For example, 36700
        // becomes 12700, which counts as night.
        long time = Math.floorMod(level.getDayTime(), 24000L);
        return time >= DUSK && time < LATE;
    }

    static boolean nearOcean(ServerLevel level, BlockPos site) {
        // Cache per chunk, with the dimension mixed into the high bits of the key.
        long key = ChunkPos.asLong(site.getX() >> 4, site.getZ() >> 4)
                ^ ((long) level.dimension().location().hashCode() << 40);
        Boolean cached = COAST_CACHE.get(key);
        if (cached != null) {
            return cached;
        }
        // The cache is emptied all at once when it grows past 4096 entries, and the current result
        // is then stored again.
        if (COAST_CACHE.size() > 4096) {
            COAST_CACHE.clear();
        }
        // The scan starts from this exact position, but the result is cached for the whole chunk.
        // Later positions in the same chunk reuse it.
        boolean scanned = scan(level, site);
        COAST_CACHE.put(key, scanned);
        return scanned;
    }

    /**
     * Samples one block below sea level on a 16-block grid and keeps only points within 96 blocks
     * of the site. That is at most 113 biome lookups. It returns true at the first ocean biome it
     * finds.
     */
    private static boolean scan(ServerLevel level, BlockPos site) {
        int y = level.getSeaLevel() - 1;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = -COAST_RADIUS; dx <= COAST_RADIUS; dx += COAST_STEP) {
            for (int dz = -COAST_RADIUS; dz <= COAST_RADIUS; dz += COAST_STEP) {
                if (dx * dx + dz * dz > COAST_RADIUS * COAST_RADIUS) {
                    continue;
                }
                cursor.set(site.getX() + dx, y, site.getZ() + dz);
                if (level.getBiome(cursor).is(BiomeTags.IS_OCEAN)) {
                    return true;
                }
            }
        }
        return false;
    }
}
