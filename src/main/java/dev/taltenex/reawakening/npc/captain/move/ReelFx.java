package dev.taltenex.reawakening.npc.captain.move;

import com.awakenedmod.awakened.content.vfx.Vfx;
import com.awakenedmod.awakened.content.vfx.VfxEntity;
import com.awakenedmod.awakened.core.Fx;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Reel In FX — the line, running from her fist to the foe. */
final class ReelFx {
    private ReelFx() {
    }

    /** Where the line leaves her fist — a little out along her look, below eye height. */
    static net.minecraft.world.phys.Vec3 hand(LivingEntity npc) {
        // 0.6 blocks along her look, then 0.4 down from eye height.
        return npc.getEyePosition().add(npc.getLookAngle().scale(0.6)).add(0, -0.4, 0);
    }

    /** The snap of the cast — she draws her arm back to throw. */
    static void start(ServerLevel level, LivingEntity npc) {
        Vec3 c = CaptainFx.chest(npc);
        CaptainFx.sound(level, c, SoundEvents.PLAYER_ATTACK_SWEEP, 0.4f, 0.9f);
        Fx.burst(level, ParticleTypes.CRIT, c, 3, 0.3, 0.03);
    }

    /** The arm finishing its throw and flicking forward. */
    static void armOut(ServerLevel level, LivingEntity npc) {
        // Same sweep sound as the cast, but louder, higher-pitched, and placed at her hand.
        CaptainFx.sound(level, hand(npc), SoundEvents.PLAYER_ATTACK_SWEEP, 0.8f, 1.7f);
    }

    /** The hook setting — a bright crit burst and a snagging tick at the target's chest. */
    static void hook(ServerLevel level, LivingEntity npc, LivingEntity target) {
        Vec3 c = CaptainFx.chest(target);
        Vfx.effect(VfxEntity.Kind.RING, c).scale(0.7).color(0xFF9A2E)
                .lifetime(5).orient(-npc.getYRot(), 90.0f).spawn(level);
        Fx.burst(level, ParticleTypes.CRIT, c, 8, 0.3, 0.12);
        CaptainFx.sound(level, c, SoundEvents.FISHING_BOBBER_RETRIEVE, 1.0f, 0.85f);
        CaptainFx.sound(level, c, SoundEvents.PLAYER_ATTACK_KNOCKBACK, 0.65f, 1.4f);
    }

    /** The line itself, hand to foe, shedding crit motes. */
    static void trail(ServerLevel level, LivingEntity npc, LivingEntity target) {
        Vec3 a = hand(npc);
        Vec3 b = CaptainFx.chest(target);
        Vec3 d = b.subtract(a);
        double len = d.length();
        // a point just past the foe's chest, along the line from her hand
        Vec3 p = len < 1.0e-3 ? b : b.add(d.scale(0.35 / len));
        Fx.burst(level, ParticleTypes.CRIT, p, 1, 0.1, 0.02);
        // and a puff of cloud just below it
        Fx.burst(level, ParticleTypes.CLOUD, p.add(0, -0.3, 0), 1, 0.1, 0.0);
    }

    /** The chain creaking under the strain, every fourth tick of the pull. */
    static void strain(ServerLevel level, LivingEntity npc, int pullTicks) {
        // The reel counts pullTicks from 1 and stops at 20, so this creaks at most five times: on
        // ticks 4, 8, 12, 16 and 20.
        if (pullTicks % 4 == 0) {
            CaptainFx.sound(level, CaptainFx.chest(npc), SoundEvents.CHAIN_STEP, 0.35f, 0.55f);
        }
    }
}
