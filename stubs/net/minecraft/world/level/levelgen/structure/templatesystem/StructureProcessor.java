// Stand-in for Minecraft 1.21.1: StructureProcessor, written from how reAwakening calls it.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.world.level.block.state.BlockState;

/** Changes each block a template places; returns null to leave the block out. */
public abstract class StructureProcessor {
    /**
     * Sees only the state, while the game's processors also get positions and block info.
     */
    public abstract BlockState process(BlockState state);
}
