// Stand-in for Minecraft 1.21.1: StructureManager, written from how reAwakening calls it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.StructureTags;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** The structures placed in a level: a plain list that the example or a test fills. */
public class StructureManager {
    private final Level level;
    private final List<StructureStart> starts = new ArrayList<>();

    public StructureManager(Level level) {
        this.level = level;
        java.util.Objects.requireNonNull(BuiltinStructures.PILLAGER_OUTPOST); // the vanilla structures are registered
    }

    /** Places a structure start in the level (the stand-in generates none by itself). */
    public void addStart(StructureStart start) { if (start.isValid()) starts.add(start); }
    public List<StructureStart> starts() { return List.copyOf(starts); }

    public StructureStart getStructureAt(BlockPos pos, Structure structure) {
        for (StructureStart s : starts) if (s.getStructure() == structure && s.getBoundingBox().isInside(pos)) return s;
        return StructureStart.INVALID_START;
    }
    /** Inside a placed structure tagged as a village. */
    public boolean isVillage(BlockPos pos) {
        for (StructureStart s : starts)
            if (s.getBoundingBox().isInside(pos)
                    && level.registryAccess().registryOrThrow(Registries.STRUCTURE).wrapAsHolder(s.getStructure()).is(StructureTags.VILLAGE))
                return true;
        return false;
    }
}
