/*
 * Each server tick, turns a fresh press of the sneak key into a recall of all the player's rail
 * spikes, at most once per COOLDOWN ticks, with effects and a count message when any returned.
 * Per-player key state and last recall tick sit in STATE by UUID and are dropped on logout.
 */
package dev.taltenex.reawakening.magnokinesis;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Recalls the wielder's rail spikes when he presses sneak.
 */
@EventBusSubscriber(modid = "reawakening")
public final class MetalRecall {
    /** Minimum ticks between recalls. */
    private static final int COOLDOWN = 10;

    private MetalRecall() {}

    /** What the player's sneak key was doing on the last tick, and when a recall last fired. */
    private record Sneak(boolean down, int lastCall) {}

    private static final Map<UUID, Sneak> STATE = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        UUID id = player.getUUID();
        Sneak prev = STATE.get(id);
        boolean wasDown = prev != null && prev.down();
        // With no recall yet, MIN_VALUE lets the first press pass the cooldown.
        int lastCall = prev == null ? Integer.MIN_VALUE : prev.lastCall();

        // Long subtraction keeps tickCount minus MIN_VALUE from overflowing; a press at tick 15
        // after a recall at 8 is refused, at 18 accepted.
        boolean down = player.isShiftKeyDown();
        // A press (the key's rising edge), not a hold.
        boolean pressed = down && !wasDown
                && (player.tickCount < lastCall || (long) player.tickCount - lastCall >= COOLDOWN);
        // Writes only on a key change or a recall, so holding sneak stores nothing new.
        if (down != wasDown || pressed) {
            STATE.put(id, new Sneak(down, pressed ? player.tickCount : lastCall));
        }
        if (!pressed) return;

        int recalled = RailSpikeEntity.recallAll(player);
        // No effects or message when nothing came back.
        if (recalled <= 0) return;

        MagnoFx.recallCalled(player.serverLevel(), player.position(), recalled);
        player.displayClientMessage(Component.translatable("awakened.magnokinesis.recalled",
                recalled), true);
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        STATE.remove(event.getEntity().getUUID());
    }
}
