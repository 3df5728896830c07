package dev.taltenex.reawakening.fate;

import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * All the "look" of the gold phase: colors and particle emitters.
 * One place owns the gold look so the rest of Fate just calls these.
 */
public final class FateFx {
    private FateFx() {}

    public static final Vector3f GOLD       = new Vector3f(0.98f, 0.78f, 0.22f);
    public static final Vector3f PALE_GOLD  = new Vector3f(1.00f, 0.92f, 0.60f);
    public static final Vector3f WHITE      = new Vector3f(1.00f, 0.98f, 0.90f);

    /**
     * Dust options are built once and shared by every emitter; the float is the particle scale.
     */
    private static final DustParticleOptions GOLD_DUST = new DustParticleOptions(GOLD, 0.9f);
    private static final DustParticleOptions SMALL_GOLD = new DustParticleOptions(PALE_GOLD, 0.6f);
    /**
     * Fades from GOLD to WHITE over the particle's life at scale 1.2.
     */
    private static final DustColorTransitionOptions GOLD_TO_WHITE =
            new DustColorTransitionOptions(GOLD, WHITE, 1.2f);

    // ─────────────────── Ankh bolt (ENTITY) ───────────────────

    /**
     * One frame of the flying bolt: golden dust trail + END_ROD streak + WAX_ON sparkle
     * flicker, brighter when charged.
     */
    public static void ankhTrail(Level level, Vec3 pos, Vec3 fwd, boolean charged, int age) {
        // The level's own random is used, so this runs on whichever side the level belongs to.
        RandomSource r = level.getRandom();
        // Half of fwd behind the bolt; if fwd is not unit length the gap scales with it.
        Vec3 tail = pos.subtract(fwd.scale(0.5));
        // gold dust streak behind the bolt
        level.addParticle(GOLD_DUST, tail.x, tail.y, tail.z, 0, 0, 0);
        // END_ROD only on even ages, drifting backward at 5% of fwd.
        if (age % 2 == 0) {
            level.addParticle(ParticleTypes.END_ROD, pos.x, pos.y, pos.z,
                    -fwd.x * 0.05, -fwd.y * 0.05, -fwd.z * 0.05);
        }
        if (charged) {
            // sparkle flicker — white-gold coma
            level.addParticle(GOLD_TO_WHITE,
                    pos.x + (r.nextDouble() - 0.5) * 0.3,
                    pos.y + (r.nextDouble() - 0.5) * 0.3,
                    pos.z + (r.nextDouble() - 0.5) * 0.3, 0, 0, 0);
            // Sparkle velocity is random in -1 to 1 per axis, so charged sparks scatter in every
            // direction.
            level.addParticle(ParticleTypes.WAX_ON, pos.x, pos.y, pos.z,
                    (r.nextDouble() - 0.5) * 2.0, (r.nextDouble() - 0.5) * 2.0, (r.nextDouble() - 0.5) * 2.0);
        }
    }

    // ─────────────────── Cast / launch ───────────────────

    /** Forward flash when the bolt launches (server-batched). */
    public static void castFlash(ServerLevel level, Vec3 at, Vec3 fwd) {
        // a quick radial END_ROD flare around the launch direction
        Vec3 side = Math.abs(fwd.y) > 0.9 ? new Vec3(1, 0, 0) : fwd.cross(new Vec3(0, 1, 0)).normalize();
        // side falls back to the X axis when fwd is nearly vertical, where crossing with world up
        // would near zero; up completes a frame across fwd.
        Vec3 up = side.cross(fwd).normalize();
        for (int i = 0; i < 10; i++) {
            // Ten steps of pi/5 (36 degrees) cover one full circle.
            double a = Math.PI * i / 5.0;
            Vec3 p = side.scale(Math.cos(a)).add(up.scale(Math.sin(a)));
            // With count 0, sendParticles sends one particle and uses the offset as its direction,
            // times speed 0.12.
            level.sendParticles(ParticleTypes.END_ROD, at.x, at.y, at.z, 0, p.x, p.y, p.z, 0.12);
        }
        level.sendParticles(GOLD_TO_WHITE, at.x, at.y, at.z, 6, 0.15, 0.15, 0.15, 0.0);
    }

    // ─────────────────── Impact decay burst ───────────────────

