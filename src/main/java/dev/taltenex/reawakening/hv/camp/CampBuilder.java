package dev.taltenex.reawakening.hv.camp;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.JigsawReplacementProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Builds a camp as one, visibly growing over time.
 * <p>
 * A seed is a planned layout of pieces ({@link CampPiece}). Preparing a piece
 * places its structure in the world, records every block it changed, and then
 * takes the structure back. Building replays the recording over game time;
 * taking it back applies the recording in reverse, swapping only blocks the
 * piece put in, so nothing the player placed there is lost.
 */
final class CampBuilder {

    /** The largest height spread over a footprint that still counts as ground. */
    private static final int MAX_ROUGH = 5;
    /** The deepest the ground under a piece is filled. */
    private static final int FOOTING = 12;
    /** The most blocks laid per unit of work. */
    private static final int PER_SECOND = 300;

    private CampBuilder() {}

    // -------------------------------------------------------------------------
    // Plan
    // -------------------------------------------------------------------------

    /** Lay a plan out around the camp centre. Pure geometry; no level touched. */
    static void plan(final Camp camp, final RandomSource random) {
        final double twoPi = Math.PI * 2;
        final double quarter = Math.PI / 2;
        // A random starting bearing. Every piece sits at a fixed angle from it.
        final double corner = random.nextDouble() * twoPi;

        // Keep and towers are a quarter turn apart, 10 blocks beyond the radius. For example,
        // radius 20 puts them 30 blocks out.
        final int wallR = camp.radius + 10;
        // The keep and the towers stand on the outer ring.
        add(camp, CampPiece.Kind.KEEP, corner, wallR, random);
        add(camp, CampPiece.Kind.TOWER, corner + quarter, wallR, random);
        add(camp, CampPiece.Kind.TOWER, corner + quarter * 2, wallR, random);
        add(camp, CampPiece.Kind.TOWER, corner + quarter * 3, wallR, random);
        // The yard pieces stand just outside the radius, between them.
        add(camp, CampPiece.Kind.CAGE, corner + quarter * 0.5, camp.radius + 3, random);
        add(camp, CampPiece.Kind.TENT, corner + quarter * 1.5, camp.radius + 3, random);
        add(camp, CampPiece.Kind.CAGE, corner + quarter * 2.5, camp.radius + 3, random);
        add(camp, CampPiece.Kind.TENT2, corner + quarter * 3.5, camp.radius + 3, random);
        // 0.4 radians past a tower's bearing, 2 blocks outside the radius.
        add(camp, CampPiece.Kind.LOGS, corner + quarter * 1.0 + 0.4, camp.radius + 2, random);
        add(camp, CampPiece.Kind.TARGETS, corner + quarter * 3.0 + 0.4, camp.radius + 2, random);
    }

    private static void add(final Camp camp, final CampPiece.Kind kind, final double angle, final int dist,
            final RandomSource random) {
        // Y is still the centre's height. prepare later sets the real ground height and moves the
        // origin.
        final BlockPos at = camp.centre.offset((int) Math.round(Math.cos(angle) * dist), 0,
            (int) Math.round(Math.sin(angle) * dist));
        camp.pieces.add(new CampPiece(kind, at, Rotation.getRandom(random)));
    }

    // -------------------------------------------------------------------------
    // Work
    // -------------------------------------------------------------------------

    /** One unit of work: prepare at most one piece, then lay blocks within the budget. Whether anything happened. */
    static boolean work(final ServerLevel level, final Camp camp) {
        boolean worked = false;
        // Prepare at most one piece per call — preparing is the costly step.
        for (final CampPiece piece : camp.pieces) {
            // Only a successful prepare stops the loop. A piece whose chunks are missing returns
            // false, and the next unprepared piece is tried in the same call.
            if (!piece.prepared && prepare(level, piece)) { worked = true; break; }
        }
        // One budget of blocks, spread over the prepared pieces.
        int budget = PER_SECOND;
        final long now = level.getGameTime();
        for (final CampPiece piece : camp.pieces) {
            if (!piece.prepared || piece.done()) continue;
            final int laid = lay(level, piece, now, budget);
            budget -= laid;
            worked |= laid > 0;
            if (budget <= 0) break;
        }
        return worked;
    }

