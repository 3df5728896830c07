// Stand-in for Minecraft 1.21.1: DropExperienceBlock, written from how reAwakening calls it.
package net.minecraft.world.level.block;

import net.minecraft.util.valueproviders.IntProvider;

public class DropExperienceBlock extends Block {
    private final IntProvider xpRange;

    /**
     * Never drops experience here.
     */
    public DropExperienceBlock(IntProvider xpRange, Properties properties) { super(properties); this.xpRange = xpRange; }
}
