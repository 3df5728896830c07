package dev.taltenex.reawakening.hv.camp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One structure template's worth of blocks for a camp, and how far building it
 * has got.
 *
 * <p>Kept in flat arrays with a shared palette, since it is saved whole with the
 * camp data.</p>
 */
final class CampPiece {

    /**
     * KEEP and TOWER share the watchtower template.
     */
    enum Kind {
        /**
         * 72,000 ticks is three in-game days at 24,000 ticks each; 12,000 is half a day.
         */
        KEEP("pillager_outpost/watchtower", 72_000),
        TOWER("pillager_outpost/watchtower", 72_000),
        CAGE("pillager_outpost/feature_cage2", 12_000),
        TENT("pillager_outpost/feature_tent1", 24_000),
        TENT2("pillager_outpost/feature_tent2", 24_000),
        LOGS("pillager_outpost/feature_logs", 18_000),
        TARGETS("pillager_outpost/feature_targets", 18_000);

        final String template;
        /** Ticks to spend building this piece. */
        final int buildTicks;

        Kind(String template, int buildTicks) {
            this.template = template;
            this.buildTicks = buildTicks;
        }

        /**
         * True for both tower-shaped kinds.
         */
        boolean tower() { return this == KEEP || this == TOWER; }
    }

    final Kind kind;
    /** Where the piece's template is placed. */
    BlockPos origin;
    Rotation rotation;

    /** Whether the block arrays below have been filled in. */
    boolean prepared;
    long preparedAt;
    /** How many of {@link #positions} have been placed so far, in order. */
    int placed;

    /** Packed block positions in build order, paired by index with
     *  {@link #before} and {@link #after}. */
    long[] positions = new long[0];
    /** Palette index of the state found at each position before building. */
    int[] before = new int[0];
    /**
     * Palette index of the state to place at each position.
     */
    int[] after = new int[0];
    /** Deduplicated, the way any structure file stores it. */
    final List<BlockState> palette = new ArrayList<>();

    /** Block entity data, keyed by build-order index. */
    final Map<Integer, CompoundTag> blockEntities = new HashMap<>();

    CampPiece(Kind kind, BlockPos origin, Rotation rotation) {
        this.kind = kind;
        this.origin = origin;
        this.rotation = rotation;
    }

    /** Palette index of the state, adding it if it is new. */
    int index(BlockState state) {
        // Each distinct state gets one index, and indices never shift once given out.
        int i = palette.indexOf(state);
        if (i >= 0) return i;
        palette.add(state);
        return palette.size() - 1;
    }

    /**
     * An unprepared piece is never done, even though it has no positions yet.
     */
    boolean done() { return prepared && placed >= positions.length; }

    float progress() {
        if (!prepared) return 0f;
        // A prepared piece with no positions counts as complete; 30 of 120 placed gives 0.25.
        return positions.length == 0 ? 1f : (float) placed / positions.length;
    }

    // --- persistence ---------------------------------------------------------

    CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // Kinds and rotations are saved by enum name, so renaming a constant makes saved pieces
        // fail to load.
        tag.putString("kind", kind.name());
        tag.putLong("origin", origin.asLong());
        tag.putString("rot", rotation.name());
        tag.putBoolean("prepared", prepared);
        tag.putLong("prepared_at", preparedAt);
        tag.putInt("placed", placed);
        tag.putLongArray("pos", positions);
        tag.putIntArray("before", before);
        tag.putIntArray("after", after);
        ListTag pal = new ListTag();
        for (BlockState s : palette) pal.add(NbtUtils.writeBlockState(s));
        tag.put("palette", pal);
        ListTag bes = new ListTag();
        // Each block entity is saved as its build-order index under "i" and its data under "nbt".
        blockEntities.forEach((i, be) -> {
            CompoundTag b = new CompoundTag();
            b.putInt("i", i);
            b.put("nbt", be);
            bes.add(b);
        });
        tag.put("block_entities", bes);
        return tag;
    }

    static CampPiece load(CompoundTag tag, HolderGetter<Block> lookup) {
        Kind kind;
        Rotation rot;
        try {
            // A missing or unknown name reads as "" or a bad name and throws, so the piece loads
            // as null and callers must allow for that.
            kind = Kind.valueOf(tag.getString("kind"));
            rot = Rotation.valueOf(tag.getString("rot"));
        } catch (IllegalArgumentException ex) {
            return null;
        }
        CampPiece p = new CampPiece(kind, BlockPos.of(tag.getLong("origin")), rot);
        p.prepared = tag.getBoolean("prepared");
        p.preparedAt = tag.getLong("prepared_at");
        p.placed = tag.getInt("placed");
        p.positions = tag.getLongArray("pos");
        p.before = tag.getIntArray("before");
        p.after = tag.getIntArray("after");
        ListTag pal = tag.getList("palette", CompoundTag.TAG_COMPOUND);
        // Read back in saved order, because before and after refer to palette positions.
        for (int i = 0; i < pal.size(); i++) p.palette.add(NbtUtils.readBlockState(lookup, pal.getCompound(i)));
        ListTag bes = tag.getList("block_entities", CompoundTag.TAG_COMPOUND);
        for (int i = 0; i < bes.size(); i++)
            p.blockEntities.put(bes.getCompound(i).getInt("i"), bes.getCompound(i).getCompound("nbt"));
        return p;
    }
}
