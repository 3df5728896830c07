// Stand-in for Minecraft 1.21.1: ChunkGenerator, written from how reAwakening calls it.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** The flat generator: terrain is the level's flat floor; structures are the starts placed in the level. */
public class ChunkGenerator {
    /** Height of the generated terrain (the flat floor's top + 1), ignoring blocks changed since. */
    public int getBaseHeight(int x, int z, Heightmap.Types type, Level level, RandomState random) {
        // The heightmap type is ignored, so every type gives the same floor.
        int top = level.getFlatFloorTop();
        return top == Integer.MIN_VALUE ? level.getMinBuildHeight() : top + 1;
    }

    /** The placed start of one of the given kinds nearest to {@code from} (by its box centre), or null. Like the
     *  host's locate, the position has no height: y = 0. */
    public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> kinds, BlockPos from,
            int searchRadius, boolean skipKnownStructures) {
        // searchRadius and skipKnownStructures are ignored, so every placed start is checked.
        Pair<BlockPos, Holder<Structure>> best = null;
        double bestD = Double.MAX_VALUE;
        for (StructureStart s : level.structureManager().starts()) {
            for (Holder<Structure> kind : kinds) {
                if (kind.value() != s.getStructure()) continue;
                BlockPos c = s.getBoundingBox().getCenter();
                double dx = c.getX() - from.getX(), dz = c.getZ() - from.getZ(), d = dx * dx + dz * dz;
                if (d < bestD) { bestD = d; best = Pair.of(new BlockPos(c.getX(), 0, c.getZ()), kind); }
            }
        }
        return best;
    }
}
