package dev.taltenex.reawakening.magnokinesis;

import dev.taltenex.reawakening.gear.MagnoGear;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Net metal charge sensed around a wielder, and the metal that charge will move.
 *
 * <p>Two things are gathered. The <em>charge</em> is the sum of every metal block
 * in reach, falling off linearly with distance, plus the metal the player carries.
 * The <em>source</em> is the single best block in reach, so it can be drawn from.
 *
 * <p>Scanning the volume is many block reads, so the reading is cached per player
 * for {@link #CACHE_TICKS} and the consumers invalidate it the moment they take metal.
 */
public final class MetalField {
    /** How far a wielder can read the metal of the world around him. */
    public static final int RADIUS = 8;
    /** Scan stride in blocks. */
    private static final int STEP = 1;
    /**
     * Ten ticks is half a second at the normal 20 ticks per second.
     */
    private static final int CACHE_TICKS = 10;
    /** Mass that counts as a full charge. */
    private static final float SATURATION = 8f;

    /**
     * With no source, the kinds carry a steel placeholder.
     */
    public static final Reading EMPTY = new Reading(0f, null, MetalKind.STEEL, MetalKind.STEEL, false);

    private static final WorldScan NOTHING = new WorldScan(0f, null, MetalKind.STEEL, false);

    /**
     * The maps are separate so that a client and a server in one process never hand each other
     * readings.
     */
    private static final Map<UUID, Cached> SERVER_CACHE = new ConcurrentHashMap<>();
    private static final Map<UUID, Cached> CLIENT_CACHE = new ConcurrentHashMap<>();

    private MetalField() {}

    private static Map<UUID, Cached> cacheFor(Level level) {
        return level.isClientSide() ? CLIENT_CACHE : SERVER_CACHE;
    }

    /** The sensed charge, the best source block, and the metals involved. */
    public record Reading(float charge, BlockPos source, MetalKind kind, MetalKind sourceKind, boolean ore) {
        public boolean hasSource() {
            return source != null;
        }
    }

    /** Reads the field around the wielder, caching the (expensive) world scan. */
    public static Reading read(Player player) {
        Level level = player.level();
        long now = level.getGameTime();
        Map<UUID, Cached> cache = cacheFor(level);
        Cached cached = cache.get(player.getUUID());
        // Example: a reading cached at tick 100 is reused through tick 109 and rescanned at 110.
        if (cached != null && now - cached.tick() < CACHE_TICKS) {
            return cached.reading();
        }
        // The world scan and the carried metal are combined and cached as one reading.
        int radius = MagnoGear.senseRadius(player);
        Reading reading = combine(scan(level, player.blockPosition(), radius), CarriedMetal.read(player));
        cache.put(player.getUUID(), new Cached(now, reading));
        return reading;
    }

    private static Reading combine(WorldScan world, CarriedMetal.Load hands) {
        // Mass is capped at SATURATION. A mass of 4 gives 0.5, and 12 gives 1.
        float charge = Math.min(1f, (world.mass() + hands.mass()) / SATURATION);
        // No mass means no reading at all, source included.
        if (charge <= 0f) return EMPTY;

        // Carried metal decides the kind; otherwise the world source's kind.
        MetalKind kind = !hands.isEmpty()
                ? hands.kind()
                : world.source() != null ? world.kind() : MetalKind.STEEL;

        // Only a world block can be a source.
        return new Reading(charge, world.source(), kind, world.kind(), world.ore());
    }

    /** Current charge only — cheaper to ask when the source is not needed. */
    public static float charge(Player player) {
        return read(player).charge();
    }

    /** Drops the cached reading so the next read is live (after taking or pouring metal). */
    public static void invalidate(Player player) {
        // Only the caller's side is dropped; clear drops both.
        cacheFor(player.level()).remove(player.getUUID());
    }

    /** Forgets every cached world reading for this player, on whichever side they stand. */
    public static void clear(Player player) {
        SERVER_CACHE.remove(player.getUUID());
        CLIENT_CACHE.remove(player.getUUID());
    }

    // ---- internals -------------------------------------------------------

    private record Cached(long tick, Reading reading) {}

    /** The raw scan: summed charge plus the best single harvestable block. */
    private record WorldScan(float mass, BlockPos source, MetalKind kind, boolean ore) {}

    private static WorldScan scan(Level level, BlockPos center, int radius) {
        float mass = 0f;
        BlockPos bestPos = null;
        MetalKind bestKind = MetalKind.STEEL;
        boolean bestOre = false;
        // Starting at negative infinity means the first metal block found becomes the source, even
        // at zero weight.
        float bestScore = Float.NEGATIVE_INFINITY;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        int minY = level.getMinBuildHeight();
        int maxY = level.getMaxBuildHeight();

        for (int dx = -radius; dx <= radius; dx += STEP) {
            for (int dy = -radius; dy <= radius; dy += STEP) {
                int y = center.getY() + dy;
                // Rows outside the build height are skipped whole, before the inner loop.
                if (y < minY || y >= maxY) continue;
                for (int dz = -radius; dz <= radius; dz += STEP) {
                    cursor.set(center.getX() + dx, y, center.getZ() + dz);
                    // Unloaded positions are skipped, not read.
                    if (!level.isLoaded(cursor)) continue;
                    BlockState state = level.getBlockState(cursor);
                    float value = MetalValue.of(state);
                    if (value <= 0f) continue;

                    float weight = falloff(dx, dy, dz, radius);
                    mass += value * weight;

                    // Ore always outranks other metal blocks; among equals, the nearest wins.
                    float priority = (MetalValue.isOre(state) ? 100f : 0f) + weight;
                    if (priority > bestScore) {
                        bestScore = priority;
                        // The cursor is reused on every step, so the stored position must be an
                        // immutable copy.
                        bestPos = cursor.immutable();
                        bestKind = MetalKind.of(state);
                        bestOre = MetalValue.isOre(state);
                    }
                }
            }
        }
        if (bestPos == null) {
            return NOTHING;
        }
        return new WorldScan(mass, bestPos, bestKind, bestOre);
    }

    /** A block at the rim contributes nothing; one beside the player, almost all of it. */
    private static float falloff(int dx, int dy, int dz, int radius) {
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // With radius 8, a block 4 away weighs 0.5. The cube's corners lie beyond the radius and
        // weigh nothing.
        if (dist >= radius) return 0f;
        return 1f - (float) (dist / radius);
    }
}
