package dev.taltenex.reawakening.hv.client.elder;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

/**
 * The client's set of elder villagers, by entity id. The render layer asks {@link #is} per
 * villager per frame, so it must be cheap and allocation-free: a primitive int-set.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class ElderClientState {

    /**
     * Static, so the set outlives screens and dimension changes. It is only emptied by set(id,
     * false) or logout.
     */
    private static final IntSet ELDERS = new IntOpenHashSet();

    private ElderClientState() {
    }

    /** Mark or un-mark one villager. */
    public static void set(int entityId, boolean elder) {
        // Repeating a call is harmless: adding a present id or removing an absent one changes
        // nothing.
        if (elder) {
            ELDERS.add(entityId);
        } else {
            ELDERS.remove(entityId);
        }
    }

    /**
     * Ids never marked read false, so a villager shows no beard until set(id, true) arrives.
     */
    public static boolean is(int entityId) {
        return ELDERS.contains(entityId);
    }

    /**
     * Disconnect clears the set: villager ids must never leak into the next world, where the
     * same numbers mean different villagers.
     */
    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut out) {
        ELDERS.clear();
    }
}
