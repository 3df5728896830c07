// Stand-in for Minecraft 1.21.1: ServerChunkCache, written from how reAwakening calls it.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;

/** Every chunk is there at once in the stand-in; tickets are accepted and change nothing. */
public class ServerChunkCache {
    private final ServerLevel level;
    private final ChunkGenerator generator = new ChunkGenerator();
    private final RandomState randomState = new RandomState();

    public ServerChunkCache(ServerLevel level) { this.level = level; }
    public ChunkGenerator getGenerator() { return generator; }
    public RandomState randomState() { return randomState; }
    /**
     * Never null here and a new chunk each call; Minecraft gives null for a chunk not loaded.
     */
    public LevelChunk getChunkNow(int chunkX, int chunkZ) { return new LevelChunk(level, new ChunkPos(chunkX, chunkZ)); }
    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {}
    public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {}
}
