/*
 * Defines a helmet-slot armor item whose hover tooltip adds three translated lines: a gray
 * description, then two dark-purple lines whose keys receive the fixed numbers 14 and 90 as
 * arguments.
 */
package dev.taltenex.reawakening.gear;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Magnomium helmet. The tooltip lists its description, its +14 sense bonus
 * and its +90 flight bonus.
 */
public class MagnomiumHelmetItem extends ArmorItem {

    public MagnomiumHelmetItem(Holder<ArmorMaterial> material, Properties properties) {
        // The slot is fixed to HELMET here, so callers supply only the material and the item
        // properties.
        super(material, ArmorItem.Type.HELMET, properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        tooltip.add(Component.translatable("item.reawakening.magnomium_helmet.desc")
                .withStyle(ChatFormatting.GRAY));
        // The 14 is passed as a format argument, so the translated text decides where it appears.
        tooltip.add(Component.translatable("item.reawakening.magnomium_helmet.sense",
                14).withStyle(ChatFormatting.DARK_PURPLE));
        tooltip.add(Component.translatable("item.reawakening.magnomium_helmet.flight", 90)
                .withStyle(ChatFormatting.DARK_PURPLE));
    }
}
