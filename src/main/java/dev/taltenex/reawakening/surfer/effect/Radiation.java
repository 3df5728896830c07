package dev.taltenex.reawakening.surfer.effect;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Stacking radiation sickness: each dose raises the amplifier by one, up to {@link #MAX_LEVEL}.
 */
public final class Radiation {
    /** Highest amplifier the effect reaches, counted up from zero. */
    public static final int MAX_LEVEL = 2;

    private Radiation() {
    }

    /**
     * Give a living thing one dose: one stage deeper, lasting {@code seconds} or what is left of
     * the running effect, whichever is longer. Server side only.
     */
    public static void dose(LivingEntity target, Entity cause, int seconds) {
        // Only the server applies doses. A null, dead or client-side target gets nothing.
        if (target == null || !target.isAlive() || target.level().isClientSide()) {
            return;
        }
        MobEffectInstance existing = target.getEffect(SurferEffects.RADIATION_SICKNESS);
        // The first dose gives amplifier 0. Once at MAX_LEVEL, further doses stay at MAX_LEVEL.
        int level = existing == null ? 0 : Math.min(MAX_LEVEL, existing.getAmplifier() + 1);
        // Seconds become ticks at 20 per second. A dose of 10 seconds gives 200 ticks, but a
        // running effect with 300 ticks left keeps 300.
        int duration = Math.max(seconds * 20, existing == null ? 0 : existing.getDuration());
        target.addEffect(new MobEffectInstance(SurferEffects.RADIATION_SICKNESS, duration, level), cause);
    }
}
