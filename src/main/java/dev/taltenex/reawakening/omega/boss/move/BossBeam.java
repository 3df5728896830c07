package dev.taltenex.reawakening.omega.boss.move;

import dev.taltenex.reawakening.omega.OmegaBeamPath;
import dev.taltenex.reawakening.omega.OmegaParticles;
import dev.taltenex.reawakening.omega.net.OmegaBeamPayload;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The continuous Anti-Life eye-beam as a reusable ability: {@link #start} on
 * fire, {@link #tick} every server tick, {@link #stop} to cut the beam early,
 * and {@link #busy} while it is charging or firing.
 *
 * <p>After the charge-up the beam fires for a fixed time. Every sixth tick it
 * looks for a path from the boss's eyes to the target within range, and only
 * hurts the target when such a path is found.
 */
public final class BossBeam {
    /** Charge-up ticks: sparks gather at both eyes before the beam fires. */
    private static final int CHARGE = 22;
    /**
     * Firing ticks after the charge. With CHARGE 22 the beam stops at tick 72, and path checks at
     * ticks 24, 30 … 72 allow up to nine hits.
     */
    private static final int FIRE = 50;
    private static final float DAMAGE = 4.0f;
    private static final double RANGE = 32.0;

    private final LivingEntity boss;
    private final float damage;
    private LivingEntity target;
    /**
     * -1 means idle. start() sets 0 and tick() increments before reading it, so the first charge
     * tick is 1.
     */
    private int ticks = -1;
    /**
     * Last curve choice found, passed back to find() on the next check. It is kept unchanged when
     * no path is found.
     */
    private int choice;

    public BossBeam(final LivingEntity boss) {
        this(boss, DAMAGE);
    }

    /** @param damage damage per hit of the beam. */
    public BossBeam(final LivingEntity boss, final float damage) {
        this.boss = boss;
        this.damage = damage;
    }

    public boolean busy() {
        return this.ticks >= 0;
    }

    public void start(final ServerLevel level, final LivingEntity target) {
        this.target = target;
        this.ticks = 0;
        level.playSound(null, this.boss.getX(), this.boss.getEyeY(), this.boss.getZ(),
                SoundEvents.BEACON_ACTIVATE, SoundSource.HOSTILE, 1.0f, 0.7f);
    }

    public void tick(final ServerLevel level) {
        if (this.ticks < 0) {
            return;
        }
        this.ticks++;
        if (this.target == null || !this.target.isAlive() || this.boss.isDeadOrDying()) {
            this.stop();
            return;
        }
        if (this.boss instanceof Mob mob) {
            mob.getLookControl().setLookAt(this.target, 30.0f, 30.0f);
        }
        // Charge: sparks at both eyes before anything is sent.
        if (this.ticks < CHARGE) {
            for (int side = -1; side <= 1; side += 2) {
                final Vec3 eye = OmegaBeamPath.eye(this.boss, 1.0f, side);
                level.sendParticles(OmegaParticles.SPARK.get(),
                        eye.x, eye.y, eye.z, 2, 0.15, 0.15, 0.15, 0.01);
            }
            return;
        }
        // Sent once, on the first firing tick. stop() sends the matching end payload only once
        // ticks has reached this value.
        if (this.ticks == CHARGE) {
            PacketDistributor.sendToPlayersTrackingEntity(this.boss,
                    new OmegaBeamPayload(this.boss.getId(), true, this.target.getId()));
        }
        // Only ticks divisible by 6 search for a path, so the first check is tick 24, not 22. Out
        // of range, no search is made.
        if (this.ticks % 6 == 0 && this.boss.distanceTo(this.target) <= RANGE) {
            final Vec3 aim = this.target.getBoundingBox().getCenter();
            final OmegaBeamPath.Curve curve = OmegaBeamPath.find(
                    level, this.boss.getEyePosition(), aim, this.choice);
            if (curve != null) {
                this.choice = curve.choice();
                // Fire only follows damage that hurt() accepted.
                if (this.target.hurt(level.damageSources().mobAttack(this.boss), this.damage)) {
                    this.target.igniteForSeconds(2.0f);
                }
            }
        }
        if (this.ticks >= CHARGE + FIRE) {
            this.stop();
        }
    }

    /** Ends the beam, telling tracking clients if it had already started firing. */
    public void stop() {
        // Skipped while charging or idle, since no start payload has gone out then.
        if (this.ticks >= CHARGE) {
            PacketDistributor.sendToPlayersTrackingEntity(this.boss,
                    new OmegaBeamPayload(this.boss.getId(), false, -1));
        }
        this.ticks = -1;
        this.target = null;
    }
}
