/*
 * Reads the four armour slots of a living entity and sums up the metal armour worn as a Worn
 * value. That value holds the matching stacks and the highest-ranked MetalKind among them. An item
 * counts as armour only when its registry path contains one of a fixed set of armour words.
 * Chainmail is always treated as IRON. When no slot qualifies, the shared NONE instance is
 * returned rather than a new record.
 */
package dev.taltenex.reawakening.magnokinesis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class ArmourMetal {

    private static final EquipmentSlot[] SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    public static final Worn NONE = new Worn(List.of(), null);

    private ArmourMetal() {
    }

    public static Worn of(LivingEntity entity) {
        List<ItemStack> pieces = new ArrayList<>(SLOTS.length);
        MetalKind dominant = null;
        for (EquipmentSlot slot : SLOTS) {
            ItemStack stack = entity.getItemBySlot(slot);
            MetalKind kind = armourKind(stack);
            if (kind == null) continue;
            pieces.add(stack);
            // Slots are scanned head to feet, and only a strictly higher rank replaces the current
            // pick, so on a tie the earlier slot's kind is kept.
            if (dominant == null || kind.rank > dominant.rank) {
                dominant = kind;
            }
        }
        return pieces.isEmpty() ? NONE : new Worn(List.copyOf(pieces), dominant);
    }

    private static MetalKind armourKind(ItemStack stack) {
        if (stack.isEmpty()) return null;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id == null) return null;
        String path = id.getPath();
        boolean armour = path.contains("helmet") || path.contains("chestplate")
                || path.contains("leggings") || path.contains("boots")
                || path.contains("_cap") || path.contains("tunic")
                || path.contains("pants") || path.contains("armor");
        if (!armour) return null;
        if (path.contains("chainmail")) return MetalKind.IRON;
        // Armour whose path names no known metal yields null here and is left out of the pieces
        // list.
        return MetalKind.byPathOrNull(path);
    }

    public record Worn(List<ItemStack> pieces, MetalKind kind) {

        public boolean any() {
            return !pieces.isEmpty();
        }

        public float coverage() {
            // Gives the fraction of the four armour slots holding metal armour; for example, two
            // pieces give 0.5.
            return (float) pieces.size() / SLOTS.length;
        }
    }
}
