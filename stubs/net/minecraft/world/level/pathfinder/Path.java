// Stand-in for Minecraft 1.21.1: Path, written from how reAwakening calls it.
package net.minecraft.world.level.pathfinder;

import java.util.List;
import net.minecraft.core.BlockPos;

/** A list of block positions to walk, and the index of the next one. */
public class Path {
    /**
     * Nodes are plain positions, while the game's Path holds Node objects.
     */
    private final List<BlockPos> nodes;
    private final BlockPos target;
    private int nextNodeIndex;

    public Path(List<BlockPos> nodes, BlockPos target) { this.nodes = List.copyOf(nodes); this.target = target; }

    public boolean isDone() { return nextNodeIndex >= nodes.size(); }
    public int getNodeCount() { return nodes.size(); }
    public int getNextNodeIndex() { return nextNodeIndex; }
    public void setNextNodeIndex(int index) { nextNodeIndex = index; }
    public void advance() { nextNodeIndex++; }
    public BlockPos getNodePos(int index) { return nodes.get(index); }
    public BlockPos getNextNodePos() { return nodes.get(nextNodeIndex); }
    public BlockPos getTarget() { return target; }
}
