/*
 * Scores the metal a player carries across every inventory slot and reports the total mass along
 * with the kind that adds the most. For each stack, read takes MetalValue's material factor and
 * multiplies it by a form factor for the item's shape, the stack count, and a weight for held or
 * packed stacks. Per-kind totals go to heaviest, which picks the dominant kind. A total of zero or
 * less returns the shared NONE load.
 */
package dev.taltenex.reawakening.magnokinesis;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class CarriedMetal {

    private static final float HAND_WEIGHT = 0.85F;
    private static final float PACK_WEIGHT = 0.30F;

    public static final Load NONE = new Load(0F, null);

    private CarriedMetal() {
    }

    public static Load read(Player player) {
        Inventory inventory = player.getInventory();
        int size = inventory.getContainerSize();
        // Offhand slots sit at the end of the container, so every index from packEnd upward is
        // counted as held.
        int packEnd = size - inventory.offhand.size();

        EnumMap<MetalKind, Float> weights = new EnumMap<>(MetalKind.class);
        float mass = 0F;
        for (int slot = 0; slot < size; slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.isEmpty()) continue;

            float worth = worth(stack);
            if (worth <= 0F) continue;
            MetalKind kind = MetalKind.ofItem(stack);
            if (kind == null) continue;

            // The selected hotbar slot and the offhand slots count as held.
            boolean hand = slot == inventory.selected || slot >= packEnd;
            float weight = hand ? HAND_WEIGHT : PACK_WEIGHT;
            // Example: 10 ingots with material 1.0 and form 1.0 give 10 × 1.0 × 0.85 = 8.5 in the
            // selected slot, but only 10 × 0.30 = 3.0 in the pack.
            float contribution = worth * stack.getCount() * weight;
            weights.merge(kind, contribution, Float::sum);
            mass += contribution;
        }

        if (mass <= 0F) return NONE;
        return new Load(mass, heaviest(weights));
    }

    private static MetalKind heaviest(Map<MetalKind, Float> weights) {
        MetalKind pick = null;
        float bestWeight = 0F;
        for (Map.Entry<MetalKind, Float> entry : weights.entrySet()) {
            float weight = entry.getValue();
            // The first entry always seeds the pick; after that, a heavier total wins, and on
            // equal weight the higher rank wins.
            if (pick == null || weight > bestWeight
                    || (weight == bestWeight && entry.getKey().rank > pick.rank)) {
                pick = entry.getKey();
                bestWeight = weight;
            }
        }
        return pick;
    }

    private static float worth(ItemStack stack) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id == null) return 0F;
        String path = id.getPath();
        float material = MetalValue.material(path);
        if (material <= 0F) return 0F;
        return material * form(path);
    }

    private static float form(String path) {
        // Checks run in order and the first match decides, so "raw_iron_block" scores as a block
        // (6.0), not as raw (0.80).
        if (path.endsWith("_block") || path.startsWith("block_of_")) return 6.0F;
        if (path.contains("nugget")) return 0.11F;
        if (path.contains("raw_")) return 0.80F;
        if (path.contains("ingot") || path.contains("scrap") || path.contains("_ore")) return 1.00F;
        if (path.contains("chestplate")) return 2.40F;
        if (path.contains("leggings")) return 2.10F;
        if (path.contains("helmet") || path.contains("_cap")) return 1.50F;
        if (path.contains("boots")) return 1.20F;
        if (path.contains("sword") || path.contains("pickaxe") || path.contains("axe")
                || path.contains("shovel") || path.contains("hoe")) return 0.80F;
        // A path matching none of the listed forms scores 0, which makes worth 0 and drops the
        // stack in read.
        return 0F;
    }

    public record Load(float mass, MetalKind kind) {

        public boolean isEmpty() {
            // A load counts as empty when either it has no kind or its mass is not positive.
            return kind == null || mass <= 0F;
        }
    }
}
