/*
 * Provides server-side helpers that play sounds and spawn particle effects for blade skills, each
 * sent through the level so nearby clients see it. The dust colours are RGB components from 0 to 1
 * plus a particle size, and the two glow ints are packed RGB values.
 */
package dev.taltenex.reawakening.surfer.blade;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class BladeFx {

    public static final DustParticleOptions SILVER =
            new DustParticleOptions(new Vector3f(0.86f, 0.90f, 0.97f), 1.1f);
    public static final DustParticleOptions VIOLET =
            new DustParticleOptions(new Vector3f(0.62f, 0.42f, 1.00f), 1.0f);
    public static final DustParticleOptions CYAN =
            new DustParticleOptions(new Vector3f(0.44f, 0.88f, 1.00f), 1.0f);
    public static final DustParticleOptions WHITE_HOT =
            new DustParticleOptions(new Vector3f(1.0f, 1.0f, 1.0f), 1.3f);

    public static final int GLOW_VIOLET = 0x9A6CFF;
    public static final int GLOW_CYAN = 0x6FE0FF;

    private BladeFx() {}

    public static void sound(ServerLevel level, Vec3 pos, SoundEvent event, float volume, float pitch) {
        level.playSound(null, pos.x, pos.y, pos.z, event, SoundSource.PLAYERS, volume, pitch);
    }

    public static void cut(ServerLevel level, Vec3 pos) {
        level.sendParticles(SILVER, pos.x, pos.y, pos.z, 8, 0.25, 0.30, 0.25, 0.02);
        level.sendParticles(VIOLET, pos.x, pos.y, pos.z, 5, 0.20, 0.25, 0.20, 0.02);
        level.sendParticles(ParticleTypes.CRIT, pos.x, pos.y, pos.z, 4, 0.2, 0.2, 0.2, 0.25);
    }

    /**
     * Traces a half ellipse that starts at center + right*radius, rises to the up peak and ends at
     * center - right*radius, emitting count+1 points; with a count of 0 the angle becomes 0/0. For
     * example, a count of 6 gives t = 0, 30°, …, 180°, with violet at i 0, 3 and 6, silver
     * elsewhere, and end rods at even i.
     */
    public static void arc(ServerLevel level, Vec3 center, Vec3 right, Vec3 up, double radius, int count) {
        for (int i = 0; i <= count; i++) {
            double t = Math.PI * i / count;
            // The vertical reach is 0.6 of the radius, which flattens the arc.
            Vec3 p = center.add(right.scale(Math.cos(t) * radius)).add(up.scale(Math.sin(t) * radius * 0.6));
            level.sendParticles(i % 3 == 0 ? VIOLET : SILVER, p.x, p.y, p.z, 1, 0, 0, 0, 0);
            if (i % 2 == 0) {
                level.sendParticles(ParticleTypes.END_ROD, p.x, p.y, p.z, 1, 0, 0, 0, 0);
            }
        }
    }

    public static void outwardRing(ServerLevel level, Vec3 center, double radius, int points) {
        double outward = radius * 0.11;
        for (int i = 0; i < points; i++) {
            double ang = Math.PI * 2.0 * i / points;
            double dx = Math.cos(ang);
            double dz = Math.sin(ang);
            // With a particle count of 0, the offset values act as a direction and the last value
            // as a speed, so each end rod flies outward along (dx, 0.02, dz) at radius*0.11.
            level.sendParticles(ParticleTypes.END_ROD, center.x, center.y, center.z,
                    0, dx, 0.02, dz, outward);
            if (i % 2 == 0) {
                Vec3 tip = center.add(dx * radius, 0.0, dz * radius);
                // Even points also get a dust burst at the rim, which is violet at multiples of 4
                // and cyan at indices 2 mod 4.
                DustParticleOptions color = (i % 4 == 0) ? VIOLET : (i % 4 == 2) ? CYAN : WHITE_HOT;
                level.sendParticles(color, tip.x, tip.y, tip.z, 2, 0.15, 0.20, 0.15, 0);
            }
        }
    }
}
