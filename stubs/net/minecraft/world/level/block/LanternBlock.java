// Stand-in for Minecraft 1.21.1: LanternBlock, written from how reAwakening calls it.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class LanternBlock extends Block {
    public static final BooleanProperty HANGING = BooleanProperty.create("hanging");

    /**
     * Waterlogged property left out.
     */
    public LanternBlock(Properties properties) { super(properties); addProperty(HANGING, false); }
}
