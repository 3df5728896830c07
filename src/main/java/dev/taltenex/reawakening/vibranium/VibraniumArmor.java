/*
 * Registers a four-piece vibranium armor set and its material through deferred registers in the
 * "reawakening" namespace, and lists the pieces in the vanilla combat creative tab. The material
 * supplies defense, toughness and the repair ingredient, and piece builds each item from it.
 * register must be given the mod event bus so both registers and the tab listener are attached.
 * Worn pieces pick their texture from the world's game time, cycling through FRAMES images at
 * FRAME_TICKS ticks each.
 */
package dev.taltenex.reawakening.vibranium;

import java.util.EnumMap;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The vibranium armor set: four pieces whose textures cycle through animated
 * frames.
 */
public final class VibraniumArmor {

    private VibraniumArmor() {}

    private static final DeferredRegister<ArmorMaterial> MATERIALS =
            DeferredRegister.create(Registries.ARMOR_MATERIAL, "reawakening");
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("reawakening");

    /** Frames in the texture animation. */
    static final int FRAMES = 8;
    /** Game ticks per frame. */
    static final int FRAME_TICKS = 3;
    /**
     * Multiplier applied to the vanilla base durability of each armor type; boots, for example,
     * get 13 × 45 = 585 durability.
     */
    private static final int DURABILITY = 45;

    /** Defense points per armor type. */
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> MATERIAL =
            MATERIALS.register("vibranium", () -> {
        // EnumMap holds one entry per armor type; BODY is included so the material also covers
        // body armor, though no body piece is registered here.
        EnumMap<ArmorItem.Type, Integer> defense = new EnumMap<>(ArmorItem.Type.class);
        defense.put(ArmorItem.Type.HELMET, 4);
        defense.put(ArmorItem.Type.CHESTPLATE, 9);
        defense.put(ArmorItem.Type.LEGGINGS, 7);
        defense.put(ArmorItem.Type.BOOTS, 4);
        defense.put(ArmorItem.Type.BODY, 13);
        // After the map come enchantability 20, the netherite equip sound, a lazy repair
        // ingredient so the ingot is only looked up after registration, one texture layer,
        // toughness 4.0 and knockback resistance 0.2.
        return new ArmorMaterial(defense, 20, SoundEvents.ARMOR_EQUIP_NETHERITE,
                () -> Ingredient.of(VibraniumRegistry.INGOT.get()),
                List.of(new ArmorMaterial.Layer(ResourceLocation.fromNamespaceAndPath(
                        "reawakening", "vibranium"))),
                4.0F, 0.2F);
    });

    public static final DeferredItem<ArmorItem> HELMET = piece("vibranium_helmet", ArmorItem.Type.HELMET);
    public static final DeferredItem<ArmorItem> CHESTPLATE = piece("vibranium_chestplate", ArmorItem.Type.CHESTPLATE);
    public static final DeferredItem<ArmorItem> LEGGINGS = piece("vibranium_leggings", ArmorItem.Type.LEGGINGS);
    public static final DeferredItem<ArmorItem> BOOTS = piece("vibranium_boots", ArmorItem.Type.BOOTS);

    private static DeferredItem<ArmorItem> piece(String name, ArmorItem.Type type) {
        // The item supplier runs at registration time, so MATERIAL is passed as a holder rather
        // than resolved here.
        return ITEMS.register(name, () -> new Piece(MATERIAL, type,
                new Item.Properties().durability(type.getDurability(DURABILITY)).fireResistant()
                        .rarity(Rarity.EPIC)));
    }

    public static void register(IEventBus bus) {
        MATERIALS.register(bus);
        ITEMS.register(bus);
        bus.addListener(VibraniumArmor::addToTabs);
    }

    private static void addToTabs(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey().location().equals(ResourceLocation.withDefaultNamespace("combat"))) {
            event.accept(HELMET.get());
            event.accept(CHESTPLATE.get());
            event.accept(LEGGINGS.get());
            event.accept(BOOTS.get());
        }
    }

    /**
     * An armor piece whose layer texture is picked from the wearer's game
     * time, so all worn pieces show the same frame.
     */
    static final class Piece extends ArmorItem {

        Piece(Holder<ArmorMaterial> material, ArmorItem.Type type, Item.Properties properties) {
            super(material, type, properties);
        }

        public ResourceLocation getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot,
                                                ArmorMaterial.Layer layer, boolean inner) {
            // Without a wearer the animation stays on frame 0.
            long time = entity == null ? 0 : entity.level().getGameTime();
            // Dividing by FRAME_TICKS before the modulo holds each frame for three ticks; game
            // time 100 gives 100 / 3 = 33, and 33 % 8 = frame 1, so the whole cycle repeats every
            // 24 ticks.
            int frame = (int) ((time / FRAME_TICKS) % FRAMES);
            // Inner layers use the layer_2 texture set and outer layers use layer_1, each with its
            // own eight frames.
            return ResourceLocation.fromNamespaceAndPath("reawakening",
                    "textures/models/armor/vibranium_layer_" + (inner ? 2 : 1) + "_" + frame + ".png");
        }
    }
}
