package dev.taltenex.reawakening.magnokinesis.pouch;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** The pouch's own slot flavors. */
final class PouchSlots {

    private PouchSlots() {
    }

    /** A pouch cell: accepts only pouch ingots, capped by
     *  {@link PouchContents#limit}. */
    static final class Ingot extends Slot {
        Ingot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // Anything that is not a pouch ingot is refused, whatever the click path.
            return PouchContents.accepts(stack);
        }

        @Override
        public int getMaxStackSize(ItemStack stack) {
            // Keeps each cell to the same cap that PouchContents uses.
            return PouchContents.limit(stack);
        }
    }

    /** The selected hotbar slot holding the pouch the menu was opened from:
     *  nothing may be taken from, placed into or modified in it, so the menu
     *  never eats its own pouch. */
    static final class Locked extends Slot {
        Locked(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean mayPickup(Player player) {
            // No pickup, placement or modification, so the pouch in this slot cannot be moved
            // while its own menu is open.
            return false;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }

        @Override
        public boolean allowModification(Player player) {
            return false;
        }
    }
}
