// Stand-in for Minecraft 1.21.1: StructureTemplate, written from how reAwakening calls it.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** A box of blocks captured from a level and placed again, turned by the settings' rotation and mirror. */
public class StructureTemplate {
    private record Entry(BlockPos pos, BlockState state) {}
    private final List<Entry> blocks = new ArrayList<>();
    private int sizeX, sizeY, sizeZ;

    /** Captures the blocks of the box at {@code corner} of {@code size} (all but air and {@code toIgnore}). */
    public void fillFromWorld(Level level, BlockPos corner, BlockPos size, boolean withEntities, Block toIgnore) {
        // withEntities is ignored, so no entities are captured, unlike the game.
        blocks.clear();
        sizeX = size.getX(); sizeY = size.getY(); sizeZ = size.getZ();
        for (int x = 0; x < sizeX; x++) for (int y = 0; y < sizeY; y++) for (int z = 0; z < sizeZ; z++) {
            BlockState s = level.getBlockState(corner.offset(x, y, z));
            if (!s.isAir() && (toIgnore == null || !s.is(toIgnore))) blocks.add(new Entry(new BlockPos(x, y, z), s));
        }
    }

    /**
     * Turns about the origin, so the pivot passed to placeInWorld has no effect, unlike the game.
     */
    private static BlockPos transform(BlockPos p, StructurePlaceSettings s) {
        int x = p.getX(), z = p.getZ();
        if (s.getMirror() == Mirror.LEFT_RIGHT) z = -z;
        else if (s.getMirror() == Mirror.FRONT_BACK) x = -x;
        Rotation r = s.getRotation();
        return switch (r) {
            case CLOCKWISE_90 -> new BlockPos(-z, p.getY(), x);
            case CLOCKWISE_180 -> new BlockPos(-x, p.getY(), -z);
            case COUNTERCLOCKWISE_90 -> new BlockPos(z, p.getY(), -x);
            default -> new BlockPos(x, p.getY(), z);
        };
    }

    public BoundingBox getBoundingBox(StructurePlaceSettings settings, BlockPos at) {
        BlockPos a = transform(BlockPos.ZERO, settings), b = transform(new BlockPos(Math.max(0, sizeX - 1), Math.max(0, sizeY - 1), Math.max(0, sizeZ - 1)), settings);
        return BoundingBox.fromCorners(a, b).moved(at.getX(), at.getY(), at.getZ());
    }

    /** Sets every captured block at its turned place; processors may change or drop states. */
    public boolean placeInWorld(ServerLevel level, BlockPos at, BlockPos pivot, StructurePlaceSettings settings, RandomSource random, int flags) {
        if (blocks.isEmpty()) return false;
        for (Entry e : blocks) {
            // The state is placed without being rotated or mirrored, while the game turns each
            // state too.
            BlockState state = e.state();
            for (StructureProcessor p : settings.getProcessors()) { if (state == null) break; state = p.process(state); }
            if (state == null) continue;
            BlockPos t = transform(e.pos(), settings);
            level.setBlock(at.offset(t.getX(), t.getY(), t.getZ()), state, flags);
        }
        return true;
    }
}
