// Stand-in for the Awakened engine: Fx (particles, sounds, camera shakes: inert, only counted), written from how reAwakening calls it.
package com.awakenedmod.awakened.core;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;

public final class Fx {
    /** The first non-air block at or below a point, and the height of its top face. */
    public record Floor(BlockState state, double topY) {}

    private static int calls;

    private Fx() {}

    /** How many effect calls were made (a run may read it). */
    public static int calls() { return calls; }

    public static void burst(ServerLevel level, ParticleOptions particle, Vec3 at, int count, double spread, double speed) { calls++; }

    public static ParticleOptions dust(int rgb, float scale) {
        return new DustParticleOptions(new Vector3f(((rgb >> 16) & 255) / 255F, ((rgb >> 8) & 255) / 255F, (rgb & 255) / 255F), scale);
    }

    public static void sound(ServerLevel level, Vec3 at, SoundEvent sound, SoundSource source, float volume, float pitch) { calls++; }

    public static void shake(ServerLevel level, Vec3 at, double range, float strength, int fade, int duration) { calls++; }

    public static void screenShake(ServerLevel level, Vec3 at, double range, int strength, int duration, boolean falloff) { calls++; }

    public static void groundImpact(ServerLevel level, Vec3 at, double radius, boolean heavy) { calls++; }

    public static void sphereShell(ServerLevel level, ParticleOptions particle, Vec3 centre, double radius, int count) { calls++; }

    public static void ring(ServerLevel level, ParticleOptions particle, Vec3 centre, Vec3 u, Vec3 v, double radius, int count, double speed) { calls++; }

    public static void debrisFan(ServerLevel level, ParticleOptions particle, Vec3 at, int count, double dx, double dy, double dz, double spread) { calls++; }

    public static Floor floorState(ServerLevel level, double x, double y, double z) {
        BlockPos start = BlockPos.containing(x, y, z);
        for (int i = 0; i < 8; i++) {
            BlockPos pos = start.below(i);
            BlockState state = level.getBlockState(pos);
            if (!state.isAir()) return new Floor(state, pos.getY() + 1.0);
        }
        return null;
    }
}
