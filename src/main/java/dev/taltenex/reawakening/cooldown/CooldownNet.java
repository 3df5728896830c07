/*
 * Wires the cooldown sync into two event buses. On the mod bus it registers CooldownPayload as a
 * clientbound payload whose handler writes into the client-side CooldownView. On the game bus it
 * drops a player's server-side Cooldowns state at logout.
 */
package dev.taltenex.reawakening.cooldown;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Registers the {@link CooldownPayload} and clears a player's cooldowns on logout.
 */
public final class CooldownNet {
    private CooldownNet() {
    }

    @EventBusSubscriber(modid = "reawakening", bus = EventBusSubscriber.Bus.MOD)
    public static final class Mod {
        @SubscribeEvent
        public static void register(RegisterPayloadHandlersEvent event) {
            // The handler queues its write to CooldownView as work for the client's main thread.
            event.registrar("1").playToClient(CooldownPayload.TYPE, CooldownPayload.CODEC,
                    (payload, ctx) -> ctx.enqueueWork(() -> CooldownView.set(payload.ability(), payload.readyAt())));
        }
    }

    @EventBusSubscriber(modid = "reawakening")
    public static final class Game {
        @SubscribeEvent
        public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
            // Only server players have entries in Cooldowns.
            if (event.getEntity() instanceof ServerPlayer player)
                Cooldowns.clear(player);
        }
    }
}
