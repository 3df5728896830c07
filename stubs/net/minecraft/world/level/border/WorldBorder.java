// Stand-in for Minecraft 1.21.1: WorldBorder, written from how reAwakening calls it.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private static final double SIZE = 5.9999968E7;

    public boolean isWithinBounds(BlockPos pos) { return isWithinBounds(pos.getX(), pos.getZ()); }
    /**
     * The size never changes here, while the game's border can be moved and resized.
     */
    public boolean isWithinBounds(double x, double z) { return Math.abs(x) < SIZE / 2 && Math.abs(z) < SIZE / 2; }
}
