/*
 * Fixes, for each caravan variant, the blocks used for its named parts and a list of integer pairs
 * giving its slots. The load field is derived from that list. Nothing here places blocks; it only
 * supplies values for other code to read.
 */
package dev.taltenex.reawakening.hv.mission;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public enum CaravanStyle {
    PILLAGER(Blocks.DARK_OAK_SLAB, Blocks.DARK_OAK_PLANKS, Blocks.DARK_OAK_FENCE, Blocks.DARK_OAK_STAIRS,
            Blocks.STRIPPED_DARK_OAK_LOG, Blocks.GRAY_WOOL, Blocks.BLACK_CARPET, Blocks.BARREL,
            new int[][]{{1, 2}, {2, 4}, {5, 2}, {6, 4}}),
    VILLAGE(Blocks.SPRUCE_SLAB, Blocks.SPRUCE_PLANKS, Blocks.SPRUCE_FENCE, Blocks.SPRUCE_STAIRS,
            Blocks.STRIPPED_SPRUCE_LOG, Blocks.WHITE_WOOL, Blocks.RED_CARPET, Blocks.CHEST,
            new int[][]{{1, 3}, {3, 3}, {5, 3}}),
    /**
     * HAY_CART passes null for canopy and carpet, so any code reading those fields must allow
     * null.
     */
    HAY_CART(Blocks.OAK_SLAB, Blocks.OAK_PLANKS, Blocks.OAK_FENCE, Blocks.OAK_STAIRS,
            Blocks.STRIPPED_OAK_LOG, null, null, Blocks.HAY_BLOCK,
            new int[][]{{1, 2}, {1, 4}, {3, 3}, {5, 2}, {5, 4}, {6, 3}});

    public final Block bed;
    public final Block plank;
    public final Block fence;
    public final Block seat;
    public final Block wheel;
    public final Block canopy;
    public final Block carpet;
    public final Block cargo;
    /**
     * Each entry is a pair of ints. PILLAGER has four pairs, VILLAGE three and HAY_CART six.
     */
    public final int[][] slots;
    /**
     * Equals the number of slot pairs, so PILLAGER has a load of 4, VILLAGE 3 and HAY_CART 6.
     */
    public final int load;

    CaravanStyle(Block bed, Block plank, Block fence, Block seat, Block wheel, Block canopy, Block carpet, Block cargo, int[][] slots) {
        this.bed = bed;
        this.plank = plank;
        this.fence = fence;
        this.seat = seat;
        this.wheel = wheel;
        this.canopy = canopy;
        this.carpet = carpet;
        this.cargo = cargo;
        this.slots = slots;
        this.load = slots.length;
    }
}
