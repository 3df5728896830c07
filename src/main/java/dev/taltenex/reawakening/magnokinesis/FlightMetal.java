/*
 * Chooses and spends the ingot metal used for magnetic flight. preferred first takes the kind of
 * an ingot in the main hand, then the offhand, and otherwise the kind with the most ingots in the
 * inventory. take checks that enough exists, then drains the hands first and the inventory slots
 * after. STEEL never counts as an ingot here, so it is never chosen or spent.
 */
package dev.taltenex.reawakening.magnokinesis;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class FlightMetal {

    private FlightMetal() {
    }

    public static MetalKind preferred(Player player) {
        MetalKind held = ingotKind(player.getMainHandItem());
        if (held != null) return held;
        held = ingotKind(player.getOffhandItem());
        if (held != null) return held;

        MetalKind best = null;
        int richest = 0;
        // Because the comparison is strict, a tie keeps the earlier enum constant, and a player
        // with no ingots gets null.
        for (MetalKind kind : MetalKind.values()) {
            int have = count(player, kind);
            if (have > richest) {
                richest = have;
                best = kind;
            }
        }
        return best;
    }

    public static MetalKind take(ServerPlayer player, int amount) {
        MetalKind kind = preferred(player);
        // The total must cover the amount before anything shrinks, so a short supply removes
        // nothing and returns null.
        if (kind == null || count(player, kind) < amount) return null;

        int owed = drain(player.getMainHandItem(), kind, amount);
        owed = drain(player.getOffhandItem(), kind, owed);
        Inventory inv = player.getInventory();
        for (int slot = 0; slot < inv.getContainerSize() && owed > 0; slot++) {
            owed = drain(inv.getItem(slot), kind, owed);
        }
        return kind;
    }

    public static int count(Player player, MetalKind kind) {
        int total = 0;
        Inventory inv = player.getInventory();
        for (int slot = 0; slot < inv.getContainerSize(); slot++) {
            ItemStack stack = inv.getItem(slot);
            if (isIngotOf(stack, kind)) total += stack.getCount();
        }
        return total;
    }

    private static int drain(ItemStack stack, MetalKind kind, int owed) {
        if (owed <= 0 || !isIngotOf(stack, kind)) return owed;
        // Example: owing 5 against a stack of 3 shrinks the stack by 3 and returns 2 still owed.
        int take = Math.min(owed, stack.getCount());
        stack.shrink(take);
        return owed - take;
    }

    private static MetalKind ingotKind(ItemStack stack) {
        for (MetalKind kind : MetalKind.values()) {
            if (isIngotOf(stack, kind)) return kind;
        }
        return null;
    }

    private static boolean isIngotOf(ItemStack stack, MetalKind kind) {
        if (kind == MetalKind.STEEL) return false;
        return !stack.isEmpty() && stack.is(kind.ingot());
    }
}
