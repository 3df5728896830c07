package dev.taltenex.reawakening.surfer.board.bigbang;

import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Each natural block the blast lays bare in the crater lining may be remade
 * into alien matter. The closer to the crater's centre, the likelier the change
 * and the richer the pick.
 */
final class Transmutation {

    /** Outer tier: the cooler rim fringe. */
    private static final Pick[] OUTER = {
            new Pick(Blocks.CALCITE, 30, 1.0), new Pick(Blocks.END_STONE, 24, 1.0),
            new Pick(Blocks.CRYING_OBSIDIAN, 8, 1.0), new Pick(Blocks.GLOWSTONE, 10, 1.0),
            new Pick(Blocks.AMETHYST_BLOCK, 10, 1.0), new Pick(Blocks.RAW_COPPER_BLOCK, 10, 1.0),
            new Pick(Blocks.RAW_IRON_BLOCK, 3, 1.0), };

    /** Middle tier: more ore creeps in. */
    private static final Pick[] MIDDLE = {
            new Pick(Blocks.CALCITE, 18, 1.0), new Pick(Blocks.END_STONE, 16, 1.0),
            new Pick(Blocks.CRYING_OBSIDIAN, 10, 1.0), new Pick(Blocks.GLOWSTONE, 12, 1.0),
            new Pick(Blocks.AMETHYST_BLOCK, 12, 1.0), new Pick(Blocks.RAW_COPPER_BLOCK, 12, 1.0),
            new Pick(Blocks.RAW_IRON_BLOCK, 9, 1.0), new Pick(Blocks.RAW_GOLD_BLOCK, 2, 1.0),
            new Pick(Blocks.BUDDING_AMETHYST, 0.5f, 1.0), };

    /** Inner tier: heavy metals and the rare seams, some only close to the centre. */
    private static final Pick[] INNER = {
            new Pick(Blocks.CALCITE, 8, 1.0), new Pick(Blocks.END_STONE, 8, 1.0),
            new Pick(Blocks.CRYING_OBSIDIAN, 10, 1.0), new Pick(Blocks.GLOWSTONE, 12, 1.0),
            new Pick(Blocks.AMETHYST_BLOCK, 12, 1.0), new Pick(Blocks.RAW_COPPER_BLOCK, 12, 1.0),
            new Pick(Blocks.RAW_IRON_BLOCK, 15, 1.0), new Pick(Blocks.RAW_GOLD_BLOCK, 6, 1.0),
            new Pick(Blocks.BUDDING_AMETHYST, 1, 1.0),
            new Pick(Blocks.DIAMOND_ORE, 2, 0.15),
            new Pick(Blocks.ANCIENT_DEBRIS, 0.6f, 0.08), };

    private Transmutation() {}

    /** A weighted choice, only available while the distance is below {@code maxH}. */
    private record Pick(Block block, float weight, double maxH) {}

    /**
     * Does {@code state}, bared at normalised horizontal distance {@code depth}
     * (0 centre .. 1 rim), remake? Natural geology only; the chance climbs toward
     * the centre, and the inner tiers lean on ore and rare matter. Null if unchanged.
     */
    static BlockState remake(BlockState state, double depth, RandomSource rng) {
        // Non-natural blocks never change.
        if (!natural(state)) return null;
        // Mostly untouched near the rim, ever more likely to flip toward the centre.
        double heat = 1.0 - Math.min(1.0, depth);           // 1 at the centre, 0 at the rim
        // The chance is 2.5% at the rim and 20.5% at the centre. Example: depth 0.5 gives
        // 0.025+0.18·0.25 = 7%.
        double chance = 0.025 + 0.18 * heat * heat;
        if (rng.nextDouble() >= chance) return null;
        // Tiers: below 0.30 is inner, below 0.60 is middle, and anything else is outer.
        Pick[] tier = depth < 0.30 ? INNER : depth < 0.60 ? MIDDLE : OUTER;
        return roll(tier, depth, rng);
    }

    /** A block for the core buried at the crater's heart. */
    static BlockState core(RandomSource rng) {
        // With depth 0, every core pick is eligible. The weights total 100, so raw iron comes up
        // half the time.
        return roll(CORE, 0, rng);
    }

    /**
     * Declared after the methods that use it, but static initialisation finishes before any call.
     */
    private static final Pick[] CORE = {
            new Pick(Blocks.RAW_IRON_BLOCK, 50, 1.0), new Pick(Blocks.RAW_GOLD_BLOCK, 22, 1.0),
            new Pick(Blocks.BUDDING_AMETHYST, 10, 1.0), new Pick(Blocks.DIAMOND_ORE, 13, 1.0),
            new Pick(Blocks.ANCIENT_DEBRIS, 5, 1.0), };

    private static BlockState roll(Pick[] palette, double depth, RandomSource rng) {
        float total = 0;
        // Only picks whose maxH exceeds depth count. Diamond ore appears only below 0.15, ancient
        // debris only below 0.08.
        for (Pick p : palette) if (depth < p.maxH) total += p.weight;
        // r falls in [0, total), so subtracting weights in order lands on one eligible pick.
        float r = rng.nextFloat() * total;
        for (Pick p : palette) {
            if (depth >= p.maxH) continue;
            r -= p.weight;
            if (r < 0) return p.block.defaultBlockState();
        }
        // This fallback catches float rounding leaving r at or above zero, and palettes with no
        // eligible pick.
        return palette[0].block.defaultBlockState();
    }

    /**
     * Only the planet's own skin transmutes: stone, earth, sand, clay. Block
     * entities and fluid-holding blocks never do.
     */
    static boolean natural(BlockState s) {
        // Block entities and fluid-holding blocks are excluded before any tag test.
        if (s.hasBlockEntity() || !s.getFluidState().isEmpty()) return false;
        return s.is(BlockTags.BASE_STONE_OVERWORLD) || s.is(BlockTags.BASE_STONE_NETHER)
                || s.is(BlockTags.DIRT) || s.is(BlockTags.SAND) || s.is(BlockTags.TERRACOTTA)
                || s.is(Blocks.GRAVEL) || s.is(Blocks.CLAY) || s.is(Blocks.END_STONE)
                || s.is(Blocks.SANDSTONE) || s.is(Blocks.RED_SANDSTONE)
                || s.is(Blocks.CALCITE) || s.is(Blocks.SMOOTH_BASALT);
    }
}
