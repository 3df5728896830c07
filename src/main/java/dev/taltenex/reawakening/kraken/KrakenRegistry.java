/*
 * Declares the four deferred registers of the "reawakening" namespace: one for data components,
 * one for items, one for recipe serializers and one for entity types. It then fills them with the
 * chip tier component, the harness, five tiered control chips, four crafting parts, the chip
 * upgrade serializer and the thrown block entity. register attaches every register to the mod bus,
 * and a holder's get only resolves after that. It also adds a creative tab listener that places
 * the items in the combat and ingredients tabs.
 */
package dev.taltenex.reawakening.kraken;

import com.mojang.serialization.Codec;

import dev.taltenex.reawakening.kraken.item.ChipUpgradeRecipe;
import dev.taltenex.reawakening.kraken.item.ControlChipItem;
import dev.taltenex.reawakening.kraken.item.KrakenHarnessItem;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers the harness, its chips and parts, the chip upgrade recipe and the thrown block entity.
 */
public final class KrakenRegistry {

    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents("reawakening");
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("reawakening");
    public static final DeferredRegister<RecipeSerializer<?>> RECIPES =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "reawakening");
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "reawakening");

    private KrakenRegistry() {}

    /**
     * Which tier of chip is installed, 1 to 5.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> CHIP_TIER =
            COMPONENTS.registerComponentType("chip_tier", builder -> builder
                    .persistent(Codec.intRange(1, 5))
                    .networkSynchronized(ByteBufCodecs.VAR_INT));

    /**
     * One per stack; KrakenGear looks for this exact item in the curios slot.
     */
    public static final DeferredItem<KrakenHarnessItem> KRAKEN_HARNESS =
            ITEMS.register("kraken_harness", () -> new KrakenHarnessItem(
                    new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));

    /**
     * Each chip item is bound to one KrakenTier constant. Its registry name must line up with the
     * "item.reawakening.<tier name>_control_chip" key the progress card builds.
     */
    public static final DeferredItem<ControlChipItem> IRON_CONTROL_CHIP =
            ITEMS.register("iron_control_chip",
                    () -> new ControlChipItem(KrakenTier.IRON, new Item.Properties()));

    public static final DeferredItem<ControlChipItem> GOLD_CONTROL_CHIP =
            ITEMS.register("gold_control_chip",
                    () -> new ControlChipItem(KrakenTier.GOLD, new Item.Properties().rarity(Rarity.UNCOMMON)));

    public static final DeferredItem<ControlChipItem> EMERALD_CONTROL_CHIP =
            ITEMS.register("emerald_control_chip",
                    () -> new ControlChipItem(KrakenTier.EMERALD, new Item.Properties().rarity(Rarity.UNCOMMON)));

    public static final DeferredItem<ControlChipItem> DIAMOND_CONTROL_CHIP =
            ITEMS.register("diamond_control_chip",
                    () -> new ControlChipItem(KrakenTier.DIAMOND, new Item.Properties().rarity(Rarity.RARE)));

    /**
     * The top chip is also fire resistant, so it survives fire and lava as an item.
     */
    public static final DeferredItem<ControlChipItem> NETHERITE_CONTROL_CHIP =
            ITEMS.register("netherite_control_chip",
                    () -> new ControlChipItem(KrakenTier.NETHERITE, new Item.Properties().rarity(Rarity.RARE).fireResistant()));

    /**
     * Plain crafting parts with no behavior of their own.
     */
    public static final DeferredItem<Item> CIRCUIT_BOARD =
            ITEMS.register("circuit_board", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> IRON_CLAW =
            ITEMS.register("iron_claw", () -> new Item(new Item.Properties()));

    /**
     * Tentacles stack to 16 and the pack to 1, unlike the default stack size of the other parts.
     */
    public static final DeferredItem<Item> KRAKEN_TENTACLE =
            ITEMS.register("kraken_tentacle", () -> new Item(new Item.Properties().stacksTo(16)));
    public static final DeferredItem<Item> KRAKEN_PACK =
            ITEMS.register("kraken_pack", () -> new Item(new Item.Properties().stacksTo(1)));

    /**
     * SimpleCraftingRecipeSerializer passes the crafting book category to the ChipUpgradeRecipe
     * constructor, so the recipe needs no extra JSON fields.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ChipUpgradeRecipe>> CHIP_UPGRADE =
            RECIPES.register("harness_chip_upgrade",
                    () -> new SimpleCraftingRecipeSerializer<>(ChipUpgradeRecipe::new));

    /**
     * A 0.9-block cube sent to clients within 8 chunks, with position updates every tick so a
     * thrown block's path looks smooth.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ThrownBlockEntity>> THROWN_BLOCK =
            ENTITIES.register("thrown_block",
                    () -> EntityType.Builder.<ThrownBlockEntity>of(ThrownBlockEntity::new, MobCategory.MISC)
                            .sized(0.9F, 0.9F)
                            .clientTrackingRange(8)
                            .updateInterval(1)
                            .build("thrown_block"));

    /**
     * Must run during mod construction. If any of the four registers is not attached, get on its
     * holders fails later.
     */
    public static void register(IEventBus modBus) {
        COMPONENTS.register(modBus);
        ITEMS.register(modBus);
        RECIPES.register(modBus);
        ENTITIES.register(modBus);
        // Adds the creative tab contents through a listener on the same mod bus.
        modBus.addListener(KrakenRegistry::addToTabs);
    }

    /** The harness goes in the combat tab, chips and parts in the ingredients tab. */
    private static void addToTabs(BuildCreativeModeTabContentsEvent event) {
        // Compared with the vanilla tab ids; other tabs are left unchanged.
        ResourceLocation tab = event.getTabKey().location();
        if (tab.equals(ResourceLocation.withDefaultNamespace("combat"))) {
            event.accept(KRAKEN_HARNESS.get());
        } else if (tab.equals(ResourceLocation.withDefaultNamespace("ingredients"))) {
            // The order of these accept calls sets the order in the tab: parts first, then chips
            // from iron to netherite.
            event.accept(CIRCUIT_BOARD.get());
            event.accept(IRON_CLAW.get());
            event.accept(KRAKEN_TENTACLE.get());
            event.accept(KRAKEN_PACK.get());
            event.accept(IRON_CONTROL_CHIP.get());
            event.accept(GOLD_CONTROL_CHIP.get());
            event.accept(EMERALD_CONTROL_CHIP.get());
            event.accept(DIAMOND_CONTROL_CHIP.get());
            event.accept(NETHERITE_CONTROL_CHIP.get());
        }
    }

    static CraftingBookCategory category() {
        // Always the equipment book category.
        return CraftingBookCategory.EQUIPMENT;
    }
}
