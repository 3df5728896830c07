package dev.taltenex.reawakening.omega;

import dev.taltenex.reawakening.omega.net.AntiLifePayload;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Tells clients which entities are thralls and when a conversion burst plays, both to players
 * already tracking the entity and to players who start tracking a thrall later.
 */
@EventBusSubscriber(modid = "reawakening")
public final class AntiLifeSync {

    private AntiLifeSync() {
    }

    static void send(Entity entity, boolean thrall, boolean burst) {
        // Reaches every player tracking the entity, plus the entity itself when it is a player.
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(entity,
                new AntiLifePayload(entity.getId(), thrall, burst));
    }

    /** Sends the entity's thrall state together with a conversion burst. */
    public static void burst(Entity entity) {
        // Carries the entity's current thrall state, so a burst on a non-thrall sends thrall as
        // false.
        send(entity, Enthralled.isThrall(entity), true);
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Late trackers get only the thrall flag with burst false, so a past burst is not
        // replayed.
        if (event.getEntity() instanceof ServerPlayer player
                && Enthralled.isThrall(event.getTarget()))
            PacketDistributor.sendToPlayer(player,
                    new AntiLifePayload(event.getTarget().getId(), true, false));
    }
}
