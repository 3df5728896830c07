/*
 * Drops a timed shower of burning rocks around a target from a rift opened above it. start fixes
 * the aim point, puts the rift 14 blocks higher, spawns the Boom Tube and arms an 80-tick counter;
 * tick must then run each server tick. Rocks are positions moved by hand, not entities, and each
 * bursts on the first solid block it enters. Calling start again resets aim and counter while
 * falling rocks carry on.
 */
package dev.taltenex.reawakening.omega.boss.move;

import dev.taltenex.reawakening.omega.BoomTubeEntity;
import dev.taltenex.reawakening.omega.OmegaParticles;
import dev.taltenex.reawakening.omega.OmegaSounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Anti-Life fire rain: a Boom Tube opens high above the target and rocks rain
 * down around it, one every two ticks for eighty ticks. Each rock bursts on
 * contact with a block in a small Anti-Life blast.
 */
public final class FireRain {
    private static final int TICKS = 80;
    private static final float DAMAGE = 6.0f;

    private final List<Rock> rocks = new ArrayList<>();
    private Vec3 sky;
    private Vec3 aim;
    private int left;

    private static final class Rock {
        Vec3 pos;
        Vec3 vel;

        Rock(final Vec3 pos, final Vec3 vel) {
            this.pos = pos;
            this.vel = vel;
        }
    }

    public void start(final ServerLevel level, final LivingEntity caster, final LivingEntity target) {
        this.aim = target.position();
        // The rift opens 14 blocks above the target.
        this.sky = this.aim.add(0, 14, 0);
        this.left = TICKS;
        level.addFreshEntity(BoomTubeEntity.summoning(level, this.sky.subtract(0, 1.6, 0), caster.getYRot()));
        level.playSound(null, this.sky.x, this.sky.y, this.sky.z, OmegaSounds.BOOM_TUBE_OPEN.get(),
                SoundSource.HOSTILE, 2.0f, 0.7f);
    }

    public void tick(final ServerLevel level, final LivingEntity caster) {
        final RandomSource random = level.random;
        if (this.left > 0) {
            this.left--;
            // Decrementing first makes left run 79 down to 0, and its 40 even values each spawn
            // one rock.
            if (this.left % 2 == 0) {
                final Vec3 origin = this.sky.add((random.nextDouble() - 0.5) * 3, 0, (random.nextDouble() - 0.5) * 3);
                // Rocks start within 1.5 blocks of the rift and aim within 8 blocks of the target
                // on each horizontal axis.
                final Vec3 target = this.aim.add((random.nextDouble() - 0.5) * 16, 0, (random.nextDouble() - 0.5) * 16);
                // Spread the horizontal offset to the landing spot over 22 ticks.
                final Vec3 horizontal = target.subtract(origin).multiply(1, 0, 1).scale(1.0 / 22.0);
                // Falling at 0.2 plus 0.05 more each tick, a rock drops 0.2 × 20 + 0.05 × 210 =
                // 14.5 blocks in 20 ticks, about the rift height, covering 20/22 of its horizontal
                // offset.
                this.rocks.add(new Rock(origin, new Vec3(horizontal.x, -0.2, horizontal.z)));
            }
        }
        this.rocks.removeIf(rock -> {
            rock.vel = rock.vel.add(0, -0.05, 0);
            rock.pos = rock.pos.add(rock.vel);
            level.sendParticles(ParticleTypes.FLAME, rock.pos.x, rock.pos.y, rock.pos.z, 2, 0.08, 0.08, 0.08, 0);
            level.sendParticles(OmegaParticles.EMBER.get(), rock.pos.x, rock.pos.y, rock.pos.z,
                    1, 0.05, 0.05, 0.05, 0);
            // Only a block with a collision shape stops a rock; dropping below the lowest build
            // height also counts.
            final boolean ground = !level.getBlockState(BlockPos.containing(rock.pos))
                    .getCollisionShape(level, BlockPos.containing(rock.pos)).isEmpty()
                    || rock.pos.y < level.getMinBuildHeight();
            if (ground) {
                this.burst(level, caster, rock.pos);
            }
            // A rock that never lands is dropped without bursting on its 57th tick, when its fall
            // speed reaches 3.05.
            return ground || rock.vel.y < -3.0;
        });
    }

    private void burst(final ServerLevel level, final LivingEntity caster, final Vec3 point) {
        level.sendParticles(OmegaParticles.SPARK.get(), point.x, point.y + 0.3, point.z,
                14, 0.3, 0.2, 0.3, 0.25);
        level.sendParticles(ParticleTypes.LAVA, point.x, point.y + 0.3, point.z, 4, 0.3, 0.1, 0.3, 0);
        level.playSound(null, point.x, point.y, point.z, SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.HOSTILE, 0.35f, 1.4f);
        // The search box is a cube reaching 2.2 blocks each way.
        for (final LivingEntity target : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(point, point).inflate(2.2),
                entity -> BossSide.hittable(caster, entity))) {
            if (target.hurt(level.damageSources().mobAttack(caster), DAMAGE)) {
                target.igniteForSeconds(3.0f);
            }
        }
    }
}
