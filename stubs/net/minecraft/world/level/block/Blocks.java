// Stand-in for Minecraft 1.21.1: Blocks, written from how reAwakening calls it.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

/** The vanilla blocks the mod names (plus fire), registered in BuiltInRegistries.BLOCK as minecraft:<name>. */
public final class Blocks {
    /**
     * Registers each listed block under minecraft:<name> as the class loads. Many are a plain
     * Block or BaseEntityBlock here where Minecraft uses a dedicated class (fences, torches,
     * rails, doors, anvils, cauldrons, hopper, blast furnace and others), so they lack those
     * classes' properties and behaviour.
     */
    private Blocks() {}

    public static final Block AIR = register("air", new Block(Properties.of().air().noCollission().replaceable().sound(SoundType.EMPTY)));
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5F, 6F).requiresCorrectToolForDrops()));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of().strength(2F, 6F).requiresCorrectToolForDrops()));
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5F).sound(SoundType.GRAVEL)));
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(Properties.of().strength(0.5F).sound(SoundType.GRAVEL)));
    public static final Block PODZOL = register("podzol", new Block(Properties.of().strength(0.5F).sound(SoundType.GRAVEL)));
    /**
     * This is a plain Block; Minecraft's GrassBlock also has a snowy property and spreads by
     * random ticks.
     */
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().strength(0.6F).sound(SoundType.GRASS)));
    public static final Block FARMLAND = register("farmland", new Block(Properties.of().strength(0.6F).sound(SoundType.GRAVEL).noOcclusion()));
    public static final Block DIRT_PATH = register("dirt_path", new Block(Properties.of().strength(0.65F).sound(SoundType.GRASS).noOcclusion()));
    public static final Block SAND = register("sand", new Block(Properties.of().strength(0.5F).sound(SoundType.SAND)));
    public static final Block SANDSTONE = register("sandstone", new Block(Properties.of().strength(0.8F).requiresCorrectToolForDrops()));
    public static final Block RED_SANDSTONE = register("red_sandstone", new Block(Properties.of().strength(0.8F).requiresCorrectToolForDrops()));
    public static final Block GRAVEL = register("gravel", new Block(Properties.of().strength(0.6F).sound(SoundType.GRAVEL)));
    public static final Block CLAY = register("clay", new Block(Properties.of().strength(0.6F).sound(SoundType.GRAVEL)));
    public static final Block END_STONE = register("end_stone", new Block(Properties.of().strength(3F, 9F).requiresCorrectToolForDrops()));
    public static final Block CALCITE = register("calcite", new Block(Properties.of().strength(0.75F).requiresCorrectToolForDrops()));
    public static final Block SMOOTH_BASALT = register("smooth_basalt", new Block(Properties.of().strength(1.25F, 4.2F).requiresCorrectToolForDrops()));
    /**
     * There is no slipperiness and no random ticking here, unlike Minecraft's ice, which has
     * friction 0.98 and melts.
     */
    public static final Block ICE = register("ice", new Block(Properties.of().strength(0.5F).sound(SoundType.GLASS)));
    public static final Block PACKED_ICE = register("packed_ice", new Block(Properties.of().strength(0.5F).sound(SoundType.GLASS)));
    public static final Block SNOW_BLOCK = register("snow_block", new Block(Properties.of().strength(0.2F).sound(SoundType.SNOW).requiresCorrectToolForDrops()));
    public static final Block AMETHYST_BLOCK = register("amethyst_block", new Block(Properties.of().strength(1.5F).sound(SoundType.AMETHYST).requiresCorrectToolForDrops()));
    public static final Block BUDDING_AMETHYST = register("budding_amethyst", new Block(Properties.of().strength(1.5F).sound(SoundType.AMETHYST).requiresCorrectToolForDrops()));
    public static final Block GLOWSTONE = register("glowstone", new Block(Properties.of().strength(0.3F).sound(SoundType.GLASS).lightLevel(s -> 15)));
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", new Block(Properties.of().strength(50F, 1200F).requiresCorrectToolForDrops().lightLevel(s -> 10)));
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", new Block(Properties.of().strength(30F, 1200F).requiresCorrectToolForDrops()));
    public static final Block NETHERITE_BLOCK = register("netherite_block", new Block(Properties.of().strength(50F, 1200F).sound(SoundType.METAL).requiresCorrectToolForDrops()));
    public static final Block DIAMOND_ORE = register("diamond_ore", new Block(Properties.of().strength(3F, 3F).requiresCorrectToolForDrops()));
    public static final Block IRON_ORE = register("iron_ore", new Block(Properties.of().strength(3F, 3F).requiresCorrectToolForDrops()));
    public static final Block RAW_IRON_BLOCK = register("raw_iron_block", new Block(Properties.of().strength(5F, 6F).requiresCorrectToolForDrops()));
    public static final Block RAW_COPPER_BLOCK = register("raw_copper_block", new Block(Properties.of().strength(5F, 6F).requiresCorrectToolForDrops()));
    public static final Block RAW_GOLD_BLOCK = register("raw_gold_block", new Block(Properties.of().strength(5F, 6F).requiresCorrectToolForDrops()));
    public static final Block IRON_BLOCK = register("iron_block", new Block(Properties.of().strength(5F, 6F).sound(SoundType.METAL).requiresCorrectToolForDrops()));
    public static final Block GOLD_BLOCK = register("gold_block", new Block(Properties.of().strength(3F, 6F).sound(SoundType.METAL).requiresCorrectToolForDrops()));
    public static final Block COPPER_BLOCK = register("copper_block", new Block(Properties.of().strength(3F, 6F).sound(SoundType.METAL).requiresCorrectToolForDrops()));
    public static final Block BLACK_CONCRETE_POWDER = register("black_concrete_powder", new Block(Properties.of().strength(0.5F).sound(SoundType.SAND)));
    public static final RotatedPillarBlock HAY_BLOCK = register("hay_block", new RotatedPillarBlock(Properties.of().strength(0.5F).sound(SoundType.GRASS)));
    public static final RotatedPillarBlock BONE_BLOCK = register("bone_block", new RotatedPillarBlock(Properties.of().strength(2F).requiresCorrectToolForDrops()));
    public static final Block WHITE_WOOL = register("white_wool", new Block(Properties.of().strength(0.8F).sound(SoundType.WOOL)));
    public static final Block GRAY_WOOL = register("gray_wool", new Block(Properties.of().strength(0.8F).sound(SoundType.WOOL)));
    public static final Block RED_CARPET = register("red_carpet", new Block(Properties.of().strength(0.1F).sound(SoundType.WOOL).noOcclusion()));
    public static final Block BLACK_CARPET = register("black_carpet", new Block(Properties.of().strength(0.1F).sound(SoundType.WOOL).noOcclusion()));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.of().strength(2F, 3F).sound(SoundType.WOOD)));
    public static final Block SPRUCE_PLANKS = register("spruce_planks", new Block(Properties.of().strength(2F, 3F).sound(SoundType.WOOD)));
    public static final Block DARK_OAK_PLANKS = register("dark_oak_planks", new Block(Properties.of().strength(2F, 3F).sound(SoundType.WOOD)));
    public static final SlabBlock OAK_SLAB = register("oak_slab", new SlabBlock(Properties.of().strength(2F, 3F).sound(SoundType.WOOD).noOcclusion()));
    public static final SlabBlock SPRUCE_SLAB = register("spruce_slab", new SlabBlock(Properties.of().strength(2F, 3F).sound(SoundType.WOOD).noOcclusion()));
    public static final SlabBlock DARK_OAK_SLAB = register("dark_oak_slab", new SlabBlock(Properties.of().strength(2F, 3F).sound(SoundType.WOOD).noOcclusion()));
    public static final StairBlock OAK_STAIRS = register("oak_stairs", new StairBlock(OAK_PLANKS.defaultBlockState(), Properties.ofFullCopy(OAK_PLANKS).noOcclusion()));
    public static final StairBlock SPRUCE_STAIRS = register("spruce_stairs", new StairBlock(SPRUCE_PLANKS.defaultBlockState(), Properties.ofFullCopy(SPRUCE_PLANKS).noOcclusion()));
    public static final StairBlock DARK_OAK_STAIRS = register("dark_oak_stairs", new StairBlock(DARK_OAK_PLANKS.defaultBlockState(), Properties.ofFullCopy(DARK_OAK_PLANKS).noOcclusion()));
    public static final Block OAK_FENCE = register("oak_fence", new Block(Properties.of().strength(2F, 3F).sound(SoundType.WOOD).noOcclusion()));
    public static final Block SPRUCE_FENCE = register("spruce_fence", new Block(Properties.of().strength(2F, 3F).sound(SoundType.WOOD).noOcclusion()));
    public static final Block DARK_OAK_FENCE = register("dark_oak_fence", new Block(Properties.of().strength(2F, 3F).sound(SoundType.WOOD).noOcclusion()));
    public static final RotatedPillarBlock STRIPPED_OAK_LOG = register("stripped_oak_log", new RotatedPillarBlock(Properties.of().strength(2F).sound(SoundType.WOOD)));
    public static final RotatedPillarBlock STRIPPED_SPRUCE_LOG = register("stripped_spruce_log", new RotatedPillarBlock(Properties.of().strength(2F).sound(SoundType.WOOD)));
    public static final RotatedPillarBlock STRIPPED_DARK_OAK_LOG = register("stripped_dark_oak_log", new RotatedPillarBlock(Properties.of().strength(2F).sound(SoundType.WOOD)));
    /**
     * In Minecraft this is a TorchBlock; here it is a plain Block, so nothing checks the block it
     * stands on.
     */
    public static final Block TORCH = register("torch", new Block(Properties.of().noCollission().instabreak().sound(SoundType.WOOD).lightLevel(s -> 14)));
    public static final Block SOUL_TORCH = register("soul_torch", new Block(Properties.of().noCollission().instabreak().sound(SoundType.WOOD).lightLevel(s -> 10)));
    public static final LanternBlock LANTERN = register("lantern", new LanternBlock(Properties.of().strength(3.5F).sound(SoundType.LANTERN).noOcclusion().requiresCorrectToolForDrops().lightLevel(s -> 15)));
    public static final Block CHAIN = register("chain", new Block(Properties.of().strength(5F, 6F).sound(SoundType.CHAIN).noOcclusion().requiresCorrectToolForDrops()));
    /**
     * These are plain Blocks here, with no shape or powered property as Minecraft's rail classes
     * have.
     */
    public static final Block RAIL = register("rail", new Block(Properties.of().noCollission().strength(0.7F).sound(SoundType.METAL)));
    public static final Block POWERED_RAIL = register("powered_rail", new Block(Properties.of().noCollission().strength(0.7F).sound(SoundType.METAL)));
    public static final Block DETECTOR_RAIL = register("detector_rail", new Block(Properties.of().noCollission().strength(0.7F).sound(SoundType.METAL)));
    public static final Block ACTIVATOR_RAIL = register("activator_rail", new Block(Properties.of().noCollission().strength(0.7F).sound(SoundType.METAL)));
    public static final Block COBWEB = register("cobweb", new Block(Properties.of().noCollission().strength(4F).requiresCorrectToolForDrops()));
    public static final Block IRON_BARS = register("iron_bars", new Block(Properties.of().strength(5F, 6F).sound(SoundType.METAL).noOcclusion().requiresCorrectToolForDrops()));
    /**
     * This is a plain Block, so it has no half, facing or open property as Minecraft's DoorBlock
     * has.
     */
    public static final Block IRON_DOOR = register("iron_door", new Block(Properties.of().strength(5F).sound(SoundType.METAL).noOcclusion().requiresCorrectToolForDrops()));
    public static final Block IRON_TRAPDOOR = register("iron_trapdoor", new Block(Properties.of().strength(5F).sound(SoundType.METAL).noOcclusion().requiresCorrectToolForDrops()));
    public static final Block LIGHTNING_ROD = register("lightning_rod", new Block(Properties.of().strength(3F, 6F).sound(SoundType.METAL).noOcclusion().requiresCorrectToolForDrops()));
    /**
     * These are plain Blocks here; Minecraft's anvils face a direction and fall like sand.
     */
    public static final Block ANVIL = register("anvil", new Block(Properties.of().strength(5F, 1200F).sound(SoundType.ANVIL).noOcclusion().requiresCorrectToolForDrops()));
    public static final Block CHIPPED_ANVIL = register("chipped_anvil", new Block(Properties.of().strength(5F, 1200F).sound(SoundType.ANVIL).noOcclusion().requiresCorrectToolForDrops()));
    public static final Block DAMAGED_ANVIL = register("damaged_anvil", new Block(Properties.of().strength(5F, 1200F).sound(SoundType.ANVIL).noOcclusion().requiresCorrectToolForDrops()));
    /**
     * These are plain Blocks; the water and powder snow cauldrons have no LEVEL property, unlike
     * Minecraft's LayeredCauldronBlock.
     */
    public static final Block CAULDRON = register("cauldron", new Block(Properties.of().strength(2F).noOcclusion().requiresCorrectToolForDrops()));
    public static final Block WATER_CAULDRON = register("water_cauldron", new Block(Properties.of().strength(2F).noOcclusion().requiresCorrectToolForDrops()));
    public static final Block LAVA_CAULDRON = register("lava_cauldron", new Block(Properties.of().strength(2F).noOcclusion().requiresCorrectToolForDrops().lightLevel(s -> 15)));
    public static final Block POWDER_SNOW_CAULDRON = register("powder_snow_cauldron", new Block(Properties.of().strength(2F).noOcclusion().requiresCorrectToolForDrops()));
    public static final ChestBlock CHEST = register("chest", new ChestBlock(Properties.of().strength(2.5F).sound(SoundType.WOOD).noOcclusion()));
    public static final BarrelBlock BARREL = register("barrel", new BarrelBlock(Properties.of().strength(2.5F).sound(SoundType.WOOD)));
    /**
     * Its block entity is a bare BlockEntity from BaseEntityBlock, where Minecraft's HopperBlock
     * makes a HopperBlockEntity.
     */
    public static final BaseEntityBlock HOPPER = register("hopper", new BaseEntityBlock(Properties.of().strength(3F, 4.8F).sound(SoundType.METAL).noOcclusion().requiresCorrectToolForDrops()));
    /**
     * It gives no light here, where Minecraft's blast furnace gives 13 while lit.
     */
    public static final BaseEntityBlock BLAST_FURNACE = register("blast_furnace", new BaseEntityBlock(Properties.of().strength(3.5F).requiresCorrectToolForDrops()));
    public static final BaseEntityBlock BREWING_STAND = register("brewing_stand", new BaseEntityBlock(Properties.of().strength(0.5F).noOcclusion().requiresCorrectToolForDrops().lightLevel(s -> 1)));
    public static final BaseEntityBlock LECTERN = register("lectern", new BaseEntityBlock(Properties.of().strength(2.5F).sound(SoundType.WOOD).noOcclusion()));
    /**
     * Light is 15 in every state here; Minecraft's campfire gives 15 only while lit.
     */
    public static final BaseEntityBlock CAMPFIRE = register("campfire", new BaseEntityBlock(Properties.of().strength(2F).sound(SoundType.WOOD).noOcclusion().lightLevel(s -> 15)));
    public static final BaseEntityBlock BELL = register("bell", new BaseEntityBlock(Properties.of().strength(5F).sound(SoundType.ANVIL).noOcclusion().requiresCorrectToolForDrops()));
    /**
     * Minecraft registers FIRE as a FireBlock, a subclass of BaseFireBlock; here it is a bare
     * BaseFireBlock.
     */
    public static final BaseFireBlock FIRE = register("fire", new BaseFireBlock(Properties.of().noCollission().replaceable().instabreak().sound(SoundType.WOOL).lightLevel(s -> 15)));

    private static <T extends Block> T register(String id, T block) {
        Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), block);
        return block;
    }
}
