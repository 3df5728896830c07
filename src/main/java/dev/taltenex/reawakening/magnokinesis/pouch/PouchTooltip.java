package dev.taltenex.reawakening.magnokinesis.pouch;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The pouch tooltip: a description line, then one line per contained item
 * type with its total count (or an "empty" line).
 *
 * <p>No truncation: every type gets its own line.
 */
final class PouchTooltip {

    private PouchTooltip() {
    }

    static void append(ItemStack pouch, List<Component> tooltip) {
        tooltip.add(Component.translatable("item.reawakening.ingot_pouch.desc")
                .withStyle(ChatFormatting.GRAY));
        // linked maps: first-seen order, item type → total count; stacks of
        // the same item are summed into one line
        Map<Item, Integer> counts = new LinkedHashMap<>();
        Map<Item, ItemStack> shown = new LinkedHashMap<>();
        for (ItemStack s : PouchContents.read(pouch)) {
            if (s.isEmpty()) continue;
            // Totals are per item, so stacks of one item with different components add into one
            // line.
            counts.merge(s.getItem(), s.getCount(), Integer::sum);
            // The first stack seen supplies the display name for its item.
            shown.putIfAbsent(s.getItem(), s); // first stack of each type supplies the display name
        }
        // A pouch with no stacks shows a single "empty" line.
        if (counts.isEmpty()) {
            tooltip.add(Component.translatable("item.reawakening.ingot_pouch.empty")
                    .withStyle(ChatFormatting.DARK_GRAY));
            return;
        }
        counts.forEach((item, count) -> tooltip.add(
                Component.translatable("item.reawakening.ingot_pouch.entry",
                                shown.get(item).getHoverName(), count)
                        .withStyle(ChatFormatting.DARK_AQUA)));
    }
}
