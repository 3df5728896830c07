// Stand-in for Minecraft 1.21.1: BaseEntityBlock, written from how reAwakening calls it.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A block that carries a block entity (machines, bells, campfires...). */
public class BaseEntityBlock extends Block implements EntityBlock {
    public BaseEntityBlock(Properties properties) { super(properties); }
    /**
     * Abstract in Minecraft, not here.
     */
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new BlockEntity(pos, state); }
}