    /** Disintegration burst: dust ring expanding + radial flash + ENCHANT sparkles. */
    public static void ankhBurst(ServerLevel level, Vec3 at, boolean charged) {
        // expanding ring of tiny dust puffs (sparse, count 0)
        for (int i = 0; i < 12; i++) {
            // Twelve steps of 30 degrees, each puff pushed outward flat at speed 0.3.
            double a = Math.PI * i / 6.0;
            level.sendParticles(SMALL_GOLD, at.x, at.y, at.z, 0,
                    Math.cos(a), 0.0, Math.sin(a), 0.3);
        }
        // END_ROD radial flash
        level.sendParticles(ParticleTypes.END_ROD, at.x, at.y, at.z, charged ? 18 : 12,
                0.15, 0.15, 0.15, 0.1);
        // Count 14 with a 0.35 spread scatters the cloud randomly around the impact.
        level.sendParticles(GOLD_TO_WHITE, at.x, at.y, at.z, 14, 0.35, 0.35, 0.35, 0.0);
        // ENCHANT sparkle motes
        level.sendParticles(ParticleTypes.ENCHANT, at.x, at.y, at.z, 20, 0.3, 0.3, 0.3, 0.4);
        // A single FLASH; count 1 with zero spread and speed.
        level.sendParticles(ParticleTypes.FLASH, at.x, at.y, at.z, 1, 0, 0, 0, 0); // the white flash moment
        if (charged) {
            level.sendParticles(ParticleTypes.WAX_ON, at.x, at.y, at.z, 10, 0.3, 0.3, 0.3, 1.0);
        }
    }

    /** Ring burst of END_ROD sparks with a gold-to-white cloud and a flash. */
    public static void splitFlash(ServerLevel level, Vec3 at) {
        for (int i = 0; i < 16; i++) {
            // Sixteen steps of 22.5 degrees, with a slight upward lift of 0.05.
            double a = Math.PI * i / 8.0;
            level.sendParticles(ParticleTypes.END_ROD, at.x, at.y, at.z, 0,
                    Math.cos(a), 0.05, Math.sin(a), 0.25);
        }
        level.sendParticles(GOLD_TO_WHITE, at.x, at.y, at.z, 20, 0.4, 0.4, 0.4, 0.0);
        level.sendParticles(ParticleTypes.FLASH, at.x, at.y, at.z, 1, 0, 0, 0, 0);
    }

    // ─────────────────── Glyph of Osiris emitter ───────────────────

    /**
     * An idle Glyph emitter ring leaking dust motes up around its rim.
     * {@code charged} makes it hotter (more frequent motes + inward ENCHANT sparks).
     */
    public static void glyphIdle(Level level, Vec3 center, double radius, int age, boolean charged) {
        RandomSource r = level.getRandom();
        // A mote every 3 ticks when charged, every 6 otherwise.
        if (age % (charged ? 3 : 6) == 0) {
            double ang = r.nextDouble() * Math.PI * 2;
            // Motes spawn between 85% and 100% of radius; radius 2 gives 1.7 to 2.0.
            double rr = radius * (0.85 + r.nextDouble() * 0.15);
            level.addParticle(SMALL_GOLD, center.x + Math.cos(ang) * rr, center.y + 0.1,
                    center.z + Math.sin(ang) * rr, 0, 0.04, 0);
        }
        if (charged && age % 4 == 0) {
            // an ENCHANT spark for "about to blow"
            double ang = r.nextDouble() * Math.PI * 2;
            // ENCHANT particles fly from position plus motion back to the position, so this spark
            // streams in from near the rim to 0.6 above the center.
            level.addParticle(ParticleTypes.ENCHANT, center.x, center.y + 0.6, center.z,
                    Math.cos(ang) * radius * 0.8, -0.4, Math.sin(ang) * radius * 0.8);
        }
    }

    // ─────────────────── Gold pillar ───────────────────

    /**
     * Rising gold column: END_ROD upward leak + GOLD_TO_WHITE highlight + a floor ring
     * on the first ticks. {@code grow} scales its width and height.
     */
    public static void glyphPillar(Level level, Vec3 base, double column, int age, float grow) {
        RandomSource r = level.getRandom();
        // body: three rising spirals
        for (int s = 0; s < 3; s++) {
            // Three spirals 120 degrees apart, turning 0.6 radians per tick of age.
            double ang = age * 0.6 + s * Math.PI * 2.0 / 3.0;
            double rr = column * 0.7 * grow;
            // Tangential motion (-sin, cos) swirls each spark around the column while it rises at
            // 0.45 to 0.65.
            level.addParticle(ParticleTypes.END_ROD, base.x + Math.cos(ang) * rr, base.y + 0.2,
                    base.z + Math.sin(ang) * rr, -Math.sin(ang) * 0.08, 0.45 + r.nextDouble() * 0.2, Math.cos(ang) * 0.08);
        }
        // The highlight lands anywhere within a column-by-grow square and up to 6 times grow high.
        level.addParticle(GOLD_TO_WHITE, base.x + (r.nextDouble() - 0.5) * column * grow,
                base.y + r.nextDouble() * 6.0 * grow, base.z + (r.nextDouble() - 0.5) * column * grow,
                0, 0.1, 0);
        // floor ring on first ticks
        if (age <= 2) {
            // Twenty-four puffs 15 degrees apart, only while age is at most 2.
            for (int i = 0; i < 24; i++) {
                double a = Math.PI * i / 12.0;
                // Puffs start on a fixed 0.5 ring and spread outward at 0.35 times grow.
                level.addParticle(SMALL_GOLD, base.x + Math.cos(a) * 0.5, base.y + 0.15,
                        base.z + Math.sin(a) * 0.5, Math.cos(a) * 0.35 * grow, 0.02, Math.sin(a) * 0.35 * grow);
            }
        }
    }

