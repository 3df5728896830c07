package dev.taltenex.reawakening.surfer.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/**
 * Radiation sickness: a harmful effect that burns its bearer from within, one point of damage
 * each interval, the interval halving at each stage {@link Radiation#dose} reaches.
 */
public final class RadiationSickness extends MobEffect {
    /** Ticks between hurts at the first stage. */
    private static final int INTERVAL = 40;

    public RadiationSickness() {
        super(MobEffectCategory.HARMFUL, 0xFF9CFF4A);
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // Amplifier 0 hurts every 40 ticks, 1 every 20 and 2 every 10. The shift stops at
        // Radiation.MAX_LEVEL, so higher amplifiers hurt no faster than that level does.
        int interval = INTERVAL >> Math.min(amplifier, Radiation.MAX_LEVEL);
        return duration % interval == 0;
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        // Every stage does the same one point of damage; only the frequency rises.
        entity.hurt(entity.damageSources().magic(), 1.0F);
        return true;
    }
}
