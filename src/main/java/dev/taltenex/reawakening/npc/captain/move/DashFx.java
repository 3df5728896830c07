/*
 * Server-side visual and sound effects for one dash, played in stages: brace before moving, launch
 * at the start, trail once per tick while moving, contact on a hit, and end when stopping. Each
 * stage builds on CaptainFx's chest point and ground dust. The direction argument is the dash
 * heading and places effects in front of or behind the body.
 */
package dev.taltenex.reawakening.npc.captain.move;

import com.awakenedmod.awakened.content.vfx.Vfx;
import com.awakenedmod.awakened.content.vfx.VfxEntity;
import com.awakenedmod.awakened.core.Fx;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

final class DashFx {

    private DashFx() {
    }

    static void brace(ServerLevel level, LivingEntity actor) {
        Fx.burst(level, ParticleTypes.CRIT, CaptainFx.chest(actor), 4, 0.3, 0.03);
        CaptainFx.groundDust(level, actor.position(), 6);
    }

    static void launch(ServerLevel level, LivingEntity actor, Vec3 dir) {
        Vec3 chest = CaptainFx.chest(actor);
        // The launch ring sits 0.45 blocks behind the chest and is turned to lie along the dash
        // direction, like a burst pushed out behind.
        Vec3 behind = chest.subtract(dir.scale(0.45));
        Vfx.effect(VfxEntity.Kind.RING, behind).scale(0.9)
                .color(CaptainFx.ORANGE, CaptainFx.PALE)
                .lifetime(6).intensity(1.2F).orient(Vfx.yawAlong(dir), 90.0F)
                .spawn(level);
        // The cloud and poof come from near the feet, 0.3 blocks back from the dash direction and
        // lifted 0.2.
        Vec3 back = actor.position().add(0.0, 0.2, 0.0).subtract(dir.scale(0.3));
        Fx.burst(level, ParticleTypes.CLOUD, back, 8, 0.25, 0.08);
        Fx.burst(level, ParticleTypes.POOF, back, 4, 0.2, 0.04);
        CaptainFx.groundDust(level, actor.position(), 8);
        CaptainFx.sound(level, chest, SoundEvents.WIND_CHARGE_THROW, 0.9F, 1.26F);
        CaptainFx.sound(level, chest, SoundEvents.PLAYER_ATTACK_SWEEP, 0.7F, 1.2F);
    }

    static void trail(ServerLevel level, LivingEntity actor, Vec3 prev, Vec3 dir, int tick) {
        Vec3 chest = CaptainFx.chest(actor);
        // prev is the chest position the caller passed in from the previous tick. The beam is
        // drawn only after a move of more than 0.2 blocks (squared 0.04), which avoids a
        // near-zero-length beam.
        if (prev.distanceToSqr(chest) > 0.04) {
            Vfx.beam(level, prev, chest, 0.13, CaptainFx.ORANGE, 4);
        }
        // Rings appear on even ticks only, so a dash shows about one ring every two ticks.
        if (tick % 2 == 0) {
            Vfx.effect(VfxEntity.Kind.RING, chest.subtract(dir.scale(0.3))).scale(0.55)
                    .color(CaptainFx.ORANGE).lifetime(5).intensity(0.8F)
                    .orient(Vfx.yawAlong(dir), 90.0F).spawn(level);
        }
        // Thin wake of dust motes and a cloud puff behind the body.
        Fx.burst(level, Fx.dust(CaptainFx.ORANGE, 1.1F), chest.subtract(dir.scale(0.5)),
                2, 0.25, 0.01);
        Fx.burst(level, ParticleTypes.CLOUD, chest.subtract(dir.scale(0.6))
                .add(0.0, -0.3, 0.0), 1, 0.15, 0.01);
        // A sweep particle appears ahead of the chest on ticks 1, 4, 7 and so on.
        if (tick % 3 == 1) {
            Fx.burst(level, ParticleTypes.SWEEP_ATTACK, chest.add(dir.scale(0.4)), 1, 0.0, 0.0);
        }
        CaptainFx.groundDust(level, actor.position(), 2);
    }

    static void contact(ServerLevel level, LivingEntity hit) {
        // Effects are placed at the struck entity's chest, not the dasher's.
        Vec3 at = CaptainFx.chest(hit);
        Vfx.sphere(level, at, 0.45, CaptainFx.PALE, 5, 1.3F);
        Fx.burst(level, ParticleTypes.CRIT, at, 8, 0.3, 0.12);
        CaptainFx.sound(level, at, SoundEvents.PLAYER_ATTACK_KNOCKBACK, 0.8F, 0.9F);
    }

    static void end(ServerLevel level, LivingEntity actor) {
        Fx.burst(level, ParticleTypes.CLOUD, actor.position().add(0.0, 0.2, 0.0), 5, 0.3, 0.05);
        CaptainFx.groundDust(level, actor.position(), 6);
    }
}
