/*
 * Fires a cosmic slash projectile along the player's look on each cast, cycles the slash's roll
 * through a four-step pattern, and tells clients to play a slash swing with that roll. The combo
 * counter for each player grows on every start and is cleared by stop, which restarts the pattern.
 */
package dev.taltenex.reawakening.surfer.blade;

import com.awakenedmod.awakened.core.progression.AbilityScaling;

import dev.taltenex.reawakening.surfer.skill.SurferSkill;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;

public final class CosmicRaysSkill extends SurferSkill {

    public static final float DAMAGE = 5f;

    private static final float[] ROLLS = {0f, 35f, 0f, -35f};

    private final Map<UUID, Integer> combo = new ConcurrentHashMap<>();

    public CosmicRaysSkill() {
        super("cosmic_rays", 8.0f, 12);
    }

    @Override
    public boolean start(ServerPlayer who) {
        ServerLevel level = who.serverLevel();
        // The counter is 1 on the first cast, and (n - 1) % 4 maps casts 1 to 5 to rolls 0, 35, 0,
        // -35 and 0.
        int n = combo.merge(who.getUUID(), 1, Integer::sum);
        float roll = ROLLS[(n - 1) % ROLLS.length];
        Vec3 dir = CosmicSlashEntity.safeDir(who.getLookAngle());
        Vec3 rawRight = dir.cross(new Vec3(0, 1, 0));
        // Looking straight up or down makes the cross product nearly zero, so right falls back to
        // zero instead of normalising a degenerate vector.
        Vec3 right = rawRight.lengthSqr() < 1.0e-6 ? Vec3.ZERO : rawRight.normalize();
        // The spawn point is 0.9 ahead of the eyes, 0.3 to the right, and 0.3 lower, with the drop
        // scaled by the player's size.
        Vec3 origin = who.getEyePosition().add(dir.scale(0.9))
                .add(right.scale(0.3))
                .add(0, -0.30 * who.getScale(), 0);
        level.addFreshEntity(CosmicSlashEntity.throwFrom(
                who, origin, dir, roll, DAMAGE, getClass().getSimpleName()));
        who.swing(InteractionHand.MAIN_HAND, true);
        // The swing animation lasts 6 ticks and uses the same roll as the projectile.
        BladeSwingPayload.send(who, BladeSwingView.SLASH, 6, roll);
        Vec3 tip = origin.add(dir.scale(0.4));
        level.sendParticles(ParticleTypes.SWEEP_ATTACK, tip.x, tip.y, tip.z, 1, 0, 0, 0, 0);
        BladeFx.sound(level, origin, SoundEvents.PLAYER_ATTACK_SWEEP,
                0.8f, 1.3f + level.random.nextFloat() * 0.2f);
        BladeFx.sound(level, origin, SoundEvents.AMETHYST_BLOCK_RESONATE, 0.7f, 1.6f);
        return true;
    }

    @Override
    public void stop(ServerPlayer who) {
        combo.remove(who.getUUID());
    }

    @Override
    public AbilityScaling scaling() {
        return AbilityScaling.of().damage(DAMAGE).range(CosmicSlashEntity.RANGE).boostsDamage().build();
    }
}
