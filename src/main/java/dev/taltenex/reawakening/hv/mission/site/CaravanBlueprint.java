package dev.taltenex.reawakening.hv.mission.site;

import dev.taltenex.reawakening.hv.mission.CaravanStyle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;

/** The caravan wagon as a list of block placements in local coordinates: {@code u} runs along the
 *  wagon, {@code y} up from its base, {@code w} across it. */
final class CaravanBlueprint {

    /** Extent along {@code u}. */
    static final int LENGTH = 11;
    /** Extent along {@code w}. */
    static final int WIDTH = 7;

    /** Height of the wagon: taller when the style has a canopy. */
    static int height(CaravanStyle style) {
        // With a canopy the arch tops out at y 5, giving a height of 6. Without one the top layer
        // is y 2, giving 3.
        return style.canopy != null ? 6 : 3;
    }

    /** Positions along {@code u} of the ribs that carry the canopy. */
    private static final int[] RIBS = {0, 4, 7};

    /** One placement; {@code cargo} marks the cargo blocks. */
    record Part(int u, int y, int w, BlockState state, boolean cargo) {}

    static List<Part> parts(CaravanStyle style, Direction townward) {
        List<Part> parts = new ArrayList<>();
        // Wheels turn about the axis across the wagon.
        Direction.Axis wallAxis = townward.getClockWise().getAxis();

        // The wheel log axis is the horizontal axis perpendicular to townward, which runs across
        // the wagon.
        BlockState fence = style.fence.defaultBlockState();
        BlockState wheel = style.wheel.defaultBlockState().setValue(RotatedPillarBlock.AXIS, wallAxis);

        // A wheel at each corner, flanked by fences and with one on top.
        for (int u : new int[]{2, 6}) {
            // Wheels sit at u 2 and 6 on both outer columns, w 0 and 6, each flanked by fences at
            // u ± 1.
            for (int w : new int[]{0, 6}) {
                parts.add(new Part(u, 0, w, wheel, false));
                parts.add(new Part(u - 1, 0, w, fence, false));
                parts.add(new Part(u + 1, 0, w, fence, false));
                parts.add(new Part(u, 1, w, fence, false));
            }
            // The axle between the two wheels.
            for (int w = 1; w <= 5; w++) parts.add(new Part(u, 0, w, fence, false));
        }

        // The bed: top slabs, with the two front corners left out.
        BlockState top = style.bed.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.TOP);
        // Covers u 0 to 8 and w 1 to 5 except (8, 1) and (8, 5), giving 45 cells less 2, or 43
        // slabs.
        for (int u = 0; u <= 8; u++)
            for (int w = 1; w <= 5; w++)
                if (u != 8 || (w != 1 && w != 5))
                    parts.add(new Part(u, 1, w, top, false));

        // Cargo at the style's slots, turned sideways; a carpet runs down the middle where no cargo sits.
        boolean[][] taken = new boolean[LENGTH][WIDTH];
        // Slots are {u, w} pairs and must lie within LENGTH by WIDTH, or marking them taken
        // throws. Cargo without a FACING property is placed unturned.
        for (int[] slot : style.slots) {
            BlockState chest = style.cargo.defaultBlockState();
            if (chest.hasProperty(ChestBlock.FACING)) chest = chest.setValue(ChestBlock.FACING,
                townward.getClockWise());
            parts.add(new Part(slot[0], 2, slot[1], chest, true));
            taken[slot[0]][slot[1]] = true;
        }
        // The carpet runs along w 3 from u 1 to 6, skipping cells that a cargo slot took.
        if (style.carpet != null)
            for (int u = 1; u <= 6; u++)
                if (!taken[u][3]) parts.add(new Part(u, 2, 3, style.carpet.defaultBlockState(), false));

        // Posts along both sides: at the ribs when there is a canopy, otherwise at the two ends.
        for (int u : style.canopy != null ? RIBS : new int[]{0, 7}) {
            // Posts stand at y 2 on w 1 and 5, level with the cargo.
            parts.add(new Part(u, 2, 1, fence, false));
            parts.add(new Part(u, 2, 5, fence, false));
        }

        if (style.canopy != null) {
            // The arch of the canopy in cross-section ({w, y}): planks at the ribs, canopy blocks between.
            int[][] steps = {{1, 3}, {1, 4}, {2, 5}, {3, 5}, {4, 5}, {5, 4}, {5, 3}};
            // Every u from 0 to 7 gets the full arch, and u 0, 4 and 7 take planks instead of
            // canopy.
            for (int u = 0; u <= 7; u++)
                for (int[] cell : steps) {
                    boolean rib = u == RIBS[0] || u == RIBS[1] || u == RIBS[2];
                    parts.add(new Part(u, cell[1], cell[0], rib ? style.plank.defaultBlockState() : style.canopy.defaultBlockState(), false));
                }
            // Two more canopy blocks at the front rib.
            parts.add(new Part(7, 4, 2, style.canopy.defaultBlockState(), false));
            // These fill y 4 at w 2 and 4 inside the front rib, beside the arch's sides.
            parts.add(new Part(7, 4, 4, style.canopy.defaultBlockState(), false));

            // A lantern hanging under the canopy at the rear end.
            parts.add(new Part(0, 4, WIDTH / 2, Blocks.LANTERN.defaultBlockState()
                .setValue(LanternBlock.HANGING, true), false));
        }

        // The driver's seat at the front, facing opposite to the given direction.
        parts.add(new Part(LENGTH - 2, 2, WIDTH / 2, style.seat.defaultBlockState()
            .setValue(StairBlock.FACING, townward.getOpposite()), false));

        // Two shafts reaching out past the seat.
        for (int u = LENGTH - 3; u <= LENGTH - 1; u++) {
            // Shafts run from u 8 to 10 at y 0, on w 2 and 4.
            parts.add(new Part(u, 0, 2, fence, false));
            parts.add(new Part(u, 0, WIDTH - 3, fence, false));
        }
        return parts;
    }
}
