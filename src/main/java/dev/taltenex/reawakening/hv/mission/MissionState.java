/*
 * Typed getters and setters over the CompoundTag held in a mission's `state` field. Each value
 * lives under one of the key constants below. A missing key reads back as the tag's default of 0,
 * false, an empty string or an empty array. The groups cover the target count and name variant,
 * the site anchor with its dimension and home, a map of spawned entity UUIDs to role names, and
 * block position lists packed as long arrays. Timing values and reward multipliers derived from
 * the mission's modifier ids complete the set. Nothing is cached: every getter re-reads the tag.
 */
package dev.taltenex.reawakening.hv.mission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * Typed views over the mission tag.
 */
public final class MissionState {

    /**
     * These strings are the keys written into saved mission data, so renaming one leaves
     * previously stored values unread.
     */
    private static final String REQ = "req";
    private static final String NAME = "name";
    private static final String DIM = "dim";
    private static final String SITE = "site";
    private static final String SITE_Y_FIXED = "site_y";
    private static final String HOME = "home";
    private static final String ACTIVE = "active";
    private static final String SPAWNED = "spawned";
    private static final String BLOCKS = "blocks";
    private static final String BUILT = "built";
    private static final String DEADLINE = "deadline";
    private static final String WAVE = "wave";
    private static final String WAVE_AT = "wave_at";
    private static final String AMBUSH_AT = "ambush_at";
    private static final String REINFORCE_AT = "reinforce_at";
    private static final String HUNTER_AT = "hunter_at";
    private static final String HUNTER_DIM = "hunter_dim";
    private static final String SWIFT_BY = "swift_by";

    private MissionState() {}

    // ─── target selection ───────────────────────────────────────────────────────

    public static int required(ActiveMission mission, MissionTemplate template) {
        // A stored count overrides the template only when present, and a stored value below 1 is
        // raised to 1. For example, stored 0 gives 1, and an absent key gives
        // `template.required()`.
        return mission.state.contains(REQ) ? Math.max(1, mission.state.getInt(REQ)) : template.required();
    }

    public static void setRequired(ActiveMission mission, int required) {
        mission.state.putInt(REQ, required);
    }

    public static int nameVariant(ActiveMission mission) {
        // Reads 0 when never set.
        return mission.state.getInt(NAME);
    }

    public static void setNameVariant(ActiveMission mission, int variant) {
        mission.state.putInt(NAME, variant);
    }

    // ─── the site ───────────────────────────────────────────────────────────────

    public static boolean hasSite(ActiveMission mission) {
        // `setSite` writes the dimension, anchor and height flag together, so a true result here
        // also means `dimension` has a value.
        return mission.state.contains(SITE);
    }

    public static void setSite(ActiveMission mission, ResourceKey<Level> dimension, BlockPos anchor, boolean yResolved) {
        mission.state.putString(DIM, dimension.location().toString());
        mission.state.putLong(SITE, anchor.asLong());
        // False marks the anchor's height as provisional until `setSiteY` or `moveSite` fixes it.
        mission.state.putBoolean(SITE_Y_FIXED, yResolved);
    }

    public static BlockPos site(ActiveMission mission) {
        // Decodes the position packed by `BlockPos.asLong`. An absent key reads 0 and decodes to
        // the origin, so check `hasSite` first.
        return BlockPos.of(mission.state.getLong(SITE));
    }

    public static void setSiteY(ActiveMission mission, int y) {
        BlockPos site = site(mission);
        // Keeps X and Z, replaces only Y, then marks the height as known.
        mission.state.putLong(SITE, new BlockPos(site.getX(), y, site.getZ()).asLong());
        mission.state.putBoolean(SITE_Y_FIXED, true);
    }

    /**
     * Move the anchor to a new position and mark its height as known.
     */
    public static void moveSite(ActiveMission mission, BlockPos anchor) {
        // Unlike `setSiteY`, this replaces all three coordinates. The stored dimension is left as
        // it was.
        mission.state.putLong(SITE, anchor.asLong());
        mission.state.putBoolean(SITE_Y_FIXED, true);
    }

    public static boolean siteYKnown(ActiveMission mission) {
        return mission.state.getBoolean(SITE_Y_FIXED);
    }

    public static String dimension(ActiveMission mission) {
        return mission.state.getString(DIM);
    }

