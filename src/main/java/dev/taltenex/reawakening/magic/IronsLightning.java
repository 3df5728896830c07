/*
 * Lightning-school helpers for the server: damage dealt through Dmg.hurt with a Lightning Bolt
 * spell source from the caster, a burst of electricity particles, and a shockwave effect sent to
 * nearby clients.
 */
package dev.taltenex.reawakening.magic;

import com.awakenedmod.awakened.core.Dmg;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import io.redspace.ironsspellbooks.network.particles.ShockwaveParticlesPacket;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public final class IronsLightning {
    private IronsLightning() {
    }

    public static boolean hurt(ServerPlayer caster, LivingEntity target, float damage) {
        var source = SpellDamageSource.source(caster, SpellRegistry.LIGHTNING_BOLT_SPELL.get());
        return Dmg.hurt(target, caster.serverLevel(), source, damage);
    }

    public static void sparks(ServerLevel level, Vec3 pos, int amount, double speed) {
        // The speed argument fills the three spread slots of sendParticles, and 0.08 is the real
        // particle speed: amount 10 with speed 0.5 spawns 10 sparks spread by 0.5 on each axis.
        level.sendParticles(ParticleHelper.ELECTRICITY, pos.x, pos.y, pos.z, amount, speed, speed, speed, 0.08);
    }

    public static void shockwave(ServerLevel level, Vec3 pos, float radius) {
        // With a null excluded player, every player within 64 blocks of pos gets the shockwave
        // packet, including the caster; radius only sets the size of the effect.
        PacketDistributor.sendToPlayersNear(level,
                null,
                pos.x,
                pos.y,
                pos.z,
                64,
                new ShockwaveParticlesPacket(pos, radius, ParticleHelper.ELECTRICITY.getType()));
    }
}
