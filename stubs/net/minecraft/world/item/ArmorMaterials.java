// Stand-in for Minecraft 1.21.1: ArmorMaterials, written from how reAwakening calls it.
package net.minecraft.world.item;

import java.util.EnumMap;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.crafting.Ingredient;

/** The vanilla armour materials behind the armour items in Items (registered as minecraft:<name>). */
public final class ArmorMaterials {
    private ArmorMaterials() {
    }

    public static final Holder<ArmorMaterial> LEATHER = register("leather", 1, 2, 3, 1, 3, 15, 0f, () -> Ingredient.of(Items.LEATHER));
    public static final Holder<ArmorMaterial> CHAIN = register("chainmail", 1, 4, 5, 2, 4, 12, 0f, () -> Ingredient.of(Items.IRON_INGOT));
    public static final Holder<ArmorMaterial> IRON = register("iron", 2, 5, 6, 2, 5, 9, 0f, () -> Ingredient.of(Items.IRON_INGOT));
    public static final Holder<ArmorMaterial> GOLD = register("gold", 1, 3, 5, 2, 7, 25, 0f, () -> Ingredient.of(Items.GOLD_INGOT));

    private static Holder<ArmorMaterial> register(String name, int boots, int legs, int chest, int helmet, int body,
                                                  int enchantability, float toughness, Supplier<Ingredient> repair) {
        EnumMap<ArmorItem.Type, Integer> defense = new EnumMap<>(ArmorItem.Type.class);
        defense.put(ArmorItem.Type.BOOTS, boots);
        defense.put(ArmorItem.Type.LEGGINGS, legs);
        defense.put(ArmorItem.Type.CHESTPLATE, chest);
        defense.put(ArmorItem.Type.HELMET, helmet);
        defense.put(ArmorItem.Type.BODY, body);
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        // Sound ids are item.armor.equip_<name>, so chainmail gets equip_chainmail, where vanilla
        // uses equip_chain.
        Holder<SoundEvent> sound = Holder.direct(SoundEvent.createVariableRangeEvent(
                ResourceLocation.withDefaultNamespace("item.armor.equip_" + name)));
        // Each material gets one non-dyeable layer; vanilla leather has a dyeable base plus an
        // _overlay layer.
        ArmorMaterial material = new ArmorMaterial(defense, enchantability, sound, repair,
                List.of(new ArmorMaterial.Layer(id)), toughness, 0f);
        return Registry.registerForHolder(BuiltInRegistries.ARMOR_MATERIAL, id, material);
    }
}
