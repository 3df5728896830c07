package dev.taltenex.reawakening.magnokinesis;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The notable metals Magnokinesis distinguishes by look and feel — tint, the
 * pitch its moves sound at, its heft as a weapon, and how the field tunes for it.
 *
 * <p>Every block is reduced to its kind here once, so the renderer, the sounds,
 * the targeting and the impact all read a single source of truth instead of
 * each re-deriving it from the registry id.
 */
public enum MetalKind {
    /** Copper — burnt orange. */
    COPPER(0xE07A3C, 1.30f, 1, 0.90f, 1.25f, 0.80d, 0.55d, -1, 3, 1.08f, 0.92f, false,
            "minecraft:copper_ingot", "minecraft:copper_block"),
    /** Gold — warm yellow. */
    GOLD(0xFCEE4B, 1.65f, 3, 0.80f, 1.45f, 1.50d, 1.65d, 1, 3, 0.68f, 1.40f, false,
            "minecraft:gold_ingot", "minecraft:gold_block"),
    /** Iron — the base tone. */
    IRON(0xE8E8E8, 1.00f, 2, 1.00f, 1.00f, 1.15d, 1.10d, 1, 3, 1.00f, 1.00f, false,
            "minecraft:iron_ingot", "minecraft:iron_block"),
    /** Steel — cold grey; the fallback kind. */
    STEEL(0xB9C0C7, 1.10f, 0, 1.00f, 1.00f, 1.30d, 1.35d, 1, 3, 1.00f, 1.00f, false,
            "minecraft:iron_ingot", "minecraft:iron_block"),
    /** Netherite — dark purple sheen. */
    NETHERITE(0x6B5A63, 0.70f, 4, 1.50f, 1.10f, 1.85d, 0.95d, -1, 4, 1.24f, 1.30f, false,
            "minecraft:netherite_ingot", "minecraft:netherite_block"),
    /** Adamantium — pale teal-grey, rendered with the glint. */
    ADAMANTIUM(0x9FBCCC, 0.88f, 5, 1.90f, 1.20f, 2.15d, 1.40d, 1, 5, 1.30f, 1.45f, true,
            "awakened:adamantium_ingot", "reawakening:adamantium_block");

    /** Packed 0xRRGGBB tint. */
    public final int tint;
    /** Pitch multiplier layered over every move's sound. */
    public final float pitch;
    /** Ordering rank of this metal. */
    public final int rank;

    // ---- tuning the field reads when it fires for this metal -------------
    /** Damage multiplier. */
    public final float damage;
    /** Velocity multiplier. */
    public final float velocity;
    // ---- orbit ------------------------------------------------------------
    /** Base orbit radius in blocks. */
    public final double ringRadius;
    /** Base orbit height in blocks. */
    public final double ringHeight;
    /** Ring spin direction: +1 one way, -1 the other. */
    public final int ringSpin;
    // ---- the rail spike of this metal --------------------------------------
    /** Spike length in blocks. */
    public final int spikeBlocks;
    /** Collision girth of the spike, in blocks. */
    public final float spikeWidth;
    /** Collision length of the spike, in blocks. */
    public final float spikeLength;
    /** Whether this metal renders with the enchantment glint. */
    public final boolean glint;

    /**
     * Both ids are parsed while the enum initialises, so a malformed id string fails the whole
     * enum.
     */
    private final ResourceLocation ingotId;
    private final ResourceLocation blockId;
    // Resolved lazily on first use and cached.
    private Item ingotCache;
    /**
     * The fallback to iron is cached as well, so a missing id is looked up only once.
     */
    private Block blockCache;

