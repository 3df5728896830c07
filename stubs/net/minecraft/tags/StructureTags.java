// Stand-in for Minecraft 1.21.1: StructureTags, written from how reAwakening calls it.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class StructureTags {
    public static final TagKey<Structure> VILLAGE = TagKey.vanilla(Registries.STRUCTURE, "village",
            "village_plains", "village_desert", "village_savanna", "village_snowy", "village_taiga");

    private StructureTags() {}
}
