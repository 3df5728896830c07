package dev.taltenex.reawakening.hv.camp;

import dev.taltenex.reawakening.hv.mission.LastFoes;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * An enemy war camp: its pieces, its captives, its captain and any running
 * reclamation.
 */
public final class Camp {

    /** Stable identity. */
    public final UUID id;

    /** Dimension the camp stands in. */
    public final ResourceKey<Level> dimension;

    /** Centre of the yard. */
    public final BlockPos centre;

    /** Radius of the yard, in blocks. */
    public final int radius;

    /** The camp's pieces, filled by the builder. */
    final List<CampPiece> pieces = new ArrayList<>();

    /** Prisoners we know about, by identity, so they are found again after a reload. */
    final List<UUID> captives = new ArrayList<>();

    /** How many prisoners the camp held in total. */
    int captiveTotal;

    /** Whether the camp has been stocked. */
    boolean stocked;

    /** The marauder holding the camp, or null. */
    UUID captain;

    /** Game time the captain fell, or 0 if not yet. */
    long captainFellAt;

    /** The running reclamation, or null when none is in force. */
    ReclamationState reclamation;

    Camp(final UUID id, final ResourceKey<Level> dimension, final BlockPos centre, final int radius) {
        this.id = id;
        this.dimension = dimension;
        this.centre = centre;
        this.radius = radius;
    }

    /** Whether a point sits inside the yard (plus a margin). */
    public boolean contains(final ResourceKey<Level> dim, final BlockPos pos, final int margin) {
        if (!dimension.equals(dim)) return false;
        // Widened to long so squaring cannot overflow int. Only X and Z count: e.g. radius 20,
        // margin 4 gives r 24, and dx 15, dz 18 give 225 + 324 = 549 <= 576, so the point is
        // inside at any height.
        final long dx = pos.getX() - centre.getX();
        final long dz = pos.getZ() - centre.getZ();
        final long r = radius + margin;
        return dx * dx + dz * dz <= r * r;
    }

    /** Whether a captain has fallen here. */
    public boolean captainDown() {
        // 0 marks "not yet", so only a positive stored time counts as fallen.
        return captainFellAt > 0L;
    }

    /** Captives still held here, by identity (not all of them will be loaded). */
    public int captivesLeft() {
        return captives.size();
    }

    /** How many captives the camp held in total. */
    public int captiveTotal() {
        return captiveTotal;
    }

    /** Whether a reclamation is already running. */
    public boolean reclaiming() {
        return reclamation != null;
    }

    /** Whether the camp has been stocked. */
    public boolean stocked() {
        return stocked;
    }

    /** The marauder holding it, or null. */
    public UUID captain() {
        return captain;
    }

    /** Prisoners still held here, by identity (not all of them will be loaded). */
    public java.util.List<UUID> captives() {
        // A copy, so callers cannot change the camp's own list.
        return java.util.List.copyOf(captives);
    }

    /** How far up the camp is built. */
    public float buildProgress() {
        return CampBuilder.progress(this);
    }

    /** The reclamation's defenders that are loaded in this level and still alive. */
    public List<LivingEntity> defenders(final ServerLevel level) {
        final List<LivingEntity> out = new ArrayList<>();
        // Always a list, never null. It is empty when there is no reclamation or no level.
        if (reclamation == null || level == null) return out;
        for (final UUID uuid : reclamation.defenders) {
            // Unloaded or non-living ids are skipped here but stay in the reclamation's list.
            if (!(level.getEntity(uuid) instanceof LivingEntity le)) continue;
            out.add(le);
        }
        return LastFoes.alive(out);
    }

    /** The keep's origin. */
    public BlockPos keepPos() {
        return keep();
    }

    /** The keep's origin, or the centre when the camp has no keep. */
    BlockPos keep() {
        // The first KEEP piece wins. Before preparing, its origin is the planned spot; after, it
        // is the footprint centre at floor level.
        for (final CampPiece piece : pieces) {
            if (piece.kind == CampPiece.Kind.KEEP) return piece.origin;
        }
        return centre;
    }

    CompoundTag save() {
        final CompoundTag tag = new CompoundTag();
        tag.putUUID("id", id);
        tag.putString("dim", dimension.location().toString());
        tag.putLong("centre", centre.asLong());
        tag.putInt("radius", radius);
        final ListTag pieceList = new ListTag();
        for (final CampPiece piece : pieces) pieceList.add(piece.save());
        tag.put("pieces", pieceList);
        final ListTag prisoners = new ListTag();
        for (final UUID uuid : captives) {
            final CompoundTag entry = new CompoundTag();
            entry.putUUID("id", uuid);
            prisoners.add(entry);
        }
        tag.put("captives", prisoners);
        tag.putInt("captive_total", captiveTotal);
        tag.putBoolean("stocked", stocked);
        // Written only when set, so load leaves the captain null when the key is absent.
        if (captain != null) tag.putUUID("captain", captain);
        tag.putLong("captain_fell", captainFellAt);
        if (reclamation != null) tag.put("reclamation", reclamation.save());
        return tag;
    }

    static Camp load(final CompoundTag tag, final HolderGetter<Block> blocks) {
        final ResourceLocation dimId = ResourceLocation.tryParse(tag.getString("dim"));
        // A camp without a readable dimension or an id is not loaded at all, so callers must
        // handle null.
        if (dimId == null || !tag.hasUUID("id")) return null;
        final Camp camp = new Camp(tag.getUUID("id"), ResourceKey.create(Registries.DIMENSION, dimId),
            BlockPos.of(tag.getLong("centre")), tag.getInt("radius"));
        final ListTag pieceList = tag.getList("pieces", Tag.TAG_COMPOUND);
        for (int i = 0; i < pieceList.size(); i++) {
            final CampPiece piece = CampPiece.load(pieceList.getCompound(i), blocks);
            // Pieces that fail to load are dropped. The rest keep their saved order, which the
            // build order depends on.
            if (piece != null) camp.pieces.add(piece);
        }
        final ListTag prisoners = tag.getList("captives", Tag.TAG_COMPOUND);
        for (int i = 0; i < prisoners.size(); i++) {
            // Entries without an id are skipped.
            if (prisoners.getCompound(i).hasUUID("id")) camp.captives.add(prisoners.getCompound(i).getUUID("id"));
        }
        camp.captiveTotal = tag.getInt("captive_total");
        camp.stocked = tag.getBoolean("stocked");
        if (tag.hasUUID("captain")) camp.captain = tag.getUUID("captain");
        // An absent key reads as 0, which means the captain has not fallen.
        camp.captainFellAt = tag.getLong("captain_fell");
        if (tag.contains("reclamation")) camp.reclamation = ReclamationState.load(tag.getCompound("reclamation"));
        return camp;
    }
}
