package dev.taltenex.reawakening.space;

import com.awakenedmod.awakened.core.PowerService;

import earth.terrarium.adastra.api.events.AdAstraEvents;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Space survival for the cosmic heroes. Ad Astra ticks oxygen and temperature
 * per living entity through its own events; these listeners return false for
 * Omega Force and the Silver Surfer, taking those ticks off them.
 */
public final class SpaceSurvival {

    /**
     * Narrower than SpaceFlight's fliers: Black Adam and Doctor Fate can cross orbits but still
     * use oxygen and feel temperature.
     */
    private static final Set<String> COSMIC = Set.of("omega_force", "silver_surfer");

    private SpaceSurvival() {
    }

    public static void init() {
        // Returning false takes that tick off the entity and true leaves it to Ad Astra. All four
        // events are covered so neither oxygen loss nor any temperature effect reaches a cosmic
        // hero.
        AdAstraEvents.OxygenTickEvent.register((level, entity) -> !cosmic(entity));
        AdAstraEvents.TemperatureTickEvent.register((level, entity) -> !cosmic(entity));
        AdAstraEvents.HotTemperatureTickEvent.register((level, entity) -> !cosmic(entity));
        AdAstraEvents.ColdTemperatureTickEvent.register((level, entity) -> !cosmic(entity));
    }

    /** True for a player playing Omega Force or the Silver Surfer. */
    public static boolean cosmic(LivingEntity entity) {
        // Only server players hold a power here; every other entity always ticks as normal.
        if (!(entity instanceof ServerPlayer player)) {
            return false;
        }
        String id = PowerService.data(player).powerId();
        return id != null && COSMIC.contains(id);
    }

}
