/*
 * Each chip item carries one fixed tier, which the upgrade recipe reads through the public field.
 * The tooltip shows that tier's reach and strength.
 */
package dev.taltenex.reawakening.kraken.item;

import dev.taltenex.reawakening.kraken.KrakenTier;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** An upgrade chip. Crafting it into a harness upgrades that harness in place. */
public class ControlChipItem extends Item {
    public final KrakenTier tier;

    public ControlChipItem(KrakenTier tier, Properties props) {
        super(props);
        this.tier = tier;
    }

    @Override
    public void appendHoverText(
            ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Reach is truncated to a whole number and strength is shown as a percentage, so a
        // strength of 0.75 displays as 75.
        tooltip.add(Component.translatable(
                        "item.reawakening.control_chip.stats",
                        (int) tier.reach,
                        Math.round(tier.strength * 100))
                .withStyle(ChatFormatting.DARK_AQUA));
        // Every tier except IRON gets the extra upgrade line.
        if (tier != KrakenTier.IRON) {
            tooltip.add(Component.translatable("item.reawakening.control_chip.upgrade")
                    .withStyle(ChatFormatting.GRAY));
        }
    }
}
