/*
 * Holds fixed box lists that describe the harness pack for each tier and hands out the list for a
 * requested tier. Each tier has its own array of Box records tagged with a Part kind. Boxes are
 * made once at class load and never rebuilt. Every tier shares four socket boxes and the same
 * closing run of five trim boxes. The plate, trims, pipes and cores differ by tier.
 */
package dev.taltenex.reawakening.kraken;

/**
 * Box geometry of the harness pack per tier. Each box is a part type, a position (x, y, z)
 * and a size (sx, sy, sz).
 */
public final class PackModel {
    private PackModel() {}

    /**
     * Tag for what each box represents. The record attaches no behaviour to it, so any meaning per
     * kind lives with whoever reads the boxes.
     */
    public enum Part { PLATE, TRIM, PIPE, SOCKET, CORE }

    /**
     * One box of the pack: its part kind, a position (x, y, z) and a size (sx, sy, sz). As a
     * record it is immutable once built.
     */
    public record Box(Part part, float x, float y, float z, float sx, float sy, float sz) {}

    /**
     * Iron is the smallest set at 13 boxes: one plate, two horizontal trims, one core and four
     * sockets, then the five trims that close every tier. There are no PIPE boxes. Boxes off the
     * centre line come in pairs mirrored in x, such as the sockets at x 0.20 and -0.20.
     */
    private static final Box[] IRON = {
        new Box(Part.PLATE, 0.0f, 1.13f, -0.25f, 0.50f, 0.62f, 0.24f),
        new Box(Part.TRIM, 0.0f, 1.46f, -0.24f, 0.42f, 0.06f, 0.20f),
        new Box(Part.TRIM, 0.0f, 0.80f, -0.24f, 0.46f, 0.06f, 0.20f),
        new Box(Part.CORE, 0.0f, 1.13f, -0.375f, 0.14f, 0.14f, 0.02f),
        new Box(Part.SOCKET, 0.20f, 1.32f, -0.40f, 0.16f, 0.16f, 0.06f),
        new Box(Part.SOCKET, -0.20f, 1.32f, -0.40f, 0.16f, 0.16f, 0.06f),
        new Box(Part.SOCKET, 0.18f, 0.92f, -0.40f, 0.16f, 0.16f, 0.06f),
        new Box(Part.SOCKET, -0.18f, 0.92f, -0.40f, 0.16f, 0.16f, 0.06f),
        new Box(Part.TRIM, -0.15f, 1.50f, 0.0f, 0.08f, 0.03f, 0.27f),
        new Box(Part.TRIM, 0.15f, 1.50f, 0.0f, 0.08f, 0.03f, 0.27f),
        new Box(Part.TRIM, -0.15f, 1.26f, 0.135f, 0.07f, 0.46f, 0.02f),
        new Box(Part.TRIM, 0.15f, 1.26f, 0.135f, 0.07f, 0.46f, 0.02f),
        new Box(Part.TRIM, 0.0f, 1.18f, 0.14f, 0.38f, 0.05f, 0.02f),
    };