    public static ResourceKey<Level> dimensionKey(ActiveMission mission) {
        // Builds the key from the stored string, so call it only after `hasSite` is true, since
        // that guarantees the dimension was written.
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(dimension(mission)));
    }

    public static void setHome(ActiveMission mission, BlockPos home) {
        mission.state.putLong(HOME, home.asLong());
    }

    public static BlockPos home(ActiveMission mission) {
        // Like `site`, an unset home decodes to the origin.
        return BlockPos.of(mission.state.getLong(HOME));
    }

    public static boolean active(ActiveMission mission) {
        // Nothing in this class clears the flag; `setActive` only sets it to true.
        return mission.state.getBoolean(ACTIVE);
    }

    public static void setActive(ActiveMission mission) {
        mission.state.putBoolean(ACTIVE, true);
    }

    // ─── live retinue ───────────────────────────────────────────────────────────

    public static Map<UUID, String> spawned(ActiveMission mission) {
        // Builds a fresh map on each call, so editing the result changes nothing stored; use
        // `addSpawned` and `removeSpawned` instead.
        Map<UUID, String> result = new HashMap<>();
        CompoundTag tag = mission.state.getCompound(SPAWNED);
        for (String key : tag.getAllKeys()) {
            try {
                result.put(UUID.fromString(key), tag.getString(key));
            } catch (IllegalArgumentException ignored) {
                // keys that are not UUIDs are skipped
            }
        }
        return result;
    }

    public static void addSpawned(ActiveMission mission, UUID uuid, String role) {
        // When the key is absent, `getCompound` hands back a new detached tag. The `put`
        // afterwards attaches it, and without that the first entry would be lost.
        CompoundTag tag = mission.state.getCompound(SPAWNED);
        tag.putString(uuid.toString(), role);
        mission.state.put(SPAWNED, tag);
    }

    public static void removeSpawned(ActiveMission mission, UUID uuid) {
        CompoundTag tag = mission.state.getCompound(SPAWNED);
        // Removing a UUID that was never tracked leaves the tag unchanged.
        tag.remove(uuid.toString());
        mission.state.put(SPAWNED, tag);
    }

    /** Number of tracked spawned entities with the given role. */
    public static int countRole(ActiveMission mission, String role) {
        int result = 0;
        // Decodes the whole map again on each call, so its cost grows with the number of tracked
        // entities.
        for (String value : spawned(mission).values()) if (value.equals(role)) result++;
        return result;
    }

    public static List<BlockPos> blocks(ActiveMission mission) {
        List<BlockPos> result = new ArrayList<>();
        for (long value : mission.state.getLongArray(BLOCKS)) result.add(BlockPos.of(value));
        return result;
    }

    public static void setBlocks(ActiveMission mission, List<BlockPos> blocks) {
        // Overwrites the entire list, whereas `addBuilt` appends.
        long[] raw = new long[blocks.size()];
        for (int i = 0; i < raw.length; i++) raw[i] = blocks.get(i).asLong();
        mission.state.putLongArray(BLOCKS, raw);
    }

    /** Blocks placed so far — scheduled for removal when the mission ends, completed or not. */
    public static List<BlockPos> built(ActiveMission mission) {
        List<BlockPos> result = new ArrayList<>();
        for (long value : mission.state.getLongArray(BUILT)) result.add(BlockPos.of(value));
        return result;
    }

    public static void addBuilt(ActiveMission mission, List<BlockPos> placed) {
        long[] old = mission.state.getLongArray(BUILT);
        // Appends by copying into a longer array. With 3 stored and 2 placed, the array grows to 5
        // and the new positions land at indices 3 and 4. Duplicates are not filtered out.
        long[] raw = Arrays.copyOf(old, old.length + placed.size());
        for (int i = 0; i < placed.size(); i++) raw[old.length + i] = placed.get(i).asLong();
        mission.state.putLongArray(BUILT, raw);
    }

    // ─── timing ─────────────────────────────────────────────────────────────────

    public static long deadline(ActiveMission mission) {
        // Each timing value reads 0 until its setter has been called.
        return mission.state.getLong(DEADLINE);
    }

    public static void setDeadline(ActiveMission mission, long deadline) {
        mission.state.putLong(DEADLINE, deadline);
    }

    public static int wave(ActiveMission mission) {
        return mission.state.getInt(WAVE);
    }

    public static void setWave(ActiveMission mission, int wave, long at) {
        // The wave number and its time are always written together.
        mission.state.putInt(WAVE, wave);
        mission.state.putLong(WAVE_AT, at);
    }

    public static long waveAt(ActiveMission mission) {
        return mission.state.getLong(WAVE_AT);
    }

    public static long ambushAt(ActiveMission mission) {
        return mission.state.getLong(AMBUSH_AT);
    }

    public static void setAmbushAt(ActiveMission mission, long at) {
        mission.state.putLong(AMBUSH_AT, at);
    }

    public static long reinforceAt(ActiveMission mission) {
        return mission.state.getLong(REINFORCE_AT);
    }

    public static void setReinforceAt(ActiveMission mission, long at) {
        mission.state.putLong(REINFORCE_AT, at);
    }

    /** When the mission's bounty hunter is due. */
    public static long hunterAt(ActiveMission mission) {
        return mission.state.getLong(HUNTER_AT);
    }

    public static void setHunterAt(ActiveMission mission, long at) {
        mission.state.putLong(HUNTER_AT, at);
    }

    /** The dimension stored for the bounty hunter. */
    public static String hunterDimension(ActiveMission mission) {
        return mission.state.getString(HUNTER_DIM);
    }

    public static void setHunterDimension(ActiveMission mission, ResourceKey<Level> dimension) {
        mission.state.putString(HUNTER_DIM, dimension.location().toString());
    }

    /** The time by which a {@code SWIFT} contract must be done. */
    public static long swiftBy(ActiveMission mission) {
        return mission.state.getLong(SWIFT_BY);
    }

    public static void setSwiftBy(ActiveMission mission, long at) {
        mission.state.putLong(SWIFT_BY, at);
    }

    public static float renownMultiplier(ActiveMission mission) {
        float result = 1.0F;
        // Multiplies the renown factor of each modifier id on the mission. Ids that `byId` does
        // not recognise are skipped and count as 1. For example, timed (1.35) with night_shift
        // (1.25) gives 1.6875, and a repeated id multiplies in twice.
        for (String id : mission.modifiers) {
            MissionModifier modifier = MissionModifier.byId(id);
            if (modifier != null) result *= modifier.renown;
        }
        return result;
    }

    public static float emeraldMultiplier(ActiveMission mission) {
        float result = 1.0F;
        for (String id : mission.modifiers) {
            // Same product over emerald factors. For example, well_funded (2.00) with ambush
            // (1.20) gives 2.4.
            MissionModifier modifier = MissionModifier.byId(id);
            if (modifier != null) result *= modifier.emeralds;
        }
        return result;
    }
}
