// Stand-in for Minecraft 1.21.1: BaseFireBlock, written from how reAwakening calls it.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BaseFireBlock extends Block {
    public BaseFireBlock(Properties properties) { super(properties); }

    /**
     * Always plain fire; Minecraft gives soul fire above soul soil.
     */
    public static BlockState getState(BlockGetter level, BlockPos pos) { return Blocks.FIRE.defaultBlockState(); }
    /** Fire goes into air standing on a block with a sturdy top. */
    public static boolean canBePlacedAt(Level level, BlockPos pos, Direction direction) {
        BlockPos below = pos.below();
        return level.getBlockState(pos).isAir() && level.getBlockState(below).isFaceSturdy(level, below, Direction.UP);
    }
}
