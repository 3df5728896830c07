// Stand-in for Minecraft 1.21.1: ItemContainerContents, written from how reAwakening calls it.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

/** The stacks of a container item (the `minecraft:container` component), kept as copies. */
public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
    /** A list of {slot, item} compounds for the non-empty slots. */
    public static final Codec<ItemContainerContents> CODEC = Codec.of(contents -> {
        ListTag list = new ListTag();
        for (int i = 0; i < contents.items.size(); i++) {
            if (contents.items.get(i).isEmpty()) continue;
            CompoundTag entry = new CompoundTag();
            entry.putInt("slot", i);
            entry.put("item", ItemStack.OPTIONAL_CODEC.write(contents.items.get(i)));
            list.add(entry);
        }
        return list;
    }, tag -> {
        List<ItemStack> items = new ArrayList<>();
        for (Tag t : (ListTag) tag) {
            CompoundTag entry = (CompoundTag) t;
            // No slot range or 256-entry cap is checked here, unlike the game's codec: a negative
            // slot makes set throw, and a large one pads the list with empty stacks up to it.
            int slot = entry.getInt("slot");
            while (items.size() <= slot) items.add(ItemStack.EMPTY);
            items.set(slot, ItemStack.OPTIONAL_CODEC.read(entry.get("item")));
        }
        return fromItems(items);
    });

    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        this.items = items;
    }

    public static ItemContainerContents fromItems(List<ItemStack> items) {
        List<ItemStack> copies = new ArrayList<>(items.size());
        for (ItemStack stack : items) copies.add(stack.copy());
        int last = copies.size();
        while (last > 0 && copies.get(last - 1).isEmpty()) last--;
        return last == 0 ? EMPTY : new ItemContainerContents(List.copyOf(copies.subList(0, last)));
    }

    /** Copies the stored stacks into the list, slot by slot (as many as fit). */
    public void copyInto(NonNullList<ItemStack> into) {
        for (int i = 0; i < into.size(); i++) into.set(i, i < items.size() ? items.get(i).copy() : ItemStack.EMPTY);
    }

    public Stream<ItemStack> stream() {
        return items.stream().map(ItemStack::copy);
    }

    public Stream<ItemStack> nonEmptyStream() {
        return stream().filter(stack -> !stack.isEmpty());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemContainerContents other) || other.items.size() != items.size()) return false;
        for (int i = 0; i < items.size(); i++) if (!ItemStack.matches(items.get(i), other.items.get(i))) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int h = 1;
        for (ItemStack stack : items) h = 31 * h + stack.getItem().hashCode() * 31 + stack.getCount();
        return h;
    }
}
