// Stand-in for Minecraft 1.21.1: StairBlock, written from how reAwakening calls it.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class StairBlock extends Block {
    public static final DirectionProperty FACING = DirectionProperty.horizontal("facing");
    private final BlockState base;

    /**
     * Only FACING is registered here; Minecraft's stairs also have half, shape and waterlogged
     * properties.
     */
    public StairBlock(BlockState base, Properties properties) { super(properties); this.base = base; addProperty(FACING, Direction.NORTH); }
}
