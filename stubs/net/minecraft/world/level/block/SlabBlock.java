// Stand-in for Minecraft 1.21.1: SlabBlock, written from how reAwakening calls it.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.SlabType;

public class SlabBlock extends Block {
    public static final EnumProperty<SlabType> TYPE = EnumProperty.create("type", SlabType.class);

    /**
     * Waterlogged property left out.
     */
    public SlabBlock(Properties properties) { super(properties); addProperty(TYPE, SlabType.BOTTOM); }
}
