// Stand-in for Minecraft 1.21.1: RotatedPillarBlock, written from how reAwakening calls it.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class RotatedPillarBlock extends Block {
    public static final EnumProperty<Direction.Axis> AXIS = EnumProperty.create("axis", Direction.Axis.class);

    public RotatedPillarBlock(Properties properties) { super(properties); addProperty(AXIS, Direction.Axis.Y); }
}
