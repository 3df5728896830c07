/*
 * Registers Doctor Fate's content under the "reawakening" namespace through three deferred
 * registers: the helm's gold armor material, the Helm of Fate item built on it, and four entity
 * types. The suppliers passed to these registers do not run when the class loads. They run only
 * once register(bus) attaches the registers to the mod event bus and the registration events fire.
 * That same call hooks the creative-tab listener, which puts the helm into the vanilla combat tab.
 * Each entity type is built with noSave(), so none of them is written out when its chunk is saved.
 */
package dev.taltenex.reawakening.fate;

import dev.taltenex.reawakening.fate.ankh.AnkhBeamEntity;
import dev.taltenex.reawakening.fate.ankh.AnkhBoltEntity;
import dev.taltenex.reawakening.fate.breath.BreathEntity;
import dev.taltenex.reawakening.fate.glyph.GlyphEntity;
import dev.taltenex.reawakening.fate.helm.HelmOfFateItem;

import java.util.EnumMap;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Doctor Fate's registrations: the Helm of Fate armor material and item, and
 * the power's entities, all registered {@code noSave()}.
 */
public final class FateRegistry {
    /**
     * Holds only static registrations and the wiring method, so it is never instantiated.
     */
    private FateRegistry() {}

    /**
     * Armor material registry; the FATE holder it produces is handed to the helm item's
     * constructor below.
     */
    public static final DeferredRegister<ArmorMaterial> MATERIALS =
            DeferredRegister.create(Registries.ARMOR_MATERIAL, "reawakening");
    /**
     * Item register created through the Items helper, so register returns DeferredItem holders
     * typed to the item class.
     */
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("reawakening");
    /**
     * One entity-type register carries all four Fate entities; each differs only in size, tracking
     * range and sync interval.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "reawakening");

    // ── The helm's gold armor material ──
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> FATE =
            MATERIALS.register("helm_of_fate", () -> new ArmorMaterial(
                    Util.make(new EnumMap<>(ArmorItem.Type.class), map -> {
                        // Defense value per armor slot; an armor item made from this material
                        // reads the entry for its own slot.
                        map.put(ArmorItem.Type.HELMET, 3);
                        map.put(ArmorItem.Type.CHESTPLATE, 8);
                        map.put(ArmorItem.Type.LEGGINGS, 6);
                        map.put(ArmorItem.Type.BOOTS, 3);
                        // BODY is the slot used for body armor worn by animals rather than
                        // players.
                        map.put(ArmorItem.Type.BODY, 11);
                    }),
                    25,
                    SoundEvents.ARMOR_EQUIP_GOLD,
                    () -> Ingredient.of(Items.GOLD_INGOT),
                    List.of(new ArmorMaterial.Layer(
                            ResourceLocation.fromNamespaceAndPath("reawakening", "helm_of_fate"))),
                    3.0f, 0.1f));

    /** The Helm of Fate: one of a kind, fire resistant, epic. */
    public static final DeferredItem<HelmOfFateItem> HELM_OF_FATE = ITEMS.register("helm_of_fate",
            () -> new HelmOfFateItem(FATE,
                    new Item.Properties().stacksTo(1).fireResistant().rarity(Rarity.EPIC)));

    // ─────────────────── Entities ───────────────────

    /** The Ankh of Ra bolt in flight; synced every tick for smooth movement. */
    public static final DeferredHolder<EntityType<?>, EntityType<AnkhBoltEntity>> ANKH_BOLT =
            ENTITIES.register("ankh_bolt", () -> EntityType.Builder.of(AnkhBoltEntity::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f)
                    .noSave()
                    .clientTrackingRange(8)
                    .updateInterval(1)
                    .build("ankh_bolt"));

    /** The amulet's beam; its position is never re-synced after spawning. */
    public static final DeferredHolder<EntityType<?>, EntityType<AnkhBeamEntity>> ANKH_BEAM =
            ENTITIES.register("ankh_beam", () -> EntityType.Builder.of(AnkhBeamEntity::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f)
                    .noSave()
                    .clientTrackingRange(10)
                    .updateInterval(Integer.MAX_VALUE)
                    .build("ankh_beam"));

    /** The flat magic circle of the Glyph of Osiris. */
    public static final DeferredHolder<EntityType<?>, EntityType<GlyphEntity>> GLYPH =
            ENTITIES.register("glyph_of_osiris", () -> EntityType.Builder.of(GlyphEntity::new, MobCategory.MISC)
                    .sized(3.6f, 0.2f)
                    .noSave()
                    .clientTrackingRange(8)
                    .updateInterval(20)
                    .build("glyph_of_osiris"));

    /** The Breath of Life column: a tall, slowly synced cylinder. */
    public static final DeferredHolder<EntityType<?>, EntityType<BreathEntity>> BREATH =
            ENTITIES.register("breath_of_life", () -> EntityType.Builder.of(BreathEntity::new, MobCategory.MISC)
                    .sized(1.0f, 6.0f)
                    .noSave()
                    .clientTrackingRange(8)
                    .updateInterval(20)
                    .build("breath_of_life"));

    // ─────────────────── Wiring ───────────────────

    public static void register(IEventBus bus) {
        // Attaching the registers is what makes the suppliers run, so every holder's get() fails
        // until after this and the registry events.
        MATERIALS.register(bus);
        ITEMS.register(bus);
        ENTITIES.register(bus);
        // Runs once for each creative tab as its contents are built, so the tab check inside
        // decides where the helm lands.
        bus.addListener(FateRegistry::addToTabs);
    }

    /**
     * Fires for every tab, vanilla or modded, so the key has to be matched explicitly.
     */
    private static void addToTabs(BuildCreativeModeTabContentsEvent event) {
        // Matches the vanilla "minecraft:combat" tab; for any other tab nothing is added.
        if (event.getTabKey().location().equals(ResourceLocation.withDefaultNamespace("combat"))) {
            // Tab contents are built after registration, so the deferred helm is resolved by this
            // point.
            event.accept(HELM_OF_FATE.get());
        }
    }
}
