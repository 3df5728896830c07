/*
 * Registers vibranium ore and the storage block with their block items, plus raw vibranium and the
 * ingot as plain items, all under the "reawakening" namespace. register must receive the mod event
 * bus so both deferred registers and the creative tab listener are attached. addToTabs then places
 * each item into one of three vanilla tabs, chosen by the tab's key.
 */
package dev.taltenex.reawakening.vibranium;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Vibranium ore and block, their block items, raw vibranium and the ingot,
 * all fire resistant, plus their creative tab entries.
 */
public final class VibraniumRegistry {

    private VibraniumRegistry() {}

    private static final net.neoforged.neoforge.registries.DeferredRegister.Blocks BLOCKS =
            net.neoforged.neoforge.registries.DeferredRegister.createBlocks("reawakening");
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("reawakening");

    /**
     * Copies the ancient debris properties, then sets hardness to 35 and blast resistance to 1500
     * and gives every state light level 4; mining it drops between 6 and 12 experience, chosen
     * uniformly.
     */
    public static final DeferredBlock<Block> ORE = BLOCKS.register("vibranium_ore",
            () -> new DropExperienceBlock(UniformInt.of(6, 12),
                    BlockBehaviour.Properties.ofFullCopy(Blocks.ANCIENT_DEBRIS)
                            .strength(35.0F, 1500.0F).lightLevel(s -> 4)));
    /**
     * Copies the netherite block's properties with hardness 70, blast resistance 3600 and light
     * level 6 in every state.
     */
    public static final DeferredBlock<Block> BLOCK = BLOCKS.register("vibranium_block",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.NETHERITE_BLOCK)
                    .strength(70.0F, 3600.0F).lightLevel(s -> 6)));

    /**
     * Each block item takes its block's registered name, so the ore and block items share the ids
     * of their blocks.
     */
    public static final DeferredItem<BlockItem> ORE_ITEM = ITEMS.registerSimpleBlockItem(ORE,
            new Item.Properties().rarity(Rarity.RARE).fireResistant());
    public static final DeferredItem<BlockItem> BLOCK_ITEM = ITEMS.registerSimpleBlockItem(BLOCK,
            new Item.Properties().rarity(Rarity.EPIC).fireResistant());
    public static final DeferredItem<Item> RAW = ITEMS.registerSimpleItem("raw_vibranium",
            new Item.Properties().rarity(Rarity.RARE).fireResistant());
    public static final DeferredItem<Item> INGOT = ITEMS.registerSimpleItem("vibranium_ingot",
            new Item.Properties().rarity(Rarity.EPIC).fireResistant());

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        bus.addListener(VibraniumRegistry::addToTabs);
    }

    private static void addToTabs(BuildCreativeModeTabContentsEvent event) {
        // Compares the full tab location so only the three named vanilla tabs receive entries; any
        // other tab gets nothing from this listener.
        var tab = event.getTabKey().location();
        if (tab.equals(ResourceLocation.withDefaultNamespace("ingredients"))) {
            event.accept(RAW.get());
            event.accept(INGOT.get());
        } else if (tab.equals(ResourceLocation.withDefaultNamespace("natural_blocks"))) {
            event.accept(ORE_ITEM.get());
        } else if (tab.equals(ResourceLocation.withDefaultNamespace("building_blocks"))) {
            event.accept(BLOCK_ITEM.get());
        }
    }
}
