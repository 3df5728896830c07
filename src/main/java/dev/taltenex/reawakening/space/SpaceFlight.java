package dev.taltenex.reawakening.space;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.hv.camp.CampRules;

import earth.terrarium.adastra.api.planets.Planet;
import earth.terrarium.adastra.api.planets.PlanetApi;

import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Hero flight in space. A flying hero who climbs far enough above the build
 * limit is carried on: from a planet to its orbit, and from an orbit to the
 * next orbit in the list, so a hero can cascade surface → earth orbit → moon
 * orbit → mars orbit → …
 */
@EventBusSubscriber(modid = "reawakening")
public final class SpaceFlight {

    /** Heroes whose flight carries them between dimensions. */
    private static final Set<String> FLIERS = Set.of("omega_force", "silver_surfer", "black_adam", "doctor_fate");

    /** The orbits in handover order. */
    private static final List<ResourceKey<Level>> ORBITS = List.of(
            Planet.EARTH_ORBIT, Planet.MOON_ORBIT, Planet.MARS_ORBIT, Planet.VENUS_ORBIT,
            Planet.MERCURY_ORBIT, Planet.GLACIO_ORBIT);

    /** Where an arriving hero appears. */
    private static final double ARRIVE_Y = 200;

    private SpaceFlight() {
    }

    /** A hero from {@link #FLIERS} in flight, not in creative or spectator. */
    public static boolean heroFlight(ServerPlayer player) {
        // Creative and spectator flight never counts, and neither does a hero who isn't flying
        // right now.
        if (player.isCreative() || player.isSpectator() || !player.getAbilities().flying) {
            return false;
        }
        // powerId may be null for a player holding no power, which never matches.
        String id = PowerService.data(player).powerId();
        return id != null && FLIERS.contains(id);
    }

    @SubscribeEvent
    public static void onTick(PlayerTickEvent.Post event) {
        // Server players only, checked on every fifth tick of the player's own tickCount.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 5 != 0 || !heroFlight(player)) {
            return;
        }
        ServerLevel level = player.serverLevel();
        // Both margins are blocks above the max build height, e.g. build height 320 with a margin
        // of 100 hops at Y 420 or higher.
        int margin = Orbit.is(level) ? CampRules.orbitHop() : CampRules.spaceAltitude();
        if (player.getY() < level.getMaxBuildHeight() + margin) {
            return;
        }
        ResourceKey<Level> target = destination(level);
        if (target == null) {
            return;
        }
        // The target level may not exist on this server; the hero then just keeps flying where
        // they are.
        ServerLevel to = player.server.getLevel(target);
        if (to == null) {
            return;
        }

        float yaw = player.getYRot();
        float pitch = player.getXRot();
        // X, Z and facing carry over unchanged; only the height is reset to ARRIVE_Y.
        player.teleportTo(to, player.getX(), ARRIVE_Y, player.getZ(), yaw, pitch);
        // Flight is set again and sent to the client, and fall distance cleared, so the hero
        // arrives still flying and carries no fall from before the hop.
        player.getAbilities().flying = true;
        player.onUpdateAbilities();
        player.fallDistance = 0;

        to.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 1.0F, 0.6F);
        // The subtitle key follows the target path, e.g. reawakening.space.orbit.moon_orbit.
        title(player, Component.translatable("reawakening.space.arrive"),
                Component.translatable("reawakening.space.orbit." + target.location().getPath()));
    }

    /**
     * The next stop from {@code level}: an orbit forwards to the next orbit in
     * {@link #ORBITS} (wrapping around), a planet forwards to its own orbit, and
     * anything else goes nowhere.
     */
    private static ResourceKey<Level> destination(ServerLevel level) {
        Planet planet = PlanetApi.API.getPlanet(level);
        if (planet == null) {
            return null; // not an Ad Astra planet — stay put
        }
        if (planet.isSpace()) {
            // A space dimension missing from ORBITS gives -1 and goes nowhere. The last entry
            // wraps to the first: glacio orbit (index 5) gives (5 + 1) % 6 = 0, earth orbit.
            int index = ORBITS.indexOf(level.dimension());
            return index < 0 ? null : ORBITS.get((index + 1) % ORBITS.size());
        }
        // A planet with no orbit gives an empty Optional, turned into null so the caller stays
        // put.
        return planet.orbit().orElse(null);
    }

    private static void title(ServerPlayer player, Component main, Component sub) {
        // Title timing in ticks: 10 to fade in, 50 to stay, 20 to fade out.
        player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 50, 20));
        player.connection.send(new ClientboundSetTitleTextPacket(
                main.copy().withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD)));
        player.connection.send(new ClientboundSetSubtitleTextPacket(sub.copy().withStyle(ChatFormatting.WHITE)));
    }
}
