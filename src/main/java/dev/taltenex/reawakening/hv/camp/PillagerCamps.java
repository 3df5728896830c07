/*
 * Keeps the list of camps in the overworld's saved data, so one instance covers camps in every
 * dimension and they survive a restart. get() loads or creates that instance; load() rebuilds
 * camps from the "camps" list and save() writes them back. Lookups scan the list in order: by
 * footprint, by id, or by nearest centre. add, remove and changed mark the data dirty so the game
 * writes it on its next save.
 */
package dev.taltenex.reawakening.hv.camp;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Every camp, so that they survive a restart and so that a raid which comes to
 * rest somewhere can be recognised as somewhere already taken.
 */
public final class PillagerCamps extends SavedData {

    /**
     * Key under which the data is stored in the overworld's storage.
     */
    private static final String ID = "reawakening_pillager_camps";

    /**
     * Kept in insertion order, so at() returns the oldest camp when footprints overlap.
     */
    final List<Camp> camps = new ArrayList<>();

    private PillagerCamps() {
    }

    public static PillagerCamps get(MinecraftServer server) {
        return server.overworld().getDataStorage()
                .computeIfAbsent(new Factory<>(PillagerCamps::new, PillagerCamps::load, null), ID);
    }

    private static PillagerCamps load(CompoundTag tag, HolderLookup.Provider lookup) {
        PillagerCamps it = new PillagerCamps();
        HolderGetter<Block> blocks = lookup.lookupOrThrow(Registries.BLOCK);
        // 10 is the tag type of a compound; a missing key gives an empty list.
        ListTag list = tag.getList("camps", 10);
        for (int i = 0; i < list.size(); i++) {
            Camp camp = Camp.load(list.getCompound(i), blocks);
            // Entries that fail to load are left out and are gone after the next save.
            if (camp != null) {
                it.camps.add(camp);
            }
        }
        return it;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider lookup) {
        ListTag list = new ListTag();
        for (Camp camp : camps) {
            list.add(camp.save());
        }
        tag.put("camps", list);
        return tag;
    }

    public List<Camp> all() {
        // Callers get an unmodifiable copy, so changing the camps while walking it is harmless.
        return List.copyOf(camps);
    }

    /** The camp, if any, whose footprint this point is inside. */
    public Camp at(ResourceKey<Level> dimension, BlockPos pos, int slack) {
        for (Camp camp : camps) {
            if (camp.contains(dimension, pos, slack)) {
                return camp;
            }
        }
        return null;
    }

    public Camp byId(UUID id) {
        for (Camp camp : camps) {
            if (camp.id.equals(id)) return camp;
        }
        return null;
    }

    /** The nearest camp within {@code range} blocks, without knowing its footprint. */
    public Camp nearest(ResourceKey<Level> dimension, BlockPos pos, double range) {
        Camp best = null;
        // Starts at the range squared: with range 50 the limit is 2500, and each closer camp
        // lowers it.
        double bestSqr = range * range;
        for (Camp camp : camps) {
            if (!camp.dimension.equals(dimension)) continue;
            // Squared 3D distance, so height counts too; with <= a later camp at an equal distance
            // replaces the earlier one.
            double d = camp.centre.distSqr(pos);
            if (d <= bestSqr) {
                bestSqr = d;
                best = camp;
            }
        }
        return best;
    }

    void add(Camp camp) {
        camps.add(camp);
        setDirty();
    }

    void remove(Camp camp) {
        camps.remove(camp);
        setDirty();
    }

    void changed() {
        setDirty();
    }
}
