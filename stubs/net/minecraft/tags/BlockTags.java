// Stand-in for Minecraft 1.21.1: BlockTags, written from how reAwakening calls it.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;

/**
 * Declares vanilla block tags whose members are written in code and merged with any matching tag
 * files on the classpath; in Minecraft these tags hold no members in code and are filled only from
 * loaded data.
 */
public final class BlockTags {
    public static final TagKey<Block> LOGS = TagKey.vanilla(Registries.BLOCK, "logs",
            "oak_log", "oak_wood", "stripped_oak_log", "stripped_oak_wood", "spruce_log", "spruce_wood",
            "stripped_spruce_log", "stripped_spruce_wood", "birch_log", "birch_wood", "stripped_birch_log",
            "stripped_birch_wood", "jungle_log", "jungle_wood", "stripped_jungle_log", "stripped_jungle_wood",
            "acacia_log", "acacia_wood", "stripped_acacia_log", "stripped_acacia_wood", "dark_oak_log",
            "dark_oak_wood", "stripped_dark_oak_log", "stripped_dark_oak_wood", "mangrove_log",
            "mangrove_wood", "stripped_mangrove_log", "stripped_mangrove_wood", "cherry_log", "cherry_wood",
            "stripped_cherry_log", "stripped_cherry_wood", "crimson_stem", "crimson_hyphae",
            "stripped_crimson_stem", "stripped_crimson_hyphae", "warped_stem", "warped_hyphae",
            "stripped_warped_stem", "stripped_warped_hyphae");
    public static final TagKey<Block> LEAVES = TagKey.vanilla(Registries.BLOCK, "leaves",
            "oak_leaves", "spruce_leaves", "birch_leaves", "jungle_leaves", "acacia_leaves", "dark_oak_leaves",
            "mangrove_leaves", "cherry_leaves", "azalea_leaves", "flowering_azalea_leaves");
    public static final TagKey<Block> PLANKS = TagKey.vanilla(Registries.BLOCK, "planks",
            "oak_planks", "spruce_planks", "birch_planks", "jungle_planks", "acacia_planks", "dark_oak_planks",
            "mangrove_planks", "cherry_planks", "crimson_planks", "warped_planks", "bamboo_planks");
    public static final TagKey<Block> WOOL = TagKey.vanilla(Registries.BLOCK, "wool",
            "white_wool", "orange_wool", "magenta_wool", "light_blue_wool", "yellow_wool", "lime_wool",
            "pink_wool", "gray_wool", "light_gray_wool", "cyan_wool", "purple_wool", "blue_wool", "brown_wool",
            "green_wool", "red_wool", "black_wool");
    public static final TagKey<Block> DIRT = TagKey.vanilla(Registries.BLOCK, "dirt",
            "dirt", "grass_block", "podzol", "coarse_dirt", "mycelium", "rooted_dirt", "moss_block", "mud",
            "muddy_mangrove_roots");
    public static final TagKey<Block> SAND = TagKey.vanilla(Registries.BLOCK, "sand",
            "sand", "red_sand", "suspicious_sand");
    public static final TagKey<Block> TERRACOTTA = TagKey.vanilla(Registries.BLOCK, "terracotta",
            "terracotta", "white_terracotta", "orange_terracotta", "magenta_terracotta",
            "light_blue_terracotta", "yellow_terracotta", "lime_terracotta", "pink_terracotta",
            "gray_terracotta", "light_gray_terracotta", "cyan_terracotta", "purple_terracotta",
            "blue_terracotta", "brown_terracotta", "green_terracotta", "red_terracotta", "black_terracotta");
    public static final TagKey<Block> BASE_STONE_OVERWORLD = TagKey.vanilla(Registries.BLOCK, "base_stone_overworld",
            "stone", "granite", "diorite", "andesite", "tuff", "deepslate");
    public static final TagKey<Block> BASE_STONE_NETHER = TagKey.vanilla(Registries.BLOCK, "base_stone_nether",
            "netherrack", "basalt", "blackstone");
    public static final TagKey<Block> FENCES = TagKey.vanilla(Registries.BLOCK, "fences",
            "oak_fence", "spruce_fence", "birch_fence", "jungle_fence", "acacia_fence", "dark_oak_fence",
            "mangrove_fence", "cherry_fence", "crimson_fence", "warped_fence", "bamboo_fence",
            "nether_brick_fence");
    /**
     * This tag lists fewer slabs than Minecraft's, which also holds ones such as purpur_slab and
     * prismarine_slab; those test false here unless a classpath tag file adds them.
     */
    public static final TagKey<Block> SLABS = TagKey.vanilla(Registries.BLOCK, "slabs",
            "oak_slab", "spruce_slab", "birch_slab", "jungle_slab", "acacia_slab", "dark_oak_slab",
            "mangrove_slab", "cherry_slab", "crimson_slab", "warped_slab", "bamboo_slab", "stone_slab",
            "smooth_stone_slab", "cobblestone_slab", "stone_brick_slab", "sandstone_slab", "brick_slab",
            "nether_brick_slab", "quartz_slab", "deepslate_brick_slab", "cobbled_deepslate_slab",
            "blackstone_slab");
    /**
     * Fewer stairs than Minecraft's tag, which also holds ones such as purpur_stairs; such blocks
     * test false here unless a tag file adds them.
     */
    public static final TagKey<Block> STAIRS = TagKey.vanilla(Registries.BLOCK, "stairs",
            "oak_stairs", "spruce_stairs", "birch_stairs", "jungle_stairs", "acacia_stairs", "dark_oak_stairs",
            "mangrove_stairs", "cherry_stairs", "crimson_stairs", "warped_stairs", "bamboo_stairs",
            "stone_stairs", "cobblestone_stairs", "stone_brick_stairs", "sandstone_stairs", "brick_stairs",
            "nether_brick_stairs", "quartz_stairs", "deepslate_brick_stairs", "cobbled_deepslate_stairs",
            "blackstone_stairs");
    public static final TagKey<Block> SNOW = TagKey.vanilla(Registries.BLOCK, "snow",
            "snow", "snow_block", "powder_snow");
    public static final TagKey<Block> WITHER_IMMUNE = TagKey.vanilla(Registries.BLOCK, "wither_immune",
            "barrier", "bedrock", "end_portal", "end_portal_frame", "end_gateway", "command_block",
            "repeating_command_block", "chain_command_block", "structure_block", "jigsaw", "moving_piston",
            "light", "reinforced_deepslate");
    public static final TagKey<Block> DRAGON_IMMUNE = TagKey.vanilla(Registries.BLOCK, "dragon_immune",
            "barrier", "bedrock", "end_portal", "end_portal_frame", "end_gateway", "command_block",
            "repeating_command_block", "chain_command_block", "structure_block", "jigsaw", "moving_piston",
            "light", "reinforced_deepslate", "obsidian", "crying_obsidian", "end_stone", "iron_bars",
            "respawn_anchor");

    private BlockTags() {}
}
