package dev.taltenex.reawakening.fate;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Foresight — at most once every 20 seconds, the next hit from an attacker never lands.
 * You leave an afterimage and vault sideways, and the blow finds nothing.
 */
public final class Foresight {

    /**
     * Cooldown in ticks: 20 seconds at 20 ticks per second is 400 ticks.
     */
    private static final int EVERY = 20 * 20;

    /** uuid → game tick readiness. */
    private static final Map<UUID, Long> READY_AT = new ConcurrentHashMap<>();

    private Foresight() {
    }

    /** Damage interceptor entry: returns 0 when the blow is outrun. */
    static float dodge(ServerPlayer player, DamageSource source, float amount) {
        // Only hits with an attacking entity can be dodged, because the vault needs that entity's
        // position to pick a direction.
        if (amount <= 0f || source.getEntity() == null) return amount; // environmental blows aren't outrun
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return amount; // void etc. always connects
        long now = player.serverLevel().getGameTime();
        // A missing entry counts as tick 0, so a player's first eligible hit is always dodged.
        // Blows landing during the cooldown do not extend it.
        if (READY_AT.getOrDefault(player.getUUID(), 0L) > now) return amount;
        // The cooldown starts at the moment of the dodge. For example, a dodge at tick 1000 means
        // the next hit can be dodged at tick 1400.
        READY_AT.put(player.getUUID(), now + EVERY);
        afterimage(player, source.getEntity());
        return 0f;
    }

    private static void afterimage(ServerPlayer player, Entity from) {
        ServerLevel level = player.serverLevel();
        Vec3 start = player.position();
        for (int i = 0; i < 14; i++)
            level.sendParticles(ParticleTypes.END_ROD, start.x, start.y + i * 0.13, start.z, 2, 0.22, 0.02, 0.22, 0);
        level.sendParticles(ParticleTypes.ENCHANT, start.x, start.y + 1, start.z, 30, 0.3, 0.6, 0.3, 0.6);
        // vault perpendicular to the line of fire — the next instant you are nowhere the strike expected you to be
        Vec3 dir = from.position().subtract(start).multiply(1, 0, 1);
        Vec3 side = dir.lengthSqr() < 1.0e-4 ? new Vec3(1, 0, 0) : new Vec3(-dir.z, 0, dir.x).normalize();
        Vec3 dodge = level.getRandom().nextBoolean() ? side.scale(-1) : side;
        player.setDeltaMovement(dodge.x * 0.9, 0.25, dodge.z * 0.9);
        player.hurtMarked = true; // sync the displacement to the client
        level.playSound(null, start.x, start.y, start.z, SoundEvents.ILLUSIONER_MIRROR_MOVE, SoundSource.PLAYERS, 1f, 1.3f);
        player.displayClientMessage(Component.translatable("awakened.fate.foresight").withStyle(ChatFormatting.GOLD), true);
    }

    /**
     * Drops the cooldown, so the next qualifying hit after this is dodged again.
     */
    static void forget(ServerPlayer player) {
        READY_AT.remove(player.getUUID());
    }
}
