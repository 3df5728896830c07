package dev.taltenex.reawakening.surfer.board.bigbang;

import com.awakenedmod.awakened.core.Harm;

import dev.taltenex.reawakening.destruction.Destruction;
import dev.taltenex.reawakening.fx.krackle.Krackle;
import dev.taltenex.reawakening.fx.krackle.KrackleColours;
import dev.taltenex.reawakening.surfer.blade.BladeHits;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.Tags;

/** Big Bang's detonation. */
public final class BigBangBlast {

    public static final double RADIUS = 28.0;
    public static final float DAMAGE = 500f;
    /** Bosses take reduced damage. */
    public static final float BOSS_DAMAGE = 60f;

    /** How far the crater hunts for ground under the feet. */
    private static final int GROUND_SEARCH = 24;

    private BigBangBlast() {}

    /** The point the blast is centred on: mid-chest of the rider. */
    public static Vec3 chest(ServerPlayer player) {
        return player.position().add(0, player.getBbHeight() * 0.6, 0);
    }

    /**
     * Detonate at the rider's position: nearby clients are told of the blast, everything inside
     * {@link #RADIUS} is struck and thrown clear, the effects play, and — if the world allows it —
     * the ground is cratered.
     */
    public static void detonate(ServerPlayer player, String sourceName) {
        ServerLevel level = player.serverLevel();
        Vec3 centre = chest(player);
        // One broadcast does every client job.
        BigBangPayload.send(level, player.getId(), BigBangPayload.BLAST, centre, (float) RADIUS, 0);
        strike(player, level, centre, sourceName);
        fx(level, centre);
        // Only the crater is gated; the damage and effects above happen in every world.
        if (Destruction.allowed(player)) {
            CraterJobs.start(level, player, craterCentre(level, player));
        }
    }

    /**
     * Every valid target in the sphere is hit through {@link BladeHits#hit} and, if it survives,
     * thrown away from the detonation by a distance-damped shove.
     */
    private static void strike(ServerPlayer player, ServerLevel level, Vec3 centre, String sourceName) {
        // The box only narrows the search; the sphere test below decides who is struck.
        AABB box = player.getBoundingBox().inflate(RADIUS);
        List<LivingEntity> struck = level.getEntitiesOfClass(LivingEntity.class, box,
                e -> BladeHits.target(player, e)
                        && e.getBoundingBox().getCenter().distanceTo(centre) <= RADIUS + e.getBbWidth() * 0.5);
        for (LivingEntity other : struck) {
            boolean boss = other.getType().is(Tags.EntityTypes.BOSSES);
            // Bosses take a flat 60 instead of 500, rather than a share of it.
            BladeHits.hit(player, other, boss ? BOSS_DAMAGE : DAMAGE, sourceName, DamageTypes.MAGIC,
                    false, 12, 3);
            if (!other.isAlive()) continue; // only survivors are thrown
            // Throw from the detonation: outward, damped by distance, plus a little lift so even a
            // dead-centre target leaves the ground.
            Vec3 away = other.getBoundingBox().getCenter().subtract(centre);
            double dist = away.length();
            // A target at the exact centre has no outward direction. Going straight up avoids
            // dividing by zero.
            Vec3 out = (dist < 1.0e-3) ? new Vec3(0, 1, 0) : away.scale(1.0 / dist);
            // For a non-boss this is 4.0 at the centre, 2.8 at 14 blocks and 1.6 at the edge;
            // bosses run from 3.2 down to 0.8. Lift is 0.6 + power × 0.25, so 1.6 at the centre.
            double power = (boss ? 0.8 : 1.6) + 2.4 * (1.0 - Math.min(1.0, dist / RADIUS));
            Harm.push(player, other, out.x * power, 0.6 + power * 0.25, out.z * power);
        }
    }

    /**
     * The blast's particles and sounds: a flash, explosions, sparks, black-and-white bursts and
     * rings, and stacked booms.
     */
    private static void fx(ServerLevel level, Vec3 centre) {
        RandomSource random = level.random;
        level.sendParticles(ParticleTypes.FLASH, centre.x, centre.y, centre.z, 4, 0.5, 0.5, 0.5, 0.0);
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, centre.x, centre.y, centre.z, 6, 7.0, 2.0, 7.0, 0.0);
        level.sendParticles(ParticleTypes.END_ROD, centre.x, centre.y, centre.z, 160, 0.4, 0.4, 0.4, 1.4);

        // A central burst plus two rings.
        Krackle.burst(level, centre, 40, 2.5, 0x9A6CFF, KrackleColours.BLACK_AND_WHITE);
        Krackle.ring(level, centre, RADIUS, 64, 16, 0x6FE0FF, KrackleColours.BLACK_AND_WHITE);
        Krackle.ring(level, centre.add(0, -1, 0), RADIUS * 0.7, 36, 12,
                0x9A6CFF, KrackleColours.BLACK_AND_WHITE);
        // Scattered bursts out toward the sphere's edge.
        for (int i = 0; i < 12; i++) {
            Vec3 at = centre.add(new Vec3(random.nextGaussian(), random.nextGaussian() * 0.5,
                    random.nextGaussian()).normalize().scale(4 + random.nextDouble() * RADIUS * 0.6));
            Krackle.burst(level, at, 18, 1.6, (i % 2 == 0) ? 0x9A6CFF : 0x6FE0FF,
                    KrackleColours.BLACK_AND_WHITE);
        }

        // Stacked sounds for one big boom.
        ChargeFx.play(level, centre, SoundEvents.GENERIC_EXPLODE.value(), 8f, 0.5f);
        ChargeFx.play(level, centre, SoundEvents.GENERIC_EXPLODE.value(), 8f, 0.7f);
        ChargeFx.play(level, centre, SoundEvents.WARDEN_SONIC_BOOM, 8f, 0.6f);
        ChargeFx.play(level, centre, SoundEvents.LIGHTNING_BOLT_THUNDER, 8f, 0.6f);
        ChargeFx.play(level, centre, SoundEvents.END_PORTAL_SPAWN, 8f, 0.8f);
        ChargeFx.play(level, centre, SoundEvents.BEACON_DEACTIVATE, 4f, 0.5f);
    }

    /**
     * The ground under the rider — the centre of the crater. Walks straight down from the feet;
     * air and replaceable blocks are not ground.
     */
    private static BlockPos craterCentre(ServerLevel level, ServerPlayer player) {
        BlockPos.MutableBlockPos probe = player.blockPosition().mutable();
        // The walk stops after 24 blocks or on leaving the world's height range, whichever comes
        // first.
        for (int dropped = 0; dropped < GROUND_SEARCH && level.isInWorldBounds(probe); dropped++) {
            BlockState below = level.getBlockState(probe);
            // The first solid block counts as ground. The crater is centred two blocks into it.
            if (!below.isAir() && !below.canBeReplaced()) return probe.below(2);
            probe.move(0, -1, 0);
        }
        // The fallback keeps the same two-block depth, measured from the feet.
        return player.blockPosition().below(2); // nothing solid in range — use the rider's position
    }
}
