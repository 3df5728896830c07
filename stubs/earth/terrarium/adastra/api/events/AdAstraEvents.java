// Stand-in for Ad Astra: AdAstraEvents (listeners kept; the host fires them with post), written from how reAwakening calls it.
package earth.terrarium.adastra.api.events;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Each event: listeners return false to cancel that tick for the entity; {@code post} answers whether the tick goes on. */
public final class AdAstraEvents {
    private AdAstraEvents() {}

    private static boolean post(List<? extends Tick> listeners, Level level, LivingEntity entity) {
        for (Tick l : listeners) if (!l.tick(level, entity)) return false;
        return true;
    }

    public interface Tick {
        boolean tick(Level level, LivingEntity entity);
    }

    @FunctionalInterface
    public interface OxygenTickEvent extends Tick {
        List<OxygenTickEvent> LISTENERS = new ArrayList<>();
        static void register(OxygenTickEvent listener) { LISTENERS.add(listener); }
        static boolean post(Level level, LivingEntity entity) { return AdAstraEvents.post(LISTENERS, level, entity); }
    }

    @FunctionalInterface
    public interface TemperatureTickEvent extends Tick {
        List<TemperatureTickEvent> LISTENERS = new ArrayList<>();
        static void register(TemperatureTickEvent listener) { LISTENERS.add(listener); }
        static boolean post(Level level, LivingEntity entity) { return AdAstraEvents.post(LISTENERS, level, entity); }
    }

    @FunctionalInterface
    public interface HotTemperatureTickEvent extends Tick {
        List<HotTemperatureTickEvent> LISTENERS = new ArrayList<>();
        static void register(HotTemperatureTickEvent listener) { LISTENERS.add(listener); }
        static boolean post(Level level, LivingEntity entity) { return AdAstraEvents.post(LISTENERS, level, entity); }
    }

    @FunctionalInterface
    public interface ColdTemperatureTickEvent extends Tick {
        List<ColdTemperatureTickEvent> LISTENERS = new ArrayList<>();
        static void register(ColdTemperatureTickEvent listener) { LISTENERS.add(listener); }
        static boolean post(Level level, LivingEntity entity) { return AdAstraEvents.post(LISTENERS, level, entity); }
    }
}
