package dev.taltenex.reawakening.kraken;

import java.util.function.Function;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/**
 * Finds the kraken harness an entity wears, in its curios slot or, for non-players, through {@link #npcHarness}.
 */
public final class KrakenGear {

    private KrakenGear() {}

    /** Which curios slot holds the harness. */
    public static final String SLOT = "tentacles";

    /**
     * Supplies the harness worn by a non-player entity. Empty by default.
     */
    public static volatile Function<LivingEntity, ItemStack> npcHarness = entity -> ItemStack.EMPTY;

    /**
     * The harness this entity wears. Non-players are asked through {@link #npcHarness} first; otherwise
     * the curios slot is searched. Returns empty when nothing is found.
     */
    public static ItemStack harness(LivingEntity entity) {
        // Only non-players consult npcHarness. An empty answer falls back to the curios slot, as
        // for a player.
        if (entity != null && !(entity instanceof Player)) {
            ItemStack borrowed = npcHarness.apply(entity);
            if (!borrowed.isEmpty()) return borrowed;
        }
        ICurioStacksHandler handler = handler(entity);
        if (handler == null) return ItemStack.EMPTY;
        // The first slot holding a harness wins, and later ones are ignored.
        for (int i = 0; i < handler.getStacks().getSlots(); i++) {
            ItemStack stack = handler.getStacks().getStackInSlot(i);
            if (stack.is(KrakenRegistry.KRAKEN_HARNESS.get())) return stack;
        }
        return ItemStack.EMPTY;
    }

    public static boolean wearing(LivingEntity entity) {
        return !harness(entity).isEmpty();
    }

    public static KrakenTier tier(LivingEntity entity) {
        return tier(harness(entity));
    }

    public static KrakenTier tier(ItemStack harness) {
        // A missing chip tier defaults to 1; the component codec limits saved values to 1 to 5.
        return KrakenTier.of(harness.getOrDefault(KrakenRegistry.CHIP_TIER.get(), 1));
    }

    /**
     * Whether the harness is shown, by the render flag of its curios slot. Non-players that wear one
     * through {@link #npcHarness} always count as shown.
     */
    public static boolean visible(LivingEntity entity) {
        // This asks npcHarness directly rather than harness(), so a non-player wearing a harness
        // in curios still goes by the render flag.
        if (entity != null && !(entity instanceof Player) && !npcHarness.apply(entity).isEmpty()) {
            return true;
        }
        ICurioStacksHandler handler = handler(entity);
        if (handler == null) return false;
        for (int i = 0; i < handler.getStacks().getSlots(); i++) {
            if (handler.getStacks().getStackInSlot(i).is(KrakenRegistry.KRAKEN_HARNESS.get())) {
                NonNullList<Boolean> renders = handler.getRenders();
                // Only an explicit false hides it. A missing render list, or one shorter than the
                // slots, counts as shown.
                return renders == null || i >= renders.size() || !Boolean.FALSE.equals(renders.get(i));
            }
        }
        return false;
    }

    private static ICurioStacksHandler handler(LivingEntity entity) {
        // A null entity gives no handler, so harness() returns empty and visible() returns false.
        if (entity == null) return null;
        return CuriosApi.getCuriosInventory(entity)
                .flatMap(inventory -> inventory.getStacksHandler(SLOT))
                .orElse(null);
    }
}