    /**
     * Gold has 22 boxes. Its plate is larger than iron's (0.54 by 0.66 by 0.26 against 0.50 by
     * 0.62 by 0.24) and sits at z -0.26. It adds side trims and four pipes, and its sockets move
     * from z -0.40 to -0.42.
     */
    private static final Box[] GOLD = {
        new Box(Part.PLATE, 0.0f, 1.13f, -0.26f, 0.54f, 0.66f, 0.26f),
        new Box(Part.TRIM, 0.0f, 1.49f, -0.25f, 0.46f, 0.06f, 0.22f),
        new Box(Part.TRIM, 0.0f, 0.78f, -0.25f, 0.50f, 0.06f, 0.22f),
        new Box(Part.TRIM, -0.29f, 1.13f, -0.26f, 0.04f, 0.58f, 0.22f),
        new Box(Part.TRIM, 0.29f, 1.13f, -0.26f, 0.04f, 0.58f, 0.22f),
        new Box(Part.TRIM, 0.0f, 1.13f, -0.395f, 0.24f, 0.34f, 0.03f),
        new Box(Part.CORE, 0.0f, 1.13f, -0.41f, 0.16f, 0.26f, 0.02f),
        new Box(Part.PIPE, 0.13f, 1.30f, -0.405f, 0.10f, 0.05f, 0.05f),
        new Box(Part.PIPE, -0.13f, 1.30f, -0.405f, 0.10f, 0.05f, 0.05f),
        new Box(Part.PIPE, 0.12f, 0.95f, -0.405f, 0.10f, 0.05f, 0.05f),
        new Box(Part.PIPE, -0.12f, 0.95f, -0.405f, 0.10f, 0.05f, 0.05f),
        new Box(Part.TRIM, -0.21f, 1.12f, -0.395f, 0.08f, 0.12f, 0.02f),
        new Box(Part.TRIM, 0.21f, 1.12f, -0.395f, 0.08f, 0.12f, 0.02f),
        new Box(Part.SOCKET, 0.20f, 1.32f, -0.42f, 0.16f, 0.16f, 0.06f),
        new Box(Part.SOCKET, -0.20f, 1.32f, -0.42f, 0.16f, 0.16f, 0.06f),
        new Box(Part.SOCKET, 0.18f, 0.92f, -0.42f, 0.16f, 0.16f, 0.06f),
        new Box(Part.SOCKET, -0.18f, 0.92f, -0.42f, 0.16f, 0.16f, 0.06f),
        new Box(Part.TRIM, -0.15f, 1.50f, 0.0f, 0.08f, 0.03f, 0.27f),
        new Box(Part.TRIM, 0.15f, 1.50f, 0.0f, 0.08f, 0.03f, 0.27f),
        new Box(Part.TRIM, -0.15f, 1.26f, 0.135f, 0.07f, 0.46f, 0.02f),
        new Box(Part.TRIM, 0.15f, 1.26f, 0.135f, 0.07f, 0.46f, 0.02f),
        new Box(Part.TRIM, 0.0f, 1.18f, 0.14f, 0.38f, 0.05f, 0.02f),
    };

    /**
     * Emerald has 23 boxes, the most of any tier. The pipes become two tall side pieces with thin
     * CORE strips beside them, and three small CORE boxes sit above the plate near y 1.56 to
     * 1.585.
     */
    private static final Box[] EMERALD = {
        new Box(Part.PLATE, 0.0f, 1.13f, -0.26f, 0.54f, 0.68f, 0.26f),
        new Box(Part.TRIM, 0.0f, 1.495f, -0.25f, 0.46f, 0.05f, 0.22f),
        new Box(Part.TRIM, 0.0f, 0.77f, -0.25f, 0.50f, 0.06f, 0.22f),
        new Box(Part.TRIM, 0.0f, 1.40f, -0.395f, 0.50f, 0.04f, 0.01f),
        new Box(Part.TRIM, 0.0f, 0.85f, -0.395f, 0.50f, 0.04f, 0.01f),
        new Box(Part.TRIM, 0.0f, 1.13f, -0.40f, 0.18f, 0.38f, 0.02f),
        new Box(Part.CORE, 0.0f, 1.13f, -0.415f, 0.10f, 0.30f, 0.02f),
        new Box(Part.PIPE, -0.31f, 1.10f, -0.26f, 0.07f, 0.44f, 0.12f),
        new Box(Part.PIPE, 0.31f, 1.10f, -0.26f, 0.07f, 0.44f, 0.12f),
        new Box(Part.CORE, -0.35f, 1.10f, -0.26f, 0.01f, 0.32f, 0.05f),
        new Box(Part.CORE, 0.35f, 1.10f, -0.26f, 0.01f, 0.32f, 0.05f),
        new Box(Part.CORE, 0.0f, 1.585f, -0.26f, 0.08f, 0.13f, 0.08f),
        new Box(Part.CORE, -0.11f, 1.56f, -0.24f, 0.06f, 0.08f, 0.06f),
        new Box(Part.CORE, 0.12f, 1.555f, -0.28f, 0.05f, 0.07f, 0.05f),
        new Box(Part.SOCKET, 0.20f, 1.32f, -0.42f, 0.16f, 0.16f, 0.06f),
        new Box(Part.SOCKET, -0.20f, 1.32f, -0.42f, 0.16f, 0.16f, 0.06f),
        new Box(Part.SOCKET, 0.18f, 0.92f, -0.42f, 0.16f, 0.16f, 0.06f),
        new Box(Part.SOCKET, -0.18f, 0.92f, -0.42f, 0.16f, 0.16f, 0.06f),
        new Box(Part.TRIM, -0.15f, 1.50f, 0.0f, 0.08f, 0.03f, 0.27f),
        new Box(Part.TRIM, 0.15f, 1.50f, 0.0f, 0.08f, 0.03f, 0.27f),
        new Box(Part.TRIM, -0.15f, 1.26f, 0.135f, 0.07f, 0.46f, 0.02f),
        new Box(Part.TRIM, 0.15f, 1.26f, 0.135f, 0.07f, 0.46f, 0.02f),
        new Box(Part.TRIM, 0.0f, 1.18f, 0.14f, 0.38f, 0.05f, 0.02f),
    };

