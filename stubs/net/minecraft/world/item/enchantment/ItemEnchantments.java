// Stand-in for Minecraft 1.21.1: ItemEnchantments, written from how reAwakening calls it.
package net.minecraft.world.item.enchantment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The enchantments on a stack (an immutable value: with() returns a new one). */
public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());
    /** {levels: {enchantment id: level}}; ids that are not registered are skipped when read. */
    public static final Codec<ItemEnchantments> CODEC = Codec.of(e -> {
        CompoundTag levels = new CompoundTag();
        e.levels.forEach((holder, level) -> levels.putInt(holder.getRegisteredName(), level));
        CompoundTag tag = new CompoundTag();
        tag.put("levels", levels);
        return tag;
    }, t -> {
        CompoundTag levels = ((CompoundTag) t).getCompound("levels");
        ItemEnchantments result = EMPTY;
        for (String id : levels.getAllKeys()) {
            ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.parse(id));
            var holder = RegistryAccess.BUILT_IN.<Enchantment>registryOrThrow(Registries.ENCHANTMENT).getHolder(key);
            // Unknown ids are dropped silently; the game's codec fails on them.
            if (holder.isPresent()) result = result.with(holder.get(), levels.getInt(id));
        }
        return result;
    });

    private final Map<Holder<Enchantment>, Integer> levels;

    private ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
        this.levels = levels;
    }

    /** A copy with the enchantment at the higher of its current level and the given one (0 or less removes it). */
    public ItemEnchantments with(Holder<Enchantment> enchantment, int level) {
        Map<Holder<Enchantment>, Integer> copy = new LinkedHashMap<>(levels);
        if (level <= 0) copy.remove(enchantment);
        else copy.merge(enchantment, level, Math::max);
        return new ItemEnchantments(Collections.unmodifiableMap(copy));
    }

    public int getLevel(Holder<Enchantment> enchantment) {
        return levels.getOrDefault(enchantment, 0);
    }

    public Set<Holder<Enchantment>> keySet() {
        return levels.keySet();
    }

    public int size() {
        return levels.size();
    }

    public boolean isEmpty() {
        return levels.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemEnchantments other && levels.equals(other.levels);
    }

    @Override
    public int hashCode() {
        return levels.hashCode();
    }
}
