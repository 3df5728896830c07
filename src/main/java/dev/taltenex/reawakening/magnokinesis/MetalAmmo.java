package dev.taltenex.reawakening.magnokinesis;

import dev.taltenex.reawakening.magnokinesis.pouch.PouchContents;
import dev.taltenex.reawakening.magnokinesis.pouch.PouchGear;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Ingots the wielder carries, usable as ammunition: from a worn Metal Pouch,
 * the offhand, or the pack.
 *
 * <p>The pouch is consulted first; only when it holds no ingot do we fall back
 * to the offhand and then the player's own inventory.
 */
public final class MetalAmmo {
    /** Pack slots are non-negative, so negatives can never collide with one. */
    public static final int OFFHAND = -1;

    /** The first pouch slot is encoded as {@code POUCH}; pouch slot i as {@code POUCH - i}. */
    public static final int POUCH = -2;

    /** An ingot to fly, and the {@linkplain #slot() slot} it was taken from. */
    public record Round(int slot, MetalKind kind) {
        /** Whether this ingot came from a Metal Pouch rather than the hand or the pack. */
        public boolean fromPouch() {
            // Pouch slot i is stored as POUCH - i (-2, -3, ...), so this is true only for pouch
            // rounds. OFFHAND (-1) and pack slots (0 and up) never pass.
            return slot <= POUCH;
        }
    }

    private MetalAmmo() {}

    /**
     * A round of ammunition for this player, or {@code null} if they carry
     * none. The pouch is drawn on first, then the offhand, then the inventory.
     */
    public static Round find(ServerPlayer player) {
        // An ingot in the pouch wins even when the offhand or pack also holds one.
        ItemStack pouch = PouchGear.pouch(player);
        if (!pouch.isEmpty()) {
            List<ItemStack> carried = PouchContents.read(pouch);
            for (int i = 0; i < carried.size(); i++) {
                MetalKind kind = ingotKind(carried.get(i));
                // Example: the ingot in pouch slot 3 is stored as slot -5.
                if (kind != null) return new Round(POUCH - i, kind);
            }
        }

        MetalKind off = ingotKind(player.getOffhandItem());
        if (off != null) return new Round(OFFHAND, off);

        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.items.size(); i++) {
            MetalKind kind = ingotKind(inventory.items.get(i));
            if (kind != null) return new Round(i, kind);
        }
        return null;
    }

    /** Spends one ingot from the given slot, verifying it is still the same metal. */
    public static boolean spend(ServerPlayer player, Round round) {
        // Pouch rounds branch off first, because their negative slot must never reach items.get.
        if (round.fromPouch()) return spendPouch(player, round);

        ItemStack stack = round.slot() == OFFHAND
                ? player.getOffhandItem()
                : player.getInventory().items.get(round.slot());
        // The slot may have changed since find. A different metal or an emptied slot refuses the
        // spend rather than taking the wrong ingot.
        if (ingotKind(stack) != round.kind()) return false;
        stack.shrink(1);
        return true;
    }

    /** Removes one ingot from the worn pouch and writes the pouch back. Server-only. */
    private static boolean spendPouch(ServerPlayer player, Round round) {
        ItemStack pouch = PouchGear.pouch(player);
        // This reverses the slot encoding: slot -5 gives index 3. fromPouch guarantees the slot is
        // at most -2, so the index is never negative.
        int index = POUCH - round.slot();
        if (pouch.isEmpty() || index >= PouchContents.SIZE) return false;

        List<ItemStack> carried = PouchContents.read(pouch);
        ItemStack stack = carried.get(index);
        if (ingotKind(stack) != round.kind()) return false;

        stack.shrink(1);
        // Writing the list back is what stores the reduced count in the pouch item.
        PouchContents.write(pouch, carried);
        return true;
    }

    /** The {@link MetalKind} this stack is an ingot of, or {@code null}. */
    public static MetalKind ingotKind(ItemStack stack) {
        // Damageable items never count as ammo, whatever their name.
        if (stack.isEmpty() || stack.isDamageableItem()) return null;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id == null) return null;
        String path = id.getPath();
        // The path must mention "ingot" and must not mention "block" or "nugget": "iron_ingot"
        // passes.
        if (!path.contains("ingot") || path.contains("block") || path.contains("nugget")) return null;
        return MetalKind.byPathOrNull(path);
    }

    /**
     * Gives metal to the wielder — into the pouch first, then the pack, then on
     * the floor.
     */
    public static void give(ServerPlayer player, ItemStack stack) {
        if (stack.isEmpty()) return;

        ItemStack pouch = PouchGear.pouch(player);
        if (!pouch.isEmpty()) {
            PouchContents.insert(pouch, stack);
            // insert is expected to shrink stack by what it stored. Only the remainder goes on to
            // the pack.
            if (stack.isEmpty()) return;
        }
        // When the pack cannot take everything, what is left of the stack is dropped at the
        // player.
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }
}
