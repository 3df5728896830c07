package dev.taltenex.reawakening.magnokinesis.pouch;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * The ingot pouch: holds up to 9 stacks of accepted ingots and opens its
 * menu on right-click. Stack-on-stack handling follows the vanilla bundle:
 * ingots can be poured in from a slot or the cursor, and a right-click with
 * nothing to insert takes out the last stored stack.
 */
public class IngotPouchItem extends Item {

    public IngotPouchItem(Properties props) {
        super(props);
    }

    // ------------------------------------------------------------- open on RMB

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // The menu later checks the held stack by identity against this exact stack.
        ItemStack pouch = player.getItemInHand(hand);
        if (!level.isClientSide) {
            // The hand goes into the open buffer so the client-side menu knows which hand to lock.
            player.openMenu(new SimpleMenuProvider(
                    (id, inv, p) -> new PouchMenu(id, inv, hand, pouch),
                    Component.translatable("container.reawakening.ingot_pouch")),
                    buf -> buf.writeEnum(hand));
        }
        return InteractionResultHolder.sidedSuccess(pouch, level.isClientSide);
    }

    // -------------------------------------------------------------- fill mode

    /** Carried pouch clicked on a slot: accepted ingots in the slot are
     *  poured into the pouch; right-clicking an empty slot drops the last
     *  stored stack into it. */
    @Override
    public boolean overrideStackedOnOther(ItemStack pouch, Slot slot, ClickAction action, Player player) {
        // Only a single pouch may act, and a slot that refuses changes (such as the locked hotbar
        // slot) is left alone.
        if (pouch.getCount() != 1 || !slot.allowModification(player)) return false;
        ItemStack slotted = slot.getItem();
        if (PouchContents.accepts(slotted)) {
            // Room is measured first so the slot gives up only what will fit.
            int room = PouchContents.room(pouch, slotted);
            if (room > 0) {
                ItemStack taken = slot.safeTake(slotted.getCount(), room, player);
                PouchContents.insert(pouch, taken);
                // insert shrank taken by the amount stored, so what is left goes back into the
                // slot.
                if (!taken.isEmpty()) slot.safeInsert(taken); // put back what didn't fit
                sound(player, true);
            }
            // The click is consumed even when nothing fit, so vanilla never swaps the ingots with
            // the pouch.
            return true;
        }
        if (slotted.isEmpty() && action == ClickAction.SECONDARY) {
            ItemStack removed = PouchContents.removeLast(pouch);
            if (!removed.isEmpty()) {
                ItemStack overflow = slot.safeInsert(removed);
                // Anything the slot would not take is stored again, so no ingots are lost.
                if (!overflow.isEmpty()) PouchContents.insert(pouch, overflow);
                sound(player, false);
            }
            return true;
        }
        return false;
    }

    /** Cursor stack onto the pouch: accepted ingots are poured in; a
     *  right-click with an empty cursor takes the last stored stack onto
     *  the cursor. */
    @Override
    public boolean overrideOtherStackedOnMe(ItemStack pouch, ItemStack carried, Slot slot,
                                            ClickAction action, Player player, SlotAccess access) {
        if (pouch.getCount() != 1 || !slot.allowModification(player)) return false;
        if (PouchContents.accepts(carried)) {
            // insert shrinks carried in place, so the cursor keeps whatever did not fit.
            if (PouchContents.insert(pouch, carried) > 0) sound(player, true);
            return true;
        }
        if (carried.isEmpty() && action == ClickAction.SECONDARY) {
            ItemStack removed = PouchContents.removeLast(pouch);
            if (!removed.isEmpty()) {
                // The cursor is empty here, so nothing is overwritten.
                access.set(removed);
                sound(player, false);
            }
            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- tooltip

    @Override
    public void appendHoverText(ItemStack pouch, TooltipContext context,
                                List<Component> tooltip, TooltipFlag flag) {
        PouchTooltip.append(pouch, tooltip);
    }

    private static void sound(Player player, boolean insert) {
        // Pitch varies between 0.8 and 1.2.
        player.playSound(insert ? SoundEvents.BUNDLE_INSERT : SoundEvents.BUNDLE_REMOVE_ONE,
                0.8f, 0.8f + player.level().getRandom().nextFloat() * 0.4f);
    }
}