    // ─────────────────── Cloak trail ───────────────────

    /**
     * A trail of golden motes around the player's body, drifting against their
     * velocity, with an occasional ENCHANT spark.
     */
    public static void cloakTrail(Level level, Vec3 playerPos, Vec3 vel, int age) {
        RandomSource r = level.getRandom();
        // tiny gold sparkles
        level.addParticle(SMALL_GOLD, playerPos.x + (r.nextDouble() - 0.5) * 0.5,
                playerPos.y + r.nextDouble() * 0.8, playerPos.z + (r.nextDouble() - 0.5) * 0.5,
                -vel.x * 0.1, -vel.y * 0.1, -vel.z * 0.1);
        // ENCHANT spark on every third age only; the gold motes above drift against vel at a tenth
        // of its speed.
        if (age % 3 == 0) {
            level.addParticle(ParticleTypes.ENCHANT, playerPos.x, playerPos.y + 0.6, playerPos.z,
                    r.nextDouble() - 0.5, r.nextDouble() * 0.5, r.nextDouble() - 0.5);
        }
    }

    // ─────────────────── Gathering ring ───────────────────

    /** A rotating ring of gold motes that tightens as {@code progress} rises. */
    public static void gatherRing(ServerLevel level, Vec3 center, Vec3 fwd, int age, float progress) {
        Vec3 side = Math.abs(fwd.y) > 0.9 ? new Vec3(1, 0, 0) : fwd.cross(new Vec3(0, 1, 0)).normalize();
        Vec3 up = side.cross(fwd).normalize();
        // 0.9 at progress 0 and 0.4 at progress 1; past 1.8 it goes negative and the ring mirrors.
        double radius = 0.9 - 0.5 * progress; // spirals inward over the gather
        for (int i = 0; i < 5; i++) {
            // Five motes 72 degrees apart, turning 0.35 radians per tick.
            double a = age * 0.35 + Math.PI * 2 * i / 5.0;
            Vec3 pos = center.add(side.scale(Math.cos(a) * radius)).add(up.scale(Math.sin(a) * radius));
            // Even indices (0, 2, 4) get plain gold dust; odd ones get the gold-to-white fade.
            level.sendParticles(i % 2 == 0 ? GOLD_DUST : GOLD_TO_WHITE, pos.x, pos.y, pos.z, 1, 0, 0, 0, 0);
        }
    }

    // ─────────────────── Beam endpoints ───────────────────

    public static void beamEnd(ServerLevel level, Vec3 end, float eye) {
        // Counts and speed grow with eye; eye 0.5 gives 30 END_ROD and 24 fade particles,
        // truncated by the int cast.
        level.sendParticles(ParticleTypes.END_ROD, end.x, end.y, end.z, 20 + (int) (20 * eye),
                0.3, 0.3, 0.3, 0.12 + 0.1 * eye);
        level.sendParticles(GOLD_TO_WHITE, end.x, end.y, end.z, 16 + (int) (16 * eye), 0.6, 0.6, 0.6, 0);
        level.sendParticles(ParticleTypes.FLASH, end.x, end.y, end.z, 1, 0, 0, 0, 0);
    }

    /**
     * Gold dust spiral wound around the beam axis from start out to length.
     */
    public static void beamSpiral(ServerLevel level, Vec3 start, Vec3 fwd, float length, float width) {
        Vec3 side = Math.abs(fwd.y) > 0.9 ? new Vec3(1, 0, 0) : fwd.cross(new Vec3(0, 1, 0)).normalize();
        Vec3 up = side.cross(fwd).normalize();
        // Half the beam width plus 0.3, so the spiral sits just outside the beam.
        double radius = width * 0.5 + 0.3;
        // Steps of 0.6 from 0.5; length 3 gives d = 0.5, 1.1, 1.7, 2.3, 2.9.
        for (float d = 0.5f; d < length; d += 0.6f) {
            // The spiral turns 1.4 radians per block of beam.
            double a = d * 1.4;
            Vec3 p = start.add(fwd.scale(d))
                    .add(side.scale(Math.cos(a) * radius))
                    .add(up.scale(Math.sin(a) * radius));
            level.sendParticles(GOLD_DUST, p.x, p.y, p.z, 1, 0, 0, 0, 0);
            // Step index floor(d / 0.6): 0.5 gives 0 and 2.9 gives 4, so every fourth step also
            // gets an END_ROD.
            if (Mth.floor(d / 0.6f) % 4 == 0) {
                level.sendParticles(ParticleTypes.END_ROD, p.x, p.y, p.z, 1, 0, 0, 0, 0.01);
            }
        }
    }
}
