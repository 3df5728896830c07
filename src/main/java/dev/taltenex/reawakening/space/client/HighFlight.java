package dev.taltenex.reawakening.space.client;

import dev.taltenex.reawakening.space.Orbit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Faster flight high up and in orbit. The local player's motion is rescaled
 * each tick so that terminal velocity multiplies by a speed factor: none at or
 * below the build limit, ramping up with altitude above it, and a fixed boost
 * in orbit. Orbit flight also gets star streaks as a movement cue.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class HighFlight {

    /** High-altitude boost. */
    private static final double HIGH = 3.0;

    /** Orbit boost. */
    private static final double SPACE = 15.0;

    /** Blocks above the build limit over which the boost ramps up. */
    private static final double RAMP = 200;

    /** Speed cap outside orbit. */
    private static final double CAP = 6.0;

    private HighFlight() {
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null || player.isCreative() || player.isSpectator() || !player.getAbilities().flying
                || player.isPassenger()) {
            return;
        }
        boolean orbit = Orbit.is(player.level());
        double factor = orbit ? SPACE : factor(player);
        // A factor of 1 means normal speed, so the motion is left untouched.
        if (factor <= 1.0) {
            return;
        }

        Vec3 v = player.getDeltaMovement();
        double cap = orbit ? Orbit.CAP : CAP;
        // Motion already above the cap is not scaled, so drag alone brings it back down.
        if (v.length() <= cap) {
            // Scale the drag so terminal velocity multiplies by `factor`.
            double horizontal = (1 - 0.09 / factor) / 0.91;
            double vertical = (1 - 0.4 / factor) / 0.6;
            v = new Vec3(v.x * horizontal, v.y * vertical, v.z * horizontal);
            // The scaled motion may overshoot the cap, so it is clamped to the cap in the same
            // direction.
            if (v.length() > cap) {
                v = v.normalize().scale(cap);
            }
            player.setDeltaMovement(v);
        }

        if (orbit) {
            streaks(player, v);
        }
    }

    /** Speed factor by altitude: 1× up to the build limit, ramping to 3× over the RAMP above it. */
    private static double factor(LocalPlayer player) {
        double above = player.getY() - player.level().getMaxBuildHeight();
        if (above <= 0) {
            return 1.0;
        }
        // E.g. 100 blocks above the limit gives 1 + 2 × 0.5 = 2×; from 200 above it stays at 3×.
        return 1.0 + ((HIGH - 1.0) * Math.min(1.0, above / RAMP));
    }

    /** Star trails streaming past, denser at higher speed. */
    private static void streaks(LocalPlayer player, Vec3 v) {
        double speed = v.length();
        if (speed < 1.5) {
            return;
        }
        RandomSource rng = player.getRandom();
        Vec3 dir = v.normalize();
        // One to six particles per tick: speed 1.5 gives 1, and 6 or more gives 6.
        int count = (int) Math.min(6, speed);
        for (int i = 0; i < count; i++) {
            // Spawned 12 to 22 blocks ahead along the motion, scattered ±7 sideways and ±5
            // vertically, and sent backwards at 0.8 × speed so they stream past.
            Vec3 p = player.position().add(0, 1.0, 0)
                    .add(dir.scale(12 + rng.nextDouble() * 10))
                    .add((rng.nextDouble() - 0.5) * 14, (rng.nextDouble() - 0.5) * 10, (rng.nextDouble() - 0.5) * 14);
            Vec3 trail = dir.scale(-speed * 0.8);
            player.level().addParticle(ParticleTypes.END_ROD, p.x, p.y, p.z, trail.x, trail.y, trail.z);
        }
    }
}
