// Stand-in for NeoForge 1.21.1: IItemExtension (the item hooks the host calls), written from how reAwakening overrides it.
package net.neoforged.neoforge.common.extensions;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;

public interface IItemExtension {
    /** The armour layer's texture for a worn piece; null keeps the material's own texture. */
    default ResourceLocation getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, ArmorMaterial.Layer layer, boolean innerModel) {
        return null;
    }
}
