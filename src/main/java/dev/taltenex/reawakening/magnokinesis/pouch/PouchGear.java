package dev.taltenex.reawakening.magnokinesis.pouch;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/**
 * The pouch's worn slot — the Curios {@code ingot_pouch} slot.
 */
public final class PouchGear {

    public static final String SLOT = "ingot_pouch";

    private PouchGear() {
    }

    /** The equipped pouch stack (the live stack, so it is writable), or
     *  {@link ItemStack#EMPTY}. */
    public static ItemStack pouch(LivingEntity user) {
        // A null user has no pouch.
        if (user == null) return ItemStack.EMPTY;
        ICurioStacksHandler slot = CuriosApi.getCuriosInventory(user)
                .flatMap(h -> h.getStacksHandler(SLOT))
                .orElse(null);
        if (slot == null) return ItemStack.EMPTY;
        // Only an ingot pouch counts; other items in the slot are skipped and the first match
        // wins.
        for (int i = 0; i < slot.getStacks().getSlots(); i++) {
            ItemStack st = slot.getStacks().getStackInSlot(i);
            if (st.is(PouchRegistry.INGOT_POUCH.get())) return st;
        }
        return ItemStack.EMPTY;
    }
}
