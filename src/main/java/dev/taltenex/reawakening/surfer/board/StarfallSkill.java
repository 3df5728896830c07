package dev.taltenex.reawakening.surfer.board;

import com.awakenedmod.awakened.core.progression.AbilityScaling;
import com.awakenedmod.awakened.core.progression.MasteryScaling;

import dev.taltenex.reawakening.surfer.anim.SkillPose;
import dev.taltenex.reawakening.surfer.skill.SurferSkill;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Starfall — Cosmic. Crosshair a point: for ~3s, meteors fall out of the sky across the area. */
public final class StarfallSkill extends SurferSkill {

    private static final double RANGE = 32;
    private static final double RADIUS = 6;
    private static final int DURATION = 60; // 3s of bombardment
    private static final int EVERY = 3;     // a meteor every 3 ticks → 20 in the fall
    private static final float DAMAGE = 5f; // per meteor
    private static final double HEIGHT = 22;   // the sky the meteors fall from
    private static final double FALL_SPEED = 1.3; // incoming speed per tick
    // How long the invocation pose lifts the arm.
    private static final int RAISE_TICKS = DURATION / 2;

    /** In-progress rains, keyed by player, ticked server-side. */
    private final Map<UUID, Rain> rains = new ConcurrentHashMap<>();

    public StarfallSkill() { super("starfall", 40f, 900); }

    @Override
    public AbilityScaling scaling() {
        return AbilityScaling.of()
                .damage(DAMAGE).radius(RADIUS).range(RANGE).durationTicks(DURATION)
                .boostsDamage().boostsRadius()
                .build();
    }

    @Override
    public boolean isActive(ServerPlayer player) {
        return rains.containsKey(player.getUUID());
    }

    @Override
    public float cost(ServerPlayer player) {
        // Free while a rain is active.
        return isActive(player) ? 0f : baseCost();
    }

    @Override
    public boolean start(ServerPlayer player) {
        // Only one rain at a time.
        if (isActive(player)) return false;
        ServerLevel level = player.serverLevel();
        Vec3 ground = target(player);
        if (ground == null) return fail(player, "awakened.surfer.starfall_no_ground");
        // Mastery scales the spread.
        rains.put(player.getUUID(), new Rain(ground, MasteryScaling.scaled(RADIUS, player)));
        // The invocation pose: one arm lifted to the sky (SkillPose).
        SkillPose.show(player, 0, RAISE_TICKS);
        level.playSound(null, player.getX(), player.getEyeY(), player.getZ(),
                SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 0.8f, 0.7f);
        level.playSound(null, ground.x, ground.y, ground.z,
                SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 1.5f, 0.6f);
        BoardFx.burst(level, player.getEyePosition().add(0, 0.7, 0), 0.6);
        return true;
    }

    /** Where the caster looks — the far wall or ground point, falling back to straight down. */
    private static Vec3 target(ServerPlayer player) {
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getLookAngle().scale(RANGE));
        HitResult hit = player.level().clip(new ClipContext(eye, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, player));
        // Fluid.ANY stops the ray at water and lava surfaces, so a rain can be aimed onto a lake.
        if (hit.getType() != HitResult.Type.MISS) return hit.getLocation();
        // Looked at the open sky — read where that ray meets the ground, so the rain still lands in view.
        HitResult down = player.level().clip(new ClipContext(end, end.add(0, -RANGE, 0),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, player));
        // The ray drops RANGE straight down from the end of the look ray. With no block in that
        // column there is no target, and start fails without adding a rain.
        return down.getType() == HitResult.Type.MISS ? null : down.getLocation();
    }

    @Override
    public void tick(ServerPlayer player) {
        Rain rain = rains.get(player.getUUID());
        if (rain == null) return;
        // The pre-increment runs the rain on ticks 1 to 60 and removes it on tick 61. A caster who
        // dies also ends the rain early.
        if (!player.isAlive() || ++rain.ticks > DURATION) {
            rains.remove(player.getUUID());
            return;
        }
        ServerLevel level = player.serverLevel();
        // The rain's edge, every 5th tick — enough to show where the sky is aimed.
        if (rain.ticks % 5 == 1) BoardFx.ring(level, rain.centre, rain.radius, 32, BoardFx.VIOLET);
        // Meteors fall on ticks 3, 6, …, 60, which makes 20 per rain.
        if (rain.ticks % EVERY != 0) return;

        RandomSource random = level.random;
        // A random point spread evenly over the disc.
        double angle = random.nextDouble() * Math.PI * 2;
        // The square root spreads meteors evenly over the disc's area, not bunched at the centre.
        // For example, with radius 6 a draw of 0.25 lands 3 blocks out, so only a quarter of
        // meteors fall inside half the radius.
        double dist = rain.radius * Math.sqrt(random.nextDouble());
        Vec3 spot = rain.centre.add(Math.cos(angle) * dist, 0, Math.sin(angle) * dist);
        // Come from the sky, slanted toward the spot — a wind-driven shower.
        Vec3 spawn = spot.add(rain.slant.scale(HEIGHT * 0.45)).add(0, HEIGHT, 0);
        // A fixed speed along the slanted path toward the spot.
        Vec3 velocity = spot.subtract(spawn).normalize().scale(FALL_SPEED);
        float damage = MasteryScaling.scaledDamage(DAMAGE, player, "StarfallSkill");
        level.addFreshEntity(new StarMeteorEntity(level, player, spawn, velocity, damage));

        // Thin the ignition sound — only every third meteor plays it.
        if (rain.ticks % 9 == 0) {
            level.playSound(null, spawn.x, spawn.y, spawn.z,
                    SoundEvents.FIREWORK_ROCKET_LAUNCH, SoundSource.PLAYERS, 1.2f, 0.5f + random.nextFloat() * 0.3f);
        }
    }

    @Override
    public void stop(ServerPlayer player) {
        rains.remove(player.getUUID());
    }

    private static final class Rain {
        final Vec3 centre;
        final double radius;
        final Vec3 slant; // horizontal drift of this shower
        /**
         * The ticks elapsed, counted up only by tick().
         */
        int ticks;

        Rain(Vec3 centre, double radius) {
            this.centre = centre;
            this.radius = radius;
            // The drift direction is picked once per rain, so every meteor in one shower slants
            // the same way.
            double angle = Math.random() * Math.PI * 2;
            this.slant = new Vec3(Math.cos(angle), 0, Math.sin(angle));
        }
    }
}