    private static int lay(final ServerLevel level, final CampPiece piece, final long now, final int budget) {
        // How many blocks are shown grows with elapsed time. For example, 600 positions with 200
        // buildTicks gives t 0.25 after 50 ticks, so 150 are shown.
        final float t = (now - piece.preparedAt) / (float) piece.kind.buildTicks;
        final int shown = Math.round(Math.min(1f, t) * piece.positions.length);
        int laid = 0;
        BlockPos at = null;
        // placed only moves forward, so the next call resumes where this one stopped.
        while (piece.placed < shown && laid < budget) {
            final int i = piece.placed;
            final BlockPos pos = BlockPos.of(piece.positions[i]);
            // Breaks without advancing placed, so this position is tried again later.
            if (!level.isLoaded(pos)) break;   // hold the piece until its chunk is back
            final BlockState here = level.getBlockState(pos);
            // Lay over what we expect to find, or over nothing at all. Anything
            // else is the player's, and a structure that wants it gone yields to
            // them.
            if (here == piece.palette.get(piece.before[i]) || here.isAir() || here.canBeReplaced()) {
                level.setBlock(pos, piece.palette.get(piece.after[i]), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
                final CompoundTag be = piece.blockEntities.get(i);
                if (be != null) {
                    final var entity = level.getBlockEntity(pos);
                    // Data is loaded after setBlock so that the new block's entity exists.
                    if (entity != null) entity.loadWithComponents(be, level.registryAccess());
                }
                if (!piece.palette.get(piece.after[i]).isAir()) at = pos;
            }
            // A position held by the player's block is still counted and passed over for good.
            // restore will not touch it either.
            piece.placed++;
            laid++;
        }
        // Only an occasional sound, so a fast build is not deafening.
        if (at != null && level.getRandom().nextInt(3) == 0) {
            level.playSound(null, at, SoundEvents.WOOD_PLACE, SoundSource.BLOCKS,
                0.8F, 0.8F + level.getRandom().nextFloat() * 0.3F);
        }
        return laid;
    }

    /** Have all the pieces been prepared? */
    static boolean allPrepared(final Camp camp) {
        for (final CampPiece piece : camp.pieces) if (!piece.prepared) return false;
        return true;
    }

    /** How far up the camp is built, from 0 to 1. */
    static float progress(final Camp camp) {
        int total = 0;
        int done = 0;
        for (final CampPiece piece : camp.pieces) {
            // An unprepared piece counts as one undone unit, so progress stays below 1 until every
            // piece is prepared. For example, 100 of 300 laid plus one unprepared piece gives
            // 100/301.
            total += piece.prepared ? piece.positions.length : 1;
            done += piece.prepared ? piece.placed : 0;
        }
        // A camp with no pieces counts as fully built.
        return total == 0 ? 1f : done / (float) total;
    }

    /** Finish the build in one go. */
    static void finish(final ServerLevel level, final Camp camp) {
        for (final CampPiece piece : camp.pieces) {
            // prepare can fail while chunks are missing. That piece is skipped and stays
            // unprepared.
            if (!piece.prepared) prepare(level, piece);
            if (piece.prepared) {
                // Backdating by buildTicks makes t reach 1, so every position is due and the
                // budget is unlimited. Unloaded chunks still stop a piece.
                piece.preparedAt = level.getGameTime() - piece.kind.buildTicks;
                lay(level, piece, level.getGameTime(), Integer.MAX_VALUE);
            }
        }
    }

    // -------------------------------------------------------------------------
    // Prepare: find where the structure stands, place it, record it, take it back
    // -------------------------------------------------------------------------

    private static StructurePlaceSettings settings(final Rotation rotation) {
        return new StructurePlaceSettings()
            .setRotation(rotation)
            .setMirror(Mirror.NONE)
            // Template entities are not placed.
            .setIgnoreEntities(true)
            // Placement turns jigsaw blocks into the block they joined to, which is
            // not a block to show anyone and not a block to destroy later.
            .addProcessor(JigsawReplacementProcessor.INSTANCE);
    }

    /**
     * Find the ground under the structure and set the structure on it: its height
     * sampled across its footprint (a single pick under a wall in a dip leaves the
     * far side buried; a single pick on a ledge sits clear of the near one).
     */
    private static boolean prepare(final ServerLevel level, final CampPiece piece) {
        final Optional<StructureTemplate> found = level.getStructureManager()
            .get(ResourceLocation.withDefaultNamespace(piece.kind.template));
        // Counts as prepared with nothing recorded, so the queue moves on.
        if (found.isEmpty()) { piece.prepared = true; return true; }   // a missing template is an empty piece
        final StructurePlaceSettings s = settings(piece.rotation);
        final BoundingBox box = found.get().getBoundingBox(s, BlockPos.ZERO);
        // Centre of the rotated template box, used to centre the footprint on the probe spot. For
        // example, x from -4 to 6 gives 1.
        final int boxCx = (box.minX() + box.maxX()) / 2;
        final int boxCz = (box.minZ() + box.maxZ()) / 2;
        final double golden = 0.9;

        for (int probe = 0; probe < 7; probe++) {
            // Rings out from the designed spot, so a slope does not strand a piece.
            final int ring = (probe + 1) / 2;
            final int dx = probe == 0 ? 0 : (int) Math.round(Math.cos(probe * golden) * 6 * ring);
            final int dz = probe == 0 ? 0 : (int) Math.round(Math.sin(probe * golden) * 6 * ring);
            final int atX = piece.origin.getX() + dx;
            final int atZ = piece.origin.getZ() + dz;
            // The footprint widened by one block on each side for the chunk check. groundLevel
            // gets the unwidened box.
            final int x0 = atX - boxCx + box.minX() - 1;
            final int x1 = atX - boxCx + box.maxX() + 1;
            final int z0 = atZ - boxCz + box.minZ() - 1;
            final int z1 = atZ - boxCz + box.maxZ() + 1;
            // Nothing is recorded from chunks we do not have. Wait instead.
            if (!level.hasChunksAt(x0, z0, x1, z1)) return false;
            final int ground = groundLevel(level, x0 + 1, z0 + 1, x1 - 1, z1 - 1);
            if (ground == Integer.MIN_VALUE) continue;   // over water or too rough
            final BlockPos spot = new BlockPos(atX - boxCx, ground, atZ - boxCz);
            record(level, piece, found.get(), s, spot);
            return true;
        }
        // Ground no good here: leave a gap rather than hang the queue.
        piece.prepared = true;
        return true;
    }

    /** The median ground height under a footprint, or {@code MIN_VALUE} where it will not do. */
    private static int groundLevel(final ServerLevel level, final int x0, final int z0, final int x1, final int z1) {
        final List<Integer> ys = new ArrayList<>();
        // Samples every third block. An 11-wide side gives 4 samples along it.
        for (int x = x0; x <= x1; x += 3) {
            for (int z = z0; z <= z1; z += 3) {
                final int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                // The heightmap gives the first free Y, so Y - 1 is the surface block. Any fluid
                // there rejects the spot.
                if (!level.getBlockState(new BlockPos(x, y - 1, z)).getFluidState().isEmpty()) return Integer.MIN_VALUE;
                ys.add(y);
            }
        }
        if (ys.isEmpty()) return Integer.MIN_VALUE;
        ys.sort(null);
        // For example, heights from 64 to 70 spread 6, which is more than MAX_ROUGH, so the spot
        // is rejected.
        if (ys.get(ys.size() - 1) - ys.get(0) > MAX_ROUGH) return Integer.MIN_VALUE;
        // For an even count this takes the upper middle value.
        return ys.get(ys.size() / 2);
    }

    private record Change(BlockPos pos, BlockState was, BlockState now, CompoundTag nbt) {}

    /** Write the structure into the world, record every change it made, take it back. */
    private static void record(final ServerLevel level, final CampPiece piece,
            final StructureTemplate template, final StructurePlaceSettings s, final BlockPos spot) {
        final BoundingBox box = template.getBoundingBox(s, spot);
        // What is under and within the footprint, before anything is written.
        final List<BlockPos> clearNeeded = new ArrayList<>();
        final List<BlockState> clearStates = new ArrayList<>();
        final List<CompoundTag> clearNbt = new ArrayList<>();
        // The snapshot reaches FOOTING below the box, so the fill underneath falls inside the
        // diff.
        for (final BlockPos pos : BlockPos.betweenClosed(box.minX(), box.minY() - FOOTING, box.minZ(),
                box.maxX(), box.maxY(), box.maxZ())) {
            clearNeeded.add(pos.immutable());
            clearStates.add(level.getBlockState(pos));
            final BlockEntity held = level.getBlockEntity(pos);
            clearNbt.add(held == null ? null : held.saveWithoutMetadata(level.registryAccess()));
            // Emptied after its data is saved, so its items are not dropped when the block is
            // replaced. The saved data is loaded back once the structure is taken back.
            if (held instanceof Container container) container.clearContent();
        }

        // Clients are told, but neighbours are not updated and shapes are not recomputed, so the
        // trial placement sets off nothing around it.
        template.placeInWorld(level, spot, spot, s, level.getRandom(), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);

        // Fill under the structure down to solid ground, so it stands on it rather
        // than hovers: cobblestone under towers, dirt elsewhere.
        final BlockState land = piece.kind.tower() ? Blocks.COBBLESTONE.defaultBlockState() : Blocks.DIRT.defaultBlockState();
        for (int x = box.minX(); x <= box.maxX(); x++) {
            for (int z = box.minZ(); z <= box.maxZ(); z++) {
                // Only columns whose bottom layer the structure filled get footing.
                if (level.getBlockState(new BlockPos(x, box.minY(), z)).isAir()) continue;  // overhang
                for (int y = 1; y <= FOOTING; y++) {
                    final BlockPos under = new BlockPos(x, box.minY() - y, z);
                    final BlockState at = level.getBlockState(under);
                    // Stops at the first solid, dry, non-replaceable block. Water and plants are
                    // filled over, at most FOOTING blocks deep.
                    if (!at.isAir() && !at.canBeReplaced() && at.getFluidState().isEmpty()) break;
                    // Recorded too, so taking the camp back takes this ground too.
                    level.setBlock(under, land, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
                }
            }
        }

        // Record by diffing the area against what was there before.
        final List<Change> changes = new ArrayList<>();
        for (int i = 0; i < clearNeeded.size(); i++) {
            final BlockState was = level.getBlockState(clearNeeded.get(i));
            if (was == clearStates.get(i)) continue;
            final var entity = level.getBlockEntity(clearNeeded.get(i));
            // The block entity data the structure produced is kept, to be loaded again when this
            // block is laid.
            changes.add(new Change(clearNeeded.get(i), clearStates.get(i), was,
                entity == null ? null : entity.saveWithoutMetadata(level.registryAccess())));
        }
        // Take it back now, while we can still tell placed from there before.
        for (int i = changes.size() - 1; i >= 0; i--) {
            final Change c = changes.get(i);
            // Emptied so taking the structure back drops none of its items.
            if (level.getBlockEntity(c.pos) instanceof Container container) container.clearContent();
            level.setBlock(c.pos, c.was, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
        }
        // This must come after the blocks are put back, so the original block entities exist to
        // receive their saved data.
        for (int i = 0; i < clearNeeded.size(); i++) {
            if (clearNbt.get(i) == null) continue;
            final BlockEntity entity = level.getBlockEntity(clearNeeded.get(i));
            if (entity == null) continue;
            entity.loadWithComponents(clearNbt.get(i), level.registryAccess());
            entity.setChanged();
        }

        // Clearing first, then bottom up, so the camp is seen to rise.
        changes.sort((a, b) -> {
            final boolean aAir = a.now.isAir();
            if (aAir != b.now.isAir()) return aAir ? -1 : 1;
            return Integer.compare(a.pos.getY(), b.pos.getY());
        });
        piece.positions = new long[changes.size()];
        piece.before = new int[changes.size()];
        piece.after = new int[changes.size()];
        for (int i = 0; i < changes.size(); i++) {
            final Change c = changes.get(i);
            piece.positions[i] = c.pos.asLong();
            // Stored as palette indices. lay and restore read states back through the same
            // palette.
            piece.before[i] = piece.index(c.was);
            piece.after[i] = piece.index(c.now);
            if (c.nbt != null) piece.blockEntities.put(i, c.nbt);
        }
        // From here on, floor and keep report the footprint centre at floor level.
        piece.origin = new BlockPos((box.minX() + box.maxX()) / 2, box.minY(), (box.minZ() + box.maxZ()) / 2);
        piece.prepared = true;
        piece.preparedAt = level.getGameTime();
        // Building starts from nothing, timed from preparedAt.
        piece.placed = 0;
    }

    /** Unbuild a piece: swap each block it put in for what was there before. */
    static void restore(final ServerLevel level, final CampPiece piece) {
        if (!piece.prepared) return;   // nothing of it was ever laid
        // Undone in reverse, so the last blocks laid go first. Only blocks actually reached are
        // undone.
        for (int i = Math.min(piece.placed, piece.positions.length) - 1; i >= 0; i--) {
            final BlockPos pos = BlockPos.of(piece.positions[i]);
            // Loads the chunk so an unbuild reaches areas nobody is near.
            if (!level.isLoaded(pos)) level.getChunk(pos);
            // Only blocks still as laid are swapped back. Anything changed since is left alone.
            if (level.getBlockState(pos) == piece.palette.get(piece.after[i])) {
                if (level.getBlockEntity(pos) instanceof Container container) container.clearContent();
                level.setBlock(pos, piece.palette.get(piece.before[i]), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
            }
        }
        piece.placed = 0;
        // The piece stays prepared with an empty record, so it is never prepared again and lays
        // nothing.
        piece.positions = new long[0];
    }

    /** Where this piece stands. */
    static BlockPos floor(final CampPiece piece) {
        return piece.origin;
    }
}
