// Stand-in for Minecraft 1.21.1: ChestBlock, written from how reAwakening calls it.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class ChestBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = DirectionProperty.horizontal("facing");

    /**
     * Only FACING is registered here; Minecraft's chest also has type and waterlogged properties.
     */
    public ChestBlock(Properties properties) { super(properties); addProperty(FACING, Direction.NORTH); }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }
}
