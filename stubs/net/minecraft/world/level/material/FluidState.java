// Stand-in for Minecraft 1.21.1: FluidState, written from how reAwakening calls it.
package net.minecraft.world.level.material;

public class FluidState {
    public static final FluidState EMPTY = new FluidState();

    /**
     * Only the EMPTY instance counts as empty, while the game checks the fluid type.
     */
    public boolean isEmpty() { return this == EMPTY; }
}