    /**
     * Diamond has 22 boxes. It has the deepest plate (z -0.27, depth 0.28), side plates at x ±0.30
     * topped by small cores, and its sockets pushed out to z -0.44.
     */
    private static final Box[] DIAMOND = {
        new Box(Part.PLATE, 0.0f, 1.13f, -0.27f, 0.56f, 0.70f, 0.28f),
        new Box(Part.TRIM, 0.0f, 1.505f, -0.26f, 0.48f, 0.05f, 0.24f),
        new Box(Part.TRIM, 0.0f, 0.76f, -0.26f, 0.52f, 0.05f, 0.24f),
        new Box(Part.PLATE, -0.30f, 1.24f, -0.32f, 0.04f, 0.42f, 0.20f),
        new Box(Part.PLATE, 0.30f, 1.24f, -0.32f, 0.04f, 0.42f, 0.20f),
        new Box(Part.CORE, -0.30f, 1.48f, -0.36f, 0.03f, 0.06f, 0.10f),
        new Box(Part.CORE, 0.30f, 1.48f, -0.36f, 0.03f, 0.06f, 0.10f),
        new Box(Part.TRIM, 0.0f, 1.13f, -0.42f, 0.30f, 0.40f, 0.02f),
        new Box(Part.CORE, 0.0f, 1.13f, -0.44f, 0.08f, 0.32f, 0.02f),
        new Box(Part.CORE, 0.0f, 1.15f, -0.435f, 0.24f, 0.08f, 0.02f),
        new Box(Part.CORE, 0.0f, 1.60f, -0.27f, 0.07f, 0.14f, 0.07f),
        new Box(Part.CORE, -0.14f, 1.57f, -0.27f, 0.05f, 0.08f, 0.05f),
        new Box(Part.CORE, 0.14f, 1.57f, -0.27f, 0.05f, 0.08f, 0.05f),
        new Box(Part.SOCKET, 0.20f, 1.32f, -0.44f, 0.16f, 0.16f, 0.06f),
        new Box(Part.SOCKET, -0.20f, 1.32f, -0.44f, 0.16f, 0.16f, 0.06f),
        new Box(Part.SOCKET, 0.18f, 0.92f, -0.44f, 0.16f, 0.16f, 0.06f),
        new Box(Part.SOCKET, -0.18f, 0.92f, -0.44f, 0.16f, 0.16f, 0.06f),
        new Box(Part.TRIM, -0.15f, 1.50f, 0.0f, 0.08f, 0.03f, 0.27f),
        new Box(Part.TRIM, 0.15f, 1.50f, 0.0f, 0.08f, 0.03f, 0.27f),
        new Box(Part.TRIM, -0.15f, 1.26f, 0.135f, 0.07f, 0.46f, 0.02f),
        new Box(Part.TRIM, 0.15f, 1.26f, 0.135f, 0.07f, 0.46f, 0.02f),
        new Box(Part.TRIM, 0.0f, 1.18f, 0.14f, 0.38f, 0.05f, 0.02f),
    };

