package dev.taltenex.reawakening.omega.client;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

/**
 * A snapshot of nearby thrall entity ids pushed by the server.
 *
 * The snapshot is stamped with the client's wall-clock time and ages out
 * on its own, so a lost update or a reconnect never leaves stale ids in
 * effect: absence is the default state.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class FadingThralls {

    /** How long a snapshot stays valid after it arrives. */
    private static final long STALE_AFTER_MILLIS = 2000L;

    private static final Set<Integer> IDS = ConcurrentHashMap.newKeySet();
    /**
     * Starts at 0, so fresh() is false until the first apply().
     */
    private static long refreshed;

    private FadingThralls() { }

    public static void apply(List<Integer> ids) {
        // The whole set is replaced on every update; ids are never merged between snapshots.
        IDS.clear();
        IDS.addAll(ids);
        refreshed = System.currentTimeMillis();
    }

    private static boolean fresh() {
        // A snapshot that arrives at T counts until T + 2000 ms.
        return System.currentTimeMillis() - refreshed < STALE_AFTER_MILLIS;
    }

    /** Is this entity in the current snapshot? */
    public static boolean has(Entity entity) {
        // Compared by entity id number, so the server's ids must match the client's entity ids.
        return fresh() && IDS.contains(entity.getId());
    }

    /** The wheel's question: is anyone in the current snapshot? */
    public static boolean any() {
        return fresh() && !IDS.isEmpty();
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // a snapshot of the OLD world must not carry over into the new
        IDS.clear();
    }
}
