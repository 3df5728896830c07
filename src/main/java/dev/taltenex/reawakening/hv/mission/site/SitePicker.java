package dev.taltenex.reawakening.hv.mission.site;

import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.MissionState;
import dev.taltenex.reawakening.hv.mission.SitePlace;
import dev.taltenex.reawakening.hv.mission.SiteSpec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.levelgen.structure.Structure;

/** Finds where a mission takes place, relative to its giver. */
public final class SitePicker {
    /**
     * MIN_DIST and MAX_DIST bound the first and farthest AWAY ring, so away picks are tried 48 to
     * 96 blocks out before any closer ring.
     */
    private static final int MIN_DIST = 48;
    private static final int MAX_DIST = 96;

    /** Distance rings for picks away from the giver and for picks close to a structure. */
    private static final int[][] AWAY = {{MIN_DIST, MAX_DIST}, {24, 48}, {8, 24}};
    /**
     * Near a structure the inner ring is tried first, so a spot 4 to 16 blocks off wins over one
     * 16 to 32 blocks off.
     */
    private static final int[][] CLOSE = {{4, 16}, {16, 32}};

    private SitePicker() {}

    /** Picks the site for a mission near its giver. STRUCTURE sites sit at the nearest listed
     *  structure; returns false when none is found. */
    public static boolean pick(ServerLevel level, LivingEntity entity, ActiveMission mission, SiteSpec site) {
        BlockPos giver = entity.blockPosition();
        // Home is set only once a structure is found, so a false return leaves the mission's home
        // and site untouched.
        if (site.place() == SitePlace.STRUCTURE) {
            BlockPos found = StructureLookup.nearest(level, giver, site.structures());
            if (found == null) return false;
            MissionState.setHome(mission, giver);
            markStructure(level, mission, giver, found);
            return true;
        }
        if (site.place() == SitePlace.AT_GIVER) {
            MissionState.setHome(mission, giver);
            // Only this branch passes true to setSite; every other pick passes false.
            MissionState.setSite(mission, level.dimension(), giver, true);
            return true;
        }
        nearby(level, giver, mission, site);
        return true;
    }

    /** Picks the site around home, falling back to home itself. */
    public static void nearby(ServerLevel level, BlockPos home, ActiveMission mission, SiteSpec site) {
        MissionState.setHome(mission, home);
        // Caravan sites first look for land with large set and no fallback; a null result means a
        // second, plain search that falls back to home, so pos is never null when home is not.
        BlockPos pos = site.caravan() != null ? land(level, home, AWAY, null, true) : null;
        if (pos == null) pos = land(level, home, AWAY, home, false);
        MissionState.setSite(mission, level.dimension(), pos, false);
    }

    /** Puts the site at the found structure. Keeps the exact structure position if it lands on open
     *  ground, else a dry spot close by. */
    static void markStructure(ServerLevel level, ActiveMission mission, BlockPos home, BlockPos found) {
        // The structure's own Y is dropped and the site takes home's height.
        BlockPos site = Ground.landAhead(level, found.getX(), found.getZ())
                ? found : land(level, found, CLOSE, found, false);
        MissionState.setSite(mission, level.dimension(),
                new BlockPos(site.getX(), home.getY(), site.getZ()), false);
    }

    /** Dry land in distance bands around home: walks the rings in order, trying several bearings
     *  each, and returns the fallback when nothing fits. */
    static BlockPos land(ServerLevel level, BlockPos home, int[][] rings, BlockPos fallback, boolean large) {
        RandomSource random = level.getRandom();
        for (int[] band : rings) {
            // Sixteen random bearings per band, so the three AWAY bands cost at most 48 ground
            // checks before the fallback is returned.
            for (int attempt = 0; attempt < 16; attempt++) {
                double angle = random.nextDouble() * Math.PI * 2;
                // Both band ends are inclusive: {24, 48} yields distances 24 to 48.
                int dist = band[0] + random.nextInt(band[1] - band[0] + 1);
                int x = home.getX() + (int) Math.round(Math.cos(angle) * dist);
                int z = home.getZ() + (int) Math.round(Math.sin(angle) * dist);
                // The returned position keeps home's Y, not the ground height at x, z.
                if (Ground.landAhead(level, x, z, large)) return new BlockPos(x, home.getY(), z);
            }
        }
        return fallback;
    }

    /** Nearest of the listed structures near origin, or null. */
    public static BlockPos structure(ServerLevel level, BlockPos origin, List<ResourceKey<Structure>> structures) {
        return StructureLookup.nearest(level, origin, structures);
    }

    /** Compass direction of one position as seen from another. */
    public static String direction(BlockPos from, BlockPos to) {
        // Minecraft's north is -Z, so the arguments are (dx, -dz): dx=10, dz=0 gives 90 degrees
        // (east); dx=0, dz=-10 gives 0 degrees (north).
        double angle = Math.atan2(to.getX() - from.getX(), -(double) (to.getZ() - from.getZ()));
        double deg = (Math.toDegrees(angle) + 360) % 360;
        String[] names = {"north", "north_east", "east", "south_east",
                "south", "south_west", "west", "north_west"};
        // Each name covers 45 degrees centred on its bearing; 350 degrees rounds to 8, and the
        // modulo wraps it to north.
        return names[(int) Math.round(deg / 45) % 8];
    }
}
