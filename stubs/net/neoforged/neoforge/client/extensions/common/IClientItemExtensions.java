// Stand-in for NeoForge 1.21.1: IClientItemExtensions, written from how reAwakening calls it.
package net.neoforged.neoforge.client.extensions.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Client-side hooks an item can give (filled by RegisterClientExtensionsEvent). */
public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {};

    /** The model an armour piece is drawn with; the default keeps the vanilla armour model. */
    default HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity, ItemStack stack, EquipmentSlot slot,
                                                  HumanoidModel<?> original) {
        return original;
    }

    /** The extensions registered for an item, or DEFAULT. */
    static IClientItemExtensions of(Item item) {
        return Registered.BY_ITEM.getOrDefault(item, DEFAULT);
    }

    final class Registered {
        static final Map<Item, IClientItemExtensions> BY_ITEM = new ConcurrentHashMap<>();

        private Registered() {}
    }
}
