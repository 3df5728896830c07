// Stand-in for Curios: IDynamicStackHandler (the stacks of one slot type).
package top.theillusivec4.curios.api.type.inventory;

import net.minecraft.world.item.ItemStack;

public interface IDynamicStackHandler {
    int getSlots();
    ItemStack getStackInSlot(int slot);
    void setStackInSlot(int slot, ItemStack stack);
    /** Whether the stack may be worn here: its item is in the item tag {@code curios:<slot id>}. */
    boolean isItemValid(int slot, ItemStack stack);
}
