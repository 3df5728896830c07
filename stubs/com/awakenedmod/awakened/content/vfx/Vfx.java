// Stand-in for the Awakened engine: Vfx (visual effects: inert, only counted), written from how reAwakening calls it.
package com.awakenedmod.awakened.content.vfx;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class Vfx {
    private static int spawned;

    private Vfx() {}

    /** How many effects were spawned (a run may read it). */
    public static int spawned() { return spawned; }

    public static Builder effect(VfxEntity.Kind kind, Vec3 at) { return new Builder(kind, at); }

    /** Yaw (degrees, Minecraft convention) of a direction. */
    public static float yawAlong(Vec3 dir) { return (float) (Mth.atan2(dir.z, dir.x) * Mth.RAD_TO_DEG) - 90F; }

    public static void beam(ServerLevel level, Vec3 from, Vec3 to, double width, int rgb, int lifetime) { spawned++; }

    public static void sphere(ServerLevel level, Vec3 at, double radius, int rgb, int lifetime, float intensity) { spawned++; }

    public static void ring(ServerLevel level, Vec3 at, double radius, int rgb, int lifetime, float yaw, float tilt) { spawned++; }

    public static final class Builder {
        private final VfxEntity.Kind kind;
        private final Vec3 at;
        private double scale = 1.0;
        private int core = 0xFFFFFF, edge = 0xFFFFFF, lifetime = 10;
        private float intensity = 1F, yaw, pitch;

        Builder(VfxEntity.Kind kind, Vec3 at) { this.kind = kind; this.at = at; }

        public Builder scale(double s) { scale = s; return this; }
        public Builder color(int rgb) { core = rgb; edge = rgb; return this; }
        public Builder color(int core, int edge) { this.core = core; this.edge = edge; return this; }
        public Builder lifetime(int ticks) { lifetime = ticks; return this; }
        public Builder intensity(float i) { intensity = i; return this; }
        public Builder orient(float yaw, float pitch) { this.yaw = yaw; this.pitch = pitch; return this; }
        public void spawn(ServerLevel level) { spawned++; }
    }
}
