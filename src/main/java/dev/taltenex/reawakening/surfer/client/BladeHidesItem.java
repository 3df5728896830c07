package dev.taltenex.reawakening.surfer.client;

import dev.taltenex.reawakening.surfer.mode.SurferModeView;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

/**
 * Blanks the surfer's selected item while the blade is held, so the player model does
 * not render it in the hand.
 *
 * <p>The slot is restored after the player's render, with a client tick as fallback for
 * anything a render left stashed. Client-side only: the real inventory is untouched on
 * the server.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class BladeHidesItem {

    /**
     * The inventory reference is kept so the restore writes back into the same inventory the stack
     * was taken from.
     */
    private record Stash(Inventory inventory, int slot, ItemStack stack) {
    }

    /**
     * Players are keyed by object identity.
     */
    private static final Map<Player, Stash> STASHED = new IdentityHashMap<>();

    private BladeHidesItem() {
    }

    /** Before the layers render: blank the real selected slot for the duration. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPre(RenderPlayerEvent.Pre event) {
        // Running at the lowest priority lets other Pre listeners see the real item before it is
        // blanked.
        Player player = event.getEntity();
        if (!SurferModeView.blade(player.getId())) return;
        if (!SurferModeView.holds(player.getId())) return; // not drawn — keep the real item
        Inventory inventory = player.getInventory();
        int slot = inventory.selected;
        ItemStack stack = inventory.items.get(slot);
        // An empty slot has nothing to hide. An existing stash is kept, because stashing again
        // would record the blanked EMPTY and lose the real stack.
        if (stack.isEmpty() || STASHED.containsKey(player)) return;
        STASHED.put(player, new Stash(inventory, slot, stack));
        inventory.items.set(slot, ItemStack.EMPTY);
    }

    /** Restore once the player has rendered. */
    @SubscribeEvent
    public static void onPost(RenderPlayerEvent.Post event) {
        restore(event.getEntity());
    }

    /** Fail-safe: restore anything a render left stashed. */
    @SubscribeEvent
    public static void onTick(ClientTickEvent.Pre event) {
        if (STASHED.isEmpty()) return;
        // This iterates over a copy because restore removes entries from the map.
        for (Player player : List.copyOf(STASHED.keySet())) restore(player);
    }

    private static void restore(Player player) {
        Stash stash = STASHED.remove(player);
        if (stash == null) return;
        // Only if the slot is still empty: don't clobber a swap that happened mid-frame.
        if (stash.inventory.items.get(stash.slot).isEmpty()) {
            stash.inventory.items.set(stash.slot, stash.stack);
        }
    }
}
