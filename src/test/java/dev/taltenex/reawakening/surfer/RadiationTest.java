/*
 * Checks how Radiation.dose stacks the RADIATION_SICKNESS effect on a spawned mob and how much
 * health the effect drains. Doses are given directly with a login player as the cause, and ticks
 * are advanced between steps.
 */
package dev.taltenex.reawakening.surfer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.surfer.effect.Radiation;
import dev.taltenex.reawakening.surfer.effect.SurferEffects;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

/** Job 13: radiation doses. */
class RadiationTest {
    private static final Example BOOT = Example.boot(false);

    /** Each dose goes one stage deeper up to 2 and lasts the longer of the new and the remaining time. */
    @Test
    void dosesStackToTheCapAndKeepTheLongerTime() {
        ServerPlayer cause = BOOT.login("Herald");
        Mob target = Surfers.foe(BOOT, 0, 1600);
        // A dose of 4 gives 80 ticks, so each unit is 20 ticks.
        Radiation.dose(target, cause, 4);
        MobEffectInstance first = target.getEffect(SurferEffects.RADIATION_SICKNESS);
        assertEquals(0, first.getAmplifier());
        assertEquals(80, first.getDuration());
        BOOT.tick(10);
        // After 10 ticks, 70 remain. A dose of 2 would give only 40 ticks, so the stage rises to 1
        // while the longer 70 is kept.
        Radiation.dose(target, cause, 2);
        assertEquals(1, target.getEffect(SurferEffects.RADIATION_SICKNESS).getAmplifier());
        assertEquals(70, target.getEffect(SurferEffects.RADIATION_SICKNESS).getDuration());
        // A dose of 10 gives 200 ticks and reaches stage 2. The dose of 1 that follows (20 ticks)
        // neither passes the cap nor shortens the 200.
        Radiation.dose(target, cause, 10);
        Radiation.dose(target, cause, 1);
        assertEquals(Radiation.MAX_LEVEL, target.getEffect(SurferEffects.RADIATION_SICKNESS).getAmplifier());
        assertEquals(200, target.getEffect(SurferEffects.RADIATION_SICKNESS).getDuration());
    }

    /** The sickness itself hurts its bearer over time, faster at each stage. */
    @Test
    void sicknessHurtsMoreAtEachStage() {
        ServerPlayer cause = BOOT.login("Shalla");
        float[] lost = new float[2];
        for (int stage = 0; stage < 2; stage++) {
            Mob target = Surfers.foe(BOOT, 8 + 4 * stage, 1600);
            // The loop runs stage * 2 + 1 times: one dose for stage 0, and three for stage 1,
            // which reach amplifier 2. The comparison is therefore stage 0 against the cap.
            for (int i = 0; i <= stage * 2; i++) Radiation.dose(target, cause, 10);
            float before = target.getHealth();
            // A dose of 10 lasts 200 ticks, so the effect is still active through all 81 ticks
            // measured.
            BOOT.tick(81);
            lost[stage] = before - target.getHealth();
            target.discard();
        }
        assertTrue(lost[0] > 0);
        assertTrue(lost[1] > lost[0], lost[0] + " then " + lost[1]);
    }
}
