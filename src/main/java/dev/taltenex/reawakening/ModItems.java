/*
 * Registers the Magnomium armor material and the helmet item built on it. The helmet's supplier
 * takes the MAGNOMIUM holder itself, so the item refers to the material through its holder rather
 * than through a built value.
 */
package dev.taltenex.reawakening;

import dev.taltenex.reawakening.gear.MagnomiumHelmetItem;

import java.util.EnumMap;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {

    public static final DeferredRegister<ArmorMaterial> ARMOR_MATERIALS =
            DeferredRegister.create(Registries.ARMOR_MATERIAL, ReAwakening.MOD_ID);
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems(ReAwakening.MOD_ID);

    /** The Magnomium helmet's material: a helmet as hard as iron. */
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> MAGNOMIUM =
            ARMOR_MATERIALS.register("magnomium", () -> {
                EnumMap<ArmorItem.Type, Integer> defense = new EnumMap<>(ArmorItem.Type.class);
                // Only the helmet slot gets a defense value, 2; the other armor types are absent
                // from the map.
                defense.put(ArmorItem.Type.HELMET, 2);
                // Enchantability 9, the iron equip sound, iron ingots as repair ingredient, one
                // texture layer under the mod's magnomium path, and zero toughness and knockback
                // resistance.
                return new ArmorMaterial(defense, 9, SoundEvents.ARMOR_EQUIP_IRON,
                        () -> Ingredient.of(Items.IRON_INGOT),
                        List.of(new ArmorMaterial.Layer(ResourceLocation.fromNamespaceAndPath(
                                ReAwakening.MOD_ID, "magnomium"))),
                        0.0F, 0.0F);
            });
    /**
     * Durability is the helmet's per-unit base times 15; with vanilla's helmet base of 11 that
     * gives 165.
     */
    public static final DeferredItem<MagnomiumHelmetItem> MAGNOMIUM_HELMET = ITEMS.register("magnomium_helmet",
            () -> new MagnomiumHelmetItem(MAGNOMIUM,
                    new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(15))));

    private ModItems() {
    }

    public static void register(IEventBus bus) {
        ARMOR_MATERIALS.register(bus);
        ITEMS.register(bus);
    }
}
