package dev.taltenex.reawakening.kraken;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Glue events for Kraken syncing that the rig and its abilities don't manage themselves. */
@EventBusSubscriber(modid = "reawakening")
public final class KrakenEvents {
    /**
     * This class only holds static event handlers and has no instances.
     */
    private KrakenEvents() {}

    /** Resend the rig after a dimension change. */
    @SubscribeEvent
    public static void onChangedDimension(final PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            KrakenRig.resend(player);
        }
    }

    /** Resend the rig after a respawn: the client drops it with the old player. */
    @SubscribeEvent
    public static void onRespawn(final PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            KrakenRig.resend(player);
        }
    }

    /** Update the Kraken reach every 10 ticks. */
    @SubscribeEvent
    public static void onTick(final PlayerTickEvent.Post event) {
        // Each player runs on their own tickCount, so updates are staggered rather than all
        // landing on the same tick.
        if (event.getEntity() instanceof ServerPlayer player && player.tickCount % 10 == 0) {
            KrakenReach.update(player);
        }
    }

    /** Send a living entity's rig to a player who starts tracking it. */
    @SubscribeEvent
    public static void onStartTracking(final PlayerEvent.StartTracking event) {
        // Only living targets have a rig sent, and only to the player who just started tracking.
        if (event.getEntity() instanceof ServerPlayer player
                && event.getTarget() instanceof LivingEntity target) {
            KrakenRig.sendTo(player, target);
        }
    }
}
