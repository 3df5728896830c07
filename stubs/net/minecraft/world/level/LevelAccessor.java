// Stand-in for Minecraft 1.21.1: LevelAccessor, written from how reAwakening calls it.
package net.minecraft.world.level;

/** What events and spawn code see of a level; every Level is one. */
public interface LevelAccessor extends BlockGetter {
    boolean isClientSide();
    long getGameTime();
}
