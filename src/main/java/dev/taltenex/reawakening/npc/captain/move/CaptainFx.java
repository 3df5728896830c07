/*
 * Shared visual and sound helpers for the captain's moves, all server-side. Most effects are
 * anchored at chest, a point 55% up the body. Sounds go through a single helper that always uses
 * the hostile sound category. Ground dust copies whatever block lies under a point and does
 * nothing in the air.
 */
package dev.taltenex.reawakening.npc.captain.move;

import com.awakenedmod.awakened.content.vfx.Vfx;
import com.awakenedmod.awakened.content.vfx.VfxEntity;
import com.awakenedmod.awakened.core.Fx;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

final class CaptainFx {

    /**
     * Packed 0xRRGGBB colours used by the ring, beam, sphere and dust effects in this package.
     */
    static final int ORANGE = 0xFF9A2E;
    static final int PALE = 0xFFE9B0;
    static final int WHITE = 0xFFFFFF;

    private CaptainFx() {
    }

    static Vec3 chest(LivingEntity entity) {
        // Example: an entity 1.8 tall gets a point 0.99 above its feet.
        return entity.position().add(0.0, entity.getBbHeight() * 0.55, 0.0);
    }

    static void sound(ServerLevel level, Vec3 at, SoundEvent event, float volume, float pitch) {
        Fx.sound(level, at, event, SoundSource.HOSTILE, volume, pitch);
    }

    static void groundDust(ServerLevel level, Vec3 at, int count) {
        // Samples the block 0.4 below the given point, so a point at foot level reads the block
        // being stood on.
        BlockState underfoot = level.getBlockState(
                BlockPos.containing(at.x, at.y - 0.4, at.z));
        // Returns with no particles when the sampled block is air, for example while the actor is
        // jumping or falling.
        if (underfoot.isAir()) {
            return;
        }
        Fx.burst(level, new BlockParticleOption(ParticleTypes.BLOCK, underfoot),
                at.add(0.0, 0.2, 0.0), count, 0.6, 0.1);
    }

    static void whiff(ServerLevel level, LivingEntity actor) {
        sound(level, actor.position(), SoundEvents.PLAYER_ATTACK_NODAMAGE, 0.8F, 1.1F);
    }

    static void hookStart(ServerLevel level, LivingEntity actor) {
        Vec3 at = chest(actor);
        sound(level, at, SoundEvents.PLAYER_ATTACK_SWEEP, 0.5F, 0.7F);
        Fx.burst(level, ParticleTypes.CRIT, at, 3, 0.25, 0.03);
    }

    static void sledgeStart(ServerLevel level, LivingEntity actor) {
        Vec3 at = chest(actor);
        sound(level, at, SoundEvents.PLAYER_ATTACK_SWEEP, 0.6F, 0.5F);
        Fx.burst(level, ParticleTypes.CRIT, at.add(0.0, 0.4, 0.0), 4, 0.3, 0.04);
    }

    static void counterGuard(ServerLevel level, LivingEntity actor) {
        // A small white ring at the chest, oriented from the negated yaw with a pitch of 90 so it
        // faces along the actor's view.
        Vfx.effect(VfxEntity.Kind.RING, chest(actor)).scale(0.8).color(WHITE)
                .lifetime(5).orient(-actor.getYRot(), 90.0F).spawn(level);
        sound(level, actor.position(), SoundEvents.ANVIL_PLACE, 0.35F, 1.8F);
    }

    static void parry(ServerLevel level, LivingEntity actor, float absorbed) {
        Vec3 chest = chest(actor);
        // The ring radius grows with the damage absorbed and is clamped to 1–8. Absorbing 10 gives
        // 2.5, and 60 would give 10, capped to 8.
        double r = Math.min(8.0, Math.max(1.0, 1.0 + absorbed * 0.15));
        // The sphere sits 0.55 blocks ahead of the chest along the look direction, at the spot
        // where the blocked hit lands.
        Vfx.sphere(level, chest.add(actor.getLookAngle().scale(0.55)), 0.55,
                WHITE, 3, 1.6F);
        Vfx.effect(VfxEntity.Kind.RING, chest).scale(r).color(WHITE)
                .lifetime(6).orient(-actor.getYRot(), 90.0F).spawn(level);
        Fx.burst(level, ParticleTypes.END_ROD, chest, 5, 0.25, 0.08);
        Fx.burst(level, ParticleTypes.CRIT, chest, 8, 0.35, 0.18);
        sound(level, chest, SoundEvents.ANVIL_PLACE, 0.7F, 1.6F);
        sound(level, chest, SoundEvents.WIND_CHARGE_BURST.value(), 0.75F, 0.55F);
    }
}