    /**
     * Arguments are positional in the order the constants list them. Swapping two values of the
     * same type still compiles.
     */
    MetalKind(int tint, float pitch, int rank, float damage, float velocity,
              double ringRadius, double ringHeight, int ringSpin,
              int spikeBlocks, float spikeWidth, float spikeLength, boolean glint,
              String ingotId, String blockId) {
        this.tint = tint;
        this.pitch = pitch;
        this.rank = rank;
        this.damage = damage;
        this.velocity = velocity;
        this.ringRadius = ringRadius;
        this.ringHeight = ringHeight;
        this.ringSpin = ringSpin;
        this.spikeBlocks = spikeBlocks;
        this.spikeWidth = spikeWidth;
        this.spikeLength = spikeLength;
        this.glint = glint;
        this.ingotId = ResourceLocation.parse(ingotId);
        this.blockId = ResourceLocation.parse(blockId);
    }

    /** The ingot this metal takes physical form as; iron if it is not registered. */
    public Item ingot() {
        if (ingotCache == null) {
            Item resolved = BuiltInRegistries.ITEM.get(ingotId);
            // A missing id can come back as air rather than null, so both cases fall back to iron.
            ingotCache = (resolved == null || resolved == Items.AIR)
                    ? Items.IRON_INGOT : resolved;
        }
        return ingotCache;
    }

    /** The block shown while this metal floats; iron if it is not registered. */
    public Block block() {
        if (blockCache == null) {
            Block resolved = BuiltInRegistries.BLOCK.get(blockId);
            blockCache = (resolved == null || resolved == Blocks.AIR)
                    ? Blocks.IRON_BLOCK : resolved;
        }
        return blockCache;
    }

    /** Impact chime: the place sound of this metal's block. */
    public SoundEvent chime() {
        // This goes through block(), so an unregistered block sounds like iron.
        return block().defaultBlockState().getSoundType().getPlaceSound();
    }

    /** Decodes a synced ordinal, defaulting to steel on anything unexpected. */
    public static MetalKind byOrdinal(int ordinal) {
        MetalKind[] values = MetalKind.values();
        // Example: -1 or 6 (past ADAMANTIUM) decode to STEEL.
        return (ordinal >= 0 && ordinal < values.length) ? values[ordinal] : STEEL;
    }

    /**
     * The notable metal an item's registry path names, or {@code null} for
     * anything that is not one we tune and tint.
     */
    public static MetalKind ofItem(ItemStack stack) {
        // Unlike MetalAmmo.ingotKind, this accepts any item form of a metal, including blocks and
        // nuggets.
        if (stack.isEmpty()) return null;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return id == null ? null : byPathOrNull(id.getPath());
    }

    /** Classifies a block state by its registry path, falling back to steel. */
    public static MetalKind of(BlockState state) {
        Block block = state.getBlock();
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        // An unkeyed block reads as steel, never null.
        if (id == null) return STEEL;
        return byPath(id.getPath());
    }

    private static MetalKind byPath(String p) {
        MetalKind kind = byPathOrNull(p);
        return kind != null ? kind : STEEL;
    }

    /**
     * Maps a registry path to a notable metal, or {@code null} when it names none.
     * Path-keyed: ore, ingot, block, plate, machine and anvil of one metal all read
     * the same. Adamantium is checked first, then netherite, then the other metals.
     */
    static MetalKind byPathOrNull(String p) {
        // Order decides paths that name two things. "golden_rail" reads GOLD before the rail rule
        // is reached.
        if (p.contains("adamantium")) return ADAMANTIUM;
        if (p.contains("netherite") || p.contains("ancient_debris")) return NETHERITE;
        if (p.contains("copper")) return COPPER;
        if (p.contains("gold")) return GOLD;
        // "steel" maps to IRON, so path lookups never return STEEL; it comes only from fallbacks.
        if (p.contains("iron") || p.contains("steel")) return IRON;
        // Blocks that do not name their metal but are iron.
        if (p.contains("anvil") || p.contains("hopper") || p.contains("cauldron")
                || p.contains("rail") || p.contains("chain") || p.contains("bars")
                || p.contains("lightning_rod")) {
            return IRON;
        }
        return null;
    }
}
