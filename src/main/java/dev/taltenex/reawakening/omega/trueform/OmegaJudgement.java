package dev.taltenex.reawakening.omega.trueform;

import com.awakenedmod.awakened.core.Dmg;
import com.awakenedmod.awakened.core.progression.MasteryReason;
import com.awakenedmod.awakened.core.progression.MasteryScaling;
import com.awakenedmod.awakened.core.progression.MasterySystem;

import dev.taltenex.reawakening.combat.Foes;
import dev.taltenex.reawakening.omega.OmegaBeamPath;
import dev.taltenex.reawakening.omega.OmegaParticles;
import dev.taltenex.reawakening.omega.OmegaSounds;
import dev.taltenex.reawakening.omega.net.JudgementPayload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The Omega gaze: picks living foes in front of the caster and strikes them.
 *
 * <p>Targeting is a centred cone ({@link #CONE} degrees off the look direction) that also needs a clear
 * {@link OmegaBeamPath line of sight}, so the gaze cannot reach something hidden behind a wall. Finding the
 * victims ({@link #targets}) and hitting them ({@link #strike}) are two separate steps. There is no particle on
 * the beam itself — only sparks at the victims.
 */
public final class OmegaJudgement {

    private OmegaJudgement() {}

    /** Maximum distance the gaze strikes. */
    public static final double RANGE = 32.0;

    /** At most this many victims; the closest ones are kept. */
    public static final int MAX_TARGETS = 8;

    /** Base damage dealt to each struck creature. */
    public static final float DAMAGE = 12.0f;

    /** Half-angle of the gaze cone, in degrees off the look direction. */
    private static final double CONE = 50.0;

    /**
     * Creatures the gaze can strike: living, not spectating, not the caster, {@link #judgeable judgeable},
     * inside {@link #RANGE}, inside the look {@link #CONE}, and with a clear line of sight. Sorted nearest first
     * and capped at {@link #MAX_TARGETS}.
     */
    public static List<LivingEntity> targets(LivingEntity caster) {
        ServerLevel level = (ServerLevel) caster.level();
        Vec3 eye = caster.getEyePosition();
        Vec3 look = caster.getLookAngle();
        // cos(50°) is about 0.643. A victim is inside the cone when the dot product of the unit
        // vector toward it and the unit look vector is at least this value.
        double coneDot = Math.cos(Math.toRadians(CONE));

        List<LivingEntity> found = new ArrayList<>();
        // The query box is a cube RANGE wider on every side, so its corners reach past RANGE. The
        // exact distance check below trims them.
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class,
                caster.getBoundingBox().inflate(RANGE),
                e -> e != caster && e.isAlive() && !e.isSpectator() && judgeable(caster, e))) {
            Vec3 centre = entity.getBoundingBox().getCenter();
            Vec3 toward = centre.subtract(eye);
            double dist = toward.length();
            // Distance is measured from the eye to the victim's box centre. Anything closer than
            // 0.5 is skipped, which also keeps the division by dist below away from zero.
            if (dist > RANGE || dist < 0.5) continue;
            // Dividing by dist turns the direction into a unit vector so the dot product is a pure
            // cosine.
            if (toward.scale(1.0 / dist).dot(look) < coneDot) continue;
            // The gaze is a line of sight: a wall between caster and victim stops the beam.
            if (OmegaBeamPath.find(level, eye, centre, -1) == null) continue;
            found.add(entity);
        }
        // Keep only the closest few.
        found.sort(Comparator.comparingDouble(e -> e.distanceToSqr(caster)));
        // subList is only a view, so it is copied into a standalone list. The result is empty when
        // nothing qualifies.
        return found.size() > MAX_TARGETS ? new ArrayList<>(found.subList(0, MAX_TARGETS)) : found;
    }

    /**
     * Whether {@code e} may be judged by {@code caster}: it must pass {@link Foes}, and be either an {@link Enemy},
     * a mob currently targeting the caster, or a player.
     */
    public static boolean judgeable(LivingEntity caster, LivingEntity e) {
        if (!Foes.allowed(caster, e)) return false;
        if (e instanceof Enemy) return true;
        // A non-Enemy mob qualifies only while its current target is this caster.
        if (e instanceof Mob mob && mob.getTarget() == caster) return true;
        return e instanceof Player;
    }

    /**
     * Strikes the victims: damage, ignition and per-hit mastery on a successful hit, a spark burst (an ember burst
     * if the victim died), then the victim ids to everyone tracking the caster and the strike sounds.
     */
    public static void strike(LivingEntity caster, List<LivingEntity> victims, float damage) {
        ServerLevel level = (ServerLevel) caster.level();
        // Player casters strike with a player-attack source; any other caster uses a plain mob
        // attack.
        DamageSource source = caster instanceof ServerPlayer sp
                ? Dmg.by(sp, DamageTypes.PLAYER_ATTACK) : level.damageSources().mobAttack(caster);

        List<Integer> ids = new ArrayList<>();
        for (LivingEntity victim : victims) {
            // Every victim's id is recorded, even if the hit below fails, so the payload lists all
            // of them.
            ids.add(victim.getId());
            // Mastery scaling applies only to player casters; other casters deal the raw damage.
            if (Dmg.hurt(victim, level, source,
                    caster instanceof ServerPlayer sp
                            ? MasteryScaling.scaledDamage(damage, sp, "TrueFormAbility") : damage)) {
                // Sets the victim on fire for four seconds.
                victim.igniteForSeconds(4);
                if (caster instanceof ServerPlayer sp) MasterySystem.award(sp, MasteryReason.HIT, victim);
            }
            Vec3 c = victim.getBoundingBox().getCenter();
            // isAlive is read after the hit: a survivor gets 10 sparks, a killed victim 40 embers.
            int burst = victim.isAlive() ? 10 : 40;
            for (int i = 0; i < burst; i++) {
                // With a count of 0 each call sends one particle whose offsets act as its motion:
                // sideways within ±0.2, upward 0 to 0.3.
                level.sendParticles(victim.isAlive() ? OmegaParticles.SPARK.get() : OmegaParticles.EMBER.get(),
                        c.x, c.y, c.z, 0,
                        (level.random.nextDouble() - 0.5) * 0.4, level.random.nextDouble() * 0.3,
                        (level.random.nextDouble() - 0.5) * 0.4, 1.0);
            }
        }

        // The victim list to everyone tracking the caster, and the caster itself.
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(caster, new JudgementPayload(caster.getId(), ids, false));
        // A null player means every nearby listener hears it, the caster included.
        level.playSound(null, caster.getX(), caster.getEyeY(), caster.getZ(), OmegaSounds.BOOM_TUBE_OPEN.get(),
                SoundSource.PLAYERS, 0.9f, 1.5f);
        level.playSound(null, caster.getX(), caster.getEyeY(), caster.getZ(), OmegaSounds.FIST_IMPACT.get(),
                SoundSource.PLAYERS, 0.5f, 1.4f);
    }
}
