package dev.taltenex.reawakening.fate.helm;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * A sworn helm stays with its wearer: death and tossing must not loosen the bond.
 */
@EventBusSubscriber(modid = "reawakening")
public final class HelmKeeper {

    /** Held over the death, restored after respawn. Kept in memory only. */
    private static final Map<UUID, ItemStack> KEPT = new ConcurrentHashMap<>();

    private HelmKeeper() {}

    /**
     * LOW priority runs after NORMAL handlers, so bound helms they add to the drops are caught
     * too.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        event.getDrops().removeIf(drop -> {
            ItemStack stack = drop.getItem();
            if (!HelmBond.boundTo(stack, player)) return false;
            // One slot per player: every matching helm leaves the drops, but only the last one
            // copied is kept.
            KEPT.put(player.getUUID(), stack.copy());
            return true;
        });
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // Only a respawn after death restores the helm. Other clones leave KEPT untouched.
        if (!event.isWasDeath() || !(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack kept = KEPT.remove(player.getUUID());
        if (kept == null) return;
        // If a bound helm is already worn, the kept copy is discarded. It has already left the
        // map.
        if (!HelmBond.boundTo(player.getItemBySlot(EquipmentSlot.HEAD), player)) {
            player.setItemSlot(EquipmentSlot.HEAD, kept);
        }
    }

    @SubscribeEvent
    public static void onToss(ItemTossEvent event) {
        ItemEntity entity = event.getEntity();
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        if (!HelmBond.boundTo(entity.getItem(), player)) return;
        // Cancel the toss and hand the helm back.
        event.setCanceled(true);
        // The stack on the tossed entity is copied back into the inventory.
        player.getInventory().add(entity.getItem().copy());
    }

    /**
     * If the sworn helm is not on the player's head, move it there from the
     * inventory, or give them a fresh bound one. Whatever was worn is returned
     * to the inventory or dropped.
     */
    public static void ensureWorn(ServerPlayer player) {
        // Dead players are skipped, so no fresh helm is minted before the drops handler has kept
        // the old one.
        if (player.isSpectator() || !player.isAlive()) return;
        if (HelmBond.boundTo(player.getItemBySlot(EquipmentSlot.HEAD), player)) return;

        // Only the inventory is searched; a helm held on the cursor is left alone.
        ItemStack kept = ItemStack.EMPTY;
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            if (HelmBond.boundTo(inv.getItem(i), player)) {
                // Takes the first match out of its slot, leaving the slot empty.
                kept = inv.removeItemNoUpdate(i);
                break;
            }
        }

        if (kept.isEmpty()) {
            // A bound helm on the cursor counts as present, so no second helm is minted while it
            // is being dragged.
            if (HelmBond.boundTo(player.containerMenu.getCarried(), player)) return;
            kept = HelmBond.boundHelm(player);
        }
        ItemStack existing = player.getItemBySlot(EquipmentSlot.HEAD);
        player.setItemSlot(EquipmentSlot.HEAD, kept);
        if (!existing.isEmpty() && !player.getInventory().add(existing)) {
            player.drop(existing, false);
        }
    }
}
