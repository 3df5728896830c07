package dev.taltenex.reawakening.magnokinesis;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * How much metal a block carries, from 0 to 1: a table of vanilla blocks first, otherwise a guess
 * from the block id's path (material name times form). Results are cached per block.
 */
public final class MetalValue {

	/** Block → metal value from 0 (not metal) up to 1. */
	private static final Map<Block, Float> CACHE = new ConcurrentHashMap<>();

	private MetalValue() {}

	/**
	 * Whether the block's id path names an ore: contains {@code _ore}, starts with {@code ore_},
	 * or contains {@code ancient_debris}.
	 */
	public static boolean isOre(BlockState state) {
		ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
		if (id == null) return false;
		String path = id.getPath();
		return path.contains("_ore") || path.startsWith("ore_") || path.contains("ancient_debris");
	}

	/** Metal value of one block — the vanilla table, else the path-based guess. */
	public static float of(BlockState state) {
		// Air returns before the cache, so it never takes an entry.
		if (state.isAir()) return 0f;
		// The cache is keyed by Block, not by state, so every state of a block shares one value.
		return CACHE.computeIfAbsent(state.getBlock(), MetalValue::compute);
	}

	private static float compute(Block block) {
		float vanilla = vanilla(block);
		// A zero from the table falls through to the name guess.
		if (vanilla > 0f) return vanilla;
		ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
		if (id == null) return 0f;
		return byPath(id.getPath());
	}

	/** Fixed values for known vanilla blocks, tested before the path. */
	private static float vanilla(Block block) {
		if (block == Blocks.NETHERITE_BLOCK) return 1.0f;
		if (block == Blocks.IRON_BLOCK || block == Blocks.ANVIL || block == Blocks.CHIPPED_ANVIL
				|| block == Blocks.DAMAGED_ANVIL) return 1.0f;
		if (block == Blocks.GOLD_BLOCK) return 0.75f;
		if (block == Blocks.COPPER_BLOCK) return 0.65f;
		if (block == Blocks.RAW_IRON_BLOCK) return 0.8f;
		if (block == Blocks.RAW_GOLD_BLOCK) return 0.6f;
		if (block == Blocks.RAW_COPPER_BLOCK) return 0.55f;
		if (block == Blocks.HOPPER) return 0.6f;
		if (block == Blocks.BLAST_FURNACE) return 0.5f;
		if (block == Blocks.CAULDRON || block == Blocks.WATER_CAULDRON
				|| block == Blocks.LAVA_CAULDRON || block == Blocks.POWDER_SNOW_CAULDRON) return 0.5f;
		if (block == Blocks.IRON_DOOR || block == Blocks.IRON_TRAPDOOR) return 0.4f;
		if (block == Blocks.LIGHTNING_ROD) return 0.4f;
		if (block == Blocks.IRON_BARS) return 0.35f;
		if (block == Blocks.CHAIN) return 0.3f;
		if (block == Blocks.RAIL || block == Blocks.POWERED_RAIL
				|| block == Blocks.DETECTOR_RAIL || block == Blocks.ACTIVATOR_RAIL) return 0.3f;
		return 0f;
	}

	/** A block must name a known metal; its value is then scaled by its form. */
	private static float byPath(String path) {
		float material = material(path);
		if (material <= 0f) return 0f;
		// For example, "iron_ore" gives 0.9 × 0.55 = 0.495, and "copper_grate" gives 0.65 × 0.35 ≈
		// 0.23.
		return material * form(path);
	}

	/** Which metal the name contains, and how dense it counts. */
	public static float material(String path) {
		// The first match wins, so a name holding both "gold" and "copper" counts as gold.
		if (path.contains("netherite")) return 1.0f;
		if (path.contains("adamantium")) return 1.0f;
		if (path.contains("steel")) return 0.95f;
		if (path.contains("iron")) return 0.9f;
		if (path.contains("gold")) return 0.75f;
		if (path.contains("brass") || path.contains("bronze")) return 0.7f;
		if (path.contains("copper")) return 0.65f;
		if (path.contains("silver") || path.contains("nickel") || path.contains("lead")
				|| hasWord(path, "tin") || path.contains("zinc") || path.contains("aluminum")
				|| path.contains("aluminium") || path.contains("titanium") || path.contains("tungsten")
				|| path.contains("osmium")) return 0.6f;
		return 0f;
	}

	/** Whether one of the path's underscore- or slash-separated parts equals the word. */
	private static boolean hasWord(String path, String word) {
		for (String part : path.split("[_/]")) {
			if (part.equals(word)) return true;
		}
		return false;
	}

	/** Scale for the block's shape: ores, raw blocks and thin parts count for less than solid metal. */
	private static float form(String path) {
		// Ores are tested first, so "raw_iron_ore" counts as an ore at 0.55.
		if (path.contains("_ore") || path.startsWith("ore_")) return 0.55f;   // ores
		if (path.contains("raw_")) return 0.8f;
		if (path.contains("bars") || path.contains("grate") || path.contains("chain")
				|| path.contains("rail") || path.contains("fence") || path.contains("pane")) return 0.35f;
		if (path.contains("door") || path.contains("ladder") || path.contains("plate")) return 0.45f;
		return 1.0f;   // anything else: full metal form
	}
}