    /**
     * Netherite has 21 boxes. It reuses diamond's main plate and socket depth but swaps the side
     * plates for two shoulder plates at y 1.435, and adds two upright pipes capped by flat cores.
     */
    private static final Box[] NETHERITE = {
        new Box(Part.PLATE, 0.0f, 1.13f, -0.27f, 0.56f, 0.70f, 0.28f),
        new Box(Part.PLATE, -0.25f, 1.435f, -0.24f, 0.14f, 0.10f, 0.26f),
        new Box(Part.PLATE, 0.25f, 1.435f, -0.24f, 0.14f, 0.10f, 0.26f),
        new Box(Part.TRIM, 0.0f, 0.77f, -0.26f, 0.52f, 0.06f, 0.24f),
        new Box(Part.TRIM, 0.0f, 1.13f, -0.42f, 0.22f, 0.30f, 0.02f),
        new Box(Part.CORE, 0.0f, 1.13f, -0.43f, 0.14f, 0.22f, 0.02f),
        new Box(Part.TRIM, 0.0f, 1.42f, -0.44f, 0.06f, 0.08f, 0.06f),
        new Box(Part.TRIM, 0.0f, 0.86f, -0.44f, 0.06f, 0.08f, 0.06f),
        new Box(Part.PIPE, -0.16f, 1.56f, -0.31f, 0.08f, 0.18f, 0.08f),
        new Box(Part.PIPE, 0.16f, 1.56f, -0.31f, 0.08f, 0.18f, 0.08f),
        new Box(Part.CORE, -0.16f, 1.655f, -0.31f, 0.06f, 0.01f, 0.06f),
        new Box(Part.CORE, 0.16f, 1.655f, -0.31f, 0.06f, 0.01f, 0.06f),
        new Box(Part.SOCKET, 0.20f, 1.32f, -0.44f, 0.16f, 0.16f, 0.06f),
        new Box(Part.SOCKET, -0.20f, 1.32f, -0.44f, 0.16f, 0.16f, 0.06f),
        new Box(Part.SOCKET, 0.18f, 0.92f, -0.44f, 0.16f, 0.16f, 0.06f),
        new Box(Part.SOCKET, -0.18f, 0.92f, -0.44f, 0.16f, 0.16f, 0.06f),
        new Box(Part.TRIM, -0.15f, 1.50f, 0.0f, 0.08f, 0.03f, 0.27f),
        new Box(Part.TRIM, 0.15f, 1.50f, 0.0f, 0.08f, 0.03f, 0.27f),
        new Box(Part.TRIM, -0.15f, 1.26f, 0.135f, 0.07f, 0.46f, 0.02f),
        new Box(Part.TRIM, 0.15f, 1.26f, 0.135f, 0.07f, 0.46f, 0.02f),
        new Box(Part.TRIM, 0.0f, 1.18f, 0.14f, 0.38f, 0.05f, 0.02f),
    };

    /**
     * Returns the tier's own static array, not a copy, so any change a caller writes into it
     * changes the model for every later call. A null tier makes the switch throw a
     * NullPointerException. For example, boxes(GOLD) gives the 22-box gold array.
     */
    public static Box[] boxes(KrakenTier tier) {
        // The switch expression has no default branch, so it must name every KrakenTier constant.
        // Adding a tier without a matching case here stops this class from compiling.
        return switch (tier) {
            case IRON -> IRON;       case GOLD -> GOLD;       case EMERALD -> EMERALD;
            case DIAMOND -> DIAMOND; case NETHERITE -> NETHERITE;
        };
    }
}
