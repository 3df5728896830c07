// Stand-in for Minecraft 1.21.1: ServerLevelAccessor, written from how reAwakening calls it.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

/** A level on the server side (spawn code and FinalizeSpawnEvent hand one out). */
public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel getLevel();
}
