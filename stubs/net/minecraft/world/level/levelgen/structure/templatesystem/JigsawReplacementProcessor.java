// Stand-in for Minecraft 1.21.1: JigsawReplacementProcessor, written from how reAwakening calls it.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.world.level.block.state.BlockState;

/** Would turn jigsaw blocks into what they joined; the stand-in has no jigsaw blocks, so states pass through. */
public class JigsawReplacementProcessor extends StructureProcessor {
    public static final JigsawReplacementProcessor INSTANCE = new JigsawReplacementProcessor();

    private JigsawReplacementProcessor() {}
    @Override public BlockState process(BlockState state) { return state; }
}
