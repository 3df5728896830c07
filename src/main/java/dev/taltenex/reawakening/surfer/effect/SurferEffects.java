/*
 * Declares the mod's mob effects in a deferred register under the reawakening namespace, and
 * attaches that register to the mod event bus so its entries, including radiation sickness, get
 * registered.
 */
package dev.taltenex.reawakening.surfer.effect;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Mob effects of the surfer.
 */
public final class SurferEffects {
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "reawakening");

    public static final DeferredHolder<MobEffect, RadiationSickness> RADIATION_SICKNESS =
            EFFECTS.register("radiation_sickness", RadiationSickness::new);

    private SurferEffects() {
    }

    public static void register(IEventBus modBus) {
        // Must happen before the registry event fires, or the radiation sickness holder never
        // binds and Radiation.dose cannot use it.
        EFFECTS.register(modBus);
    }
}
