/*
 * Builds a harness tooltip from the tier stored on the stack, which is read through
 * KrakenGear.tier. The tooltip lists a description, the installed chip's name, and that tier's
 * reach and strength. It adds an upgrade hint while the tier is not the top one.
 */
package dev.taltenex.reawakening.kraken.item;

import dev.taltenex.reawakening.kraken.KrakenGear;
import dev.taltenex.reawakening.kraken.KrakenTier;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Kraken harness. Its tooltip shows the installed control chip and the stats of its tier.
 */
public class KrakenHarnessItem extends Item {
    public KrakenHarnessItem(Properties props) {
        super(props);
    }

    @Override
    public void appendHoverText(
            ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        KrakenTier tier = KrakenGear.tier(stack);
        tooltip.add(Component.translatable("item.reawakening.kraken_harness.desc")
                .withStyle(ChatFormatting.GRAY));
        // The chip name reuses the chip item's translation key, built from the tier name; a tier
        // named x gives item.reawakening.x_control_chip.
        tooltip.add(Component.translatable(
                        "item.reawakening.kraken_harness.chip",
                        Component.translatable("item.reawakening." + tier.name + "_control_chip"))
                .withStyle(ChatFormatting.DARK_AQUA));
        // Reach and strength use the same formatting as the chip tooltip: reach truncated to an
        // int and strength multiplied by 100 and rounded.
        tooltip.add(Component.translatable(
                        "item.reawakening.kraken_harness.stats",
                        (int) tier.reach,
                        Math.round(tier.strength * 100))
                .withStyle(ChatFormatting.DARK_AQUA));
        if (!tier.top()) {
            tooltip.add(Component.translatable("item.reawakening.kraken_harness.upgrade")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }
}
