package dev.taltenex.reawakening.hv.trade;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * A merchant menu for a crew stall. The stall is not an entity itself, so
 * shift-clicking the result slot is handled here and plays the stall's trade
 * sound from the crew mob.
 */
final class CrewMenu extends MerchantMenu {

    private final CrewMerchant stall;

    CrewMenu(int containerId, Inventory inventory, CrewMerchant stall) {
        super(containerId, inventory, stall);
        this.stall = stall;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slot) {
        // Slot 2 is the merchant result slot. Every other slot uses the vanilla handling.
        if (slot != 2) {
            return super.quickMoveStack(player, slot);
        }
        Slot tradeSlot = this.slots.get(slot);
        if (tradeSlot == null || !tradeSlot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack source = tradeSlot.getItem();
        ItemStack copy = source.copy();
        // Slots 3 to 38 are the player inventory. The end index is exclusive, and reverse fills
        // from the hotbar end.
        if (!this.moveItemStackTo(source, 3, 39, true)) {
            return ItemStack.EMPTY;
        }
        // Tells the result slot how many items were taken, before onTake settles payment.
        tradeSlot.onQuickCraft(source, copy);
        // The stall is not an entity, so the sound comes from the crew mob.
        stall.mob.playSound(stall.getNotifyTradeSound(), 1.0F, 1.0F);
        if (source.isEmpty()) {
            tradeSlot.setByPlayer(ItemStack.EMPTY);
        } else {
            tradeSlot.setChanged();
        }
        // Nothing moved. Returning EMPTY ends the shift-click loop.
        if (source.getCount() == copy.getCount()) {
            return ItemStack.EMPTY;
        }
        tradeSlot.onTake(player, source);
        return copy;
    }
}
