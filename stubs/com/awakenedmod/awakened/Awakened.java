// Stand-in for the Awakened engine: the engine's start-up (its game-bus listeners), for the host to call.
package com.awakenedmod.awakened;

import com.awakenedmod.awakened.client.EngineClips;
import com.awakenedmod.awakened.content.regenerator.Bleed;
import com.awakenedmod.awakened.core.PowerService;
import com.awakenedmod.awakened.core.data.PowerData;
import com.awakenedmod.awakened.core.power.Power;
import com.awakenedmod.awakened.core.power.PowerRegistry;
import io.redspace.ironsspellbooks.IronsSpellbooks;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The host's entry to the engine ({@link #init}); on the game bus: every server tick each player with a power gets
 * {@code passiveTick} then every ability's {@code serverTick} (and stamina regenerates); login, respawn,
 * logout and dimension change reach the power; incoming damage to a holder passes {@code onIncomingDamage}.
 * Key input reaches the engine through {@link PowerService#pressAbility}, {@link PowerService#releaseAbility}
 * and {@link PowerService#secondaryAction}.
 */
public final class Awakened {
    public static final String MODID = "awakened";
    private static boolean started;

    private Awakened() {}

    /**
     * Starts the engine on the game bus, makes its bundled player-animation clips known, and starts the other mods'
     * stand-ins (Iron's Spells: payloads on the mod bus, mana regeneration).
     */
    public static void init(IEventBus modBus, IEventBus gameBus) {
        if (started) return;
        started = true;
        IronsSpellbooks.init(modBus, gameBus);
        // the engine's own content that the mod names by id
        net.minecraft.core.Registry.register(net.minecraft.core.registries.BuiltInRegistries.ITEM,
                "awakened:adamantium_ingot", new net.minecraft.world.item.Item(new net.minecraft.world.item.Item.Properties()));
        EngineClips.load();
        gameBus.addListener(Awakened::onServerTick);
        gameBus.addListener(Awakened::onLogin);
        gameBus.addListener(Awakened::onRespawn);
        gameBus.addListener(Awakened::onLogout);
        gameBus.addListener(Awakened::onDimension);
        gameBus.addListener(Awakened::onIncomingDamage);
    }

    private static void onServerTick(ServerTickEvent.Post event) {
        Bleed.tick();
        for (ServerPlayer p : java.util.List.copyOf(event.getServer().getPlayerList().getPlayers()))
            PowerService.tickPlayer(p);
    }

    private static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) PowerService.onLogin(p);
    }

    private static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) PowerService.onRespawn(p);
    }

    private static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) PowerService.onLogout(p);
    }

    private static void onDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) PowerService.onDimensionChange(p);
    }

    private static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        PowerData d = PowerService.data(p);
        Power power = PowerRegistry.get(d.powerId());
        if (power == null) return;
        float amount = power.onIncomingDamage(p, event.getSource(), event.getAmount());
        if (amount <= 0F) event.setCanceled(true);
        else event.setAmount(amount);
    }
}
