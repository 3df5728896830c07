package dev.taltenex.reawakening.omega;

import com.awakenedmod.awakened.core.AimUtil;
import com.awakenedmod.awakened.core.Dmg;
import com.awakenedmod.awakened.core.progression.AbilityScaling;
import com.awakenedmod.awakened.core.progression.MasteryReason;
import com.awakenedmod.awakened.core.progression.MasteryScaling;
import com.awakenedmod.awakened.core.progression.MasterySystem;

import dev.taltenex.reawakening.combat.Foes;
import dev.taltenex.reawakening.cooldown.CooldownAbility;
import dev.taltenex.reawakening.omega.net.OmegaBeamPayload;

import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3f;

/**
 * Omega Beams: a killing ray held from the eyes for up to six seconds. While
 * a target is in the sights the beams deal {@link #DAMAGE} every quarter
 * second along an arc that curves around cover, and every hit ignites the
 * enemy for two seconds. A lost target is re-acquired on the beat.
 */
public final class OmegaBeamAbility extends CooldownAbility {

    /**
     * A target is acquired within 32 blocks and kept until it is more than KEEP_RANGE, 40, away.
     */
    public static final double RANGE = 32.0;

    /** Keep dealing past the acquisition range so a runner isn't dropped. */
    private static final double KEEP_RANGE = 40.0;

    /** Per hit. */
    private static final float DAMAGE = 2.0F;

    /** A hit every quarter second. */
    private static final int HIT_EVERY = 5;

    /** Charged once a second while the beams are held. */
    private static final float DRAIN = 2.0F;

    /** Six seconds. */
    private static final int MAX_TICKS = 120;

    private static final DustParticleOptions BURN =
            new DustParticleOptions(new Vector3f(1f, 0.15f, 0.1f), 1.2f);

    private static final class Beam {
        /** Null while nothing is in the sights (yet). */
        LivingEntity target;
        /** Ticks since the channel started. */
        int ticks;
        /** The arc last chosen, tried first on the next hit. */
        int choice;
    }

    private final Map<UUID, Beam> beams = playerState();

    public OmegaBeamAbility() {
        super("omega_beams", 6.0f, OmegaProgression.BEAMS_LEVEL);
    }

    /** Three seconds of cooldown. */
    @Override
    public int cooldownTicks() {
        return 60;
    }

    public AbilityScaling scalingInfo() {
        return AbilityScaling.of()
                .damage(DAMAGE).range(RANGE)
                .boostsDamage()
                .build();
    }

    @Override
    public boolean isActive(ServerPlayer player) {
        return beams.containsKey(player.getUUID());
    }

    public boolean occupiesHands(ServerPlayer player) {
        return false;
    }

    public String activationAnimation(ServerPlayer player) {
        return null;
    }

    @Override
    protected boolean start(ServerPlayer player) {
        // A second start while channeling fails without resetting the tick count or the target.
        if (isActive(player)) {
            return failSilently(player);
        }

        var beam = new Beam();
        // This may be null. The beam still starts and searches on the next hit beat.
        beam.target = acquire(player);
        beams.put(player.getUUID(), beam);
        player.serverLevel().playSound(null, player.getX(),
                player.getEyeY(), player.getZ(), SoundEvents.BEACON_ACTIVATE,
                SoundSource.PLAYERS, 0.45f, 1.8f);
        sync(player, true, beam.target);
        return true;
    }

    /** The living foe closest to the aim corridor within {@link #RANGE}. */
    private static LivingEntity acquire(ServerPlayer player) {
        return AimUtil.aimedLivingSoft(player, RANGE, 6.0,
                e -> e != player && e.isAlive() && Foes.allowed(player, e));
    }

    public void serverTick(ServerPlayer player) {
        Beam beam = beams.get(player.getUUID());
        if (beam == null) return;

        beam.ticks++;
        // The drain comes due on ticks 20, 40, and so on, before the time limit is checked. An
        // unpaid drain ends the beam.
        if (beam.ticks % 20 == 0 && !charge(player, DRAIN)) {
            stop(player);
            return;
        }
        if (beam.ticks > MAX_TICKS) {
            stop(player);
            return;
        }

        ServerLevel level = player.serverLevel();

        // Re-acquire on the beat so the gaze can cross between targets.
        LivingEntity target = beam.target;
        // A dead target, one in another level, or one beyond KEEP_RANGE is dropped.
        if (target == null || !target.isAlive()
                || target.level() != level
                || target.distanceTo(player) > KEEP_RANGE) {
            target = null;
        }
        // The search runs only on hit beats, at most four times a second, and a target found here
        // is hit on this same tick.
        if (target == null && beam.ticks % HIT_EVERY == 0) {
            target = acquire(player);
        }
        // The payload goes out only when the target changes, not every tick.
        if (target != beam.target) {
            beam.target = target;
            sync(player, true, target);
        }

        // The idle hum, every two seconds.
        if (beam.ticks % 40 == 0) {
            level.playSound(null, player.getX(), player.getEyeY(), player.getZ(),
                    SoundEvents.BEACON_AMBIENT, SoundSource.PLAYERS, 0.3f, 1.9f);
        }

        // Hits land on ticks 5, 10, up to 120. That is at most 24 hits, or 48 base damage before
        // mastery scaling.
        if (target == null || beam.ticks % HIT_EVERY != 0) return;

        // Arc the beam around any cover first; no clear arc, no hit.
        Vec3 at = target.getBoundingBox().getCenter();
        OmegaBeamPath.Curve arc = OmegaBeamPath.find(level, player.getEyePosition(), at, beam.choice);
        // When blocked, no hit lands and the remembered choice stays as it was.
        if (arc == null) return;
        // This choice is tried first on the next hit, which keeps the drawn arc from jumping
        // between shapes.
        beam.choice = arc.choice();

        float dealt = MasteryScaling.scaledDamage(DAMAGE, player, balanceKey());
        Dmg.hurtRapid(target, level, Dmg.by(player, DamageTypes.PLAYER_ATTACK), dealt);
        target.igniteForSeconds(2.0f);
        MasterySystem.award(player, MasteryReason.HIT, target);
        // A small flare where the beam lands.
        level.sendParticles(BURN, at.x, at.y, at.z, 8, 0.2, 0.25, 0.2, 0.02);
        // The hit has already been applied, so this sees whether it killed the target.
        if (!target.isAlive()) {
            // A larger burst and a hiss when the target dies.
            level.sendParticles(BURN, at.x, at.y, at.z, 60, 0.4, 0.6, 0.4, 0.05);
            level.playSound(null, at.x, at.y, at.z, SoundEvents.FIRE_EXTINGUISH,
                    SoundSource.PLAYERS, 0.4f, 0.6f);
        }
    }

    public void onRelease(ServerPlayer player) {
        stop(player);
    }

    private void stop(ServerPlayer player) {
        // The sync is sent only if a beam was active, so repeated stops send nothing.
        Beam beam = beams.remove(player.getUUID());
        if (beam != null) {
            sync(player, false, null);
        }
    }

    @Override
    public void clearPlayer(ServerPlayer player) {
        stop(player);
        super.clearPlayer(player);
    }

    private static void sync(ServerPlayer player, boolean active, Entity target) {
        // -1 stands for no target.
        var payload = new OmegaBeamPayload(player.getId(), active,
                target == null ? -1 : target.getId());
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, payload);
    }
}
