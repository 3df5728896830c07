// Stand-in for Minecraft 1.21.1: StructureStart, written from how reAwakening calls it.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.world.level.ChunkPos;

/** One placed structure: its kind, its start chunk and the box it covers. */
public class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, new ChunkPos(0, 0), null);
    private final Structure structure;
    private final ChunkPos chunkPos;
    private final BoundingBox box;

    public StructureStart(Structure structure, ChunkPos chunkPos, BoundingBox box) {
        this.structure = structure; this.chunkPos = chunkPos; this.box = box;
    }
    /**
     * Valid means having a kind and a box, while the game checks for pieces.
     */
    public boolean isValid() { return structure != null && box != null; }
    public Structure getStructure() { return structure; }
    public ChunkPos getChunkPos() { return chunkPos; }
    public BoundingBox getBoundingBox() {
        if (box == null) throw new IllegalStateException("Invalid structure start has no bounding box");
        return box;
    }
}
