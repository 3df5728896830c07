/*
 * A throwable projectile with gravity turned off; the server constructor sets its owner, position,
 * velocity and damage. Every tick moves it through the base class. On the client it then draws a
 * trail, and on the server it is discarded once past MAX_LIFE ticks. canHitEntity skips the owner
 * and anyone Foes rejects. A non-miss hit calls burst at the hit location and then discards the
 * meteor. Damage lives only in a field that is not saved, and a loaded meteor discards itself.
 */
package dev.taltenex.reawakening.surfer.board;

import com.awakenedmod.awakened.core.Dmg;
import com.awakenedmod.awakened.core.Harm;
import com.awakenedmod.awakened.core.progression.MasteryReason;
import com.awakenedmod.awakened.core.progression.MasterySystem;

import dev.taltenex.reawakening.combat.Foes;
import dev.taltenex.reawakening.surfer.effect.Radiation;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A small gravity-free meteor that bursts on impact, damaging, pushing and
 * irradiating nearby foes of its owner.
 */
public class StarMeteorEntity extends ThrowableProjectile {

    /**
     * Package-visible; also used by the burst's distance check below.
     */
    static final double BURST_RADIUS = 2.2;
    /**
     * Checked as tickCount > MAX_LIFE, so the meteor goes at tick 101.
     */
    private static final int MAX_LIFE = 100;

    /** Radiation dose per target caught in the burst. */
    private static final int RADIATION_SECONDS = 4;

    /**
     * Stays 0 unless the server constructor sets it, and it is never written to save data.
     */
    private float damage;

    /**
     * Gravity is turned off here, so the server constructor gets it too by delegating.
     */
    public StarMeteorEntity(EntityType<? extends StarMeteorEntity> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    public StarMeteorEntity(ServerLevel level, ServerPlayer owner, Vec3 at, Vec3 velocity, float damage) {
        this(BoardEntities.STAR_METEOR.get(), level);
        setOwner(owner);
        setPos(at.x, at.y, at.z);
        setDeltaMovement(velocity);
        this.damage = damage;
    }

    /**
     * The meteor keeps no synced data.
     */
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    public void tick() {
        // Movement and hit detection run first, on both sides, before the client returns early.
        super.tick();

        if (level().isClientSide) {
            Vec3 p = position();
            level().addParticle(ParticleTypes.END_ROD, p.x, p.y, p.z, 0, 0, 0);
            level().addParticle(BoardFx.VIOLET, p.x + (random.nextDouble() - 0.5) * 0.4,
                    p.y, p.z + (random.nextDouble() - 0.5) * 0.4, 0, 0, 0);
            return;
        }

        // The lifetime is only enforced on the server.
        if (tickCount > MAX_LIFE) discard();
    }

    @Override
    protected boolean canHitEntity(Entity entity) {
        Entity owner = getOwner();
        // With no owner, the foe check is skipped and only the owner exclusion and base rules
        // apply.
        return entity != owner && super.canHitEntity(entity)
                && (owner == null || Foes.allowed(owner, entity));
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (!(level() instanceof ServerLevel sl)) return;
        // The isRemoved check stops a meteor that was already discarded from bursting again.
        if (result.getType() == HitResult.Type.MISS || isRemoved()) return;

        burst(sl, result.getLocation());
        discard();
    }

    private void burst(ServerLevel sl, Vec3 p) {
        // Only an owning server player deals damage, but the visuals and sounds below play either
        // way.
        if (getOwner() instanceof ServerPlayer p2) {
            // The meteor's own box is moved to the hit point and grown by the radius, giving a
            // cube the next check trims.
            AABB area = getBoundingBox().move(p.subtract(position())).inflate(BURST_RADIUS);
            for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class, area,
                    e -> e != p2 && e.isAlive() && Foes.allowed(p2, e))) {
                // The allowance is BURST_RADIUS plus 0.8, so a target whose centre is up to 3.0
                // blocks from the hit is still struck.
                if (e.getBoundingBox().getCenter().distanceTo(p) > BURST_RADIUS + 0.8) continue;
                Dmg.hurtRapid(e, sl, Dmg.by(p2, DamageTypes.PLAYER_ATTACK), damage);

                Vec3 dir = e.position().subtract(p).multiply(1, 0, 1);
                // The push is a fixed 0.35 sideways and 0.25 up, with no falloff by distance,
                // unlike MeteorImpact.
                Vec3 knock = dir.lengthSqr() < 1.0e-4 ? Vec3.ZERO : dir.normalize().scale(0.35);
                Harm.push(p2, e, knock.x, 0.25, knock.z);

                Radiation.dose(e, p2, RADIATION_SECONDS);

                MasterySystem.award(p2, MasteryReason.HIT, e);
            }
        }

        BoardFx.burst(sl, p.add(0, 0.2, 0), 0.8);
        sl.sendParticles(ParticleTypes.FIREWORK, p.x, p.y + 0.2, p.z, 8, 0.1, 0.1, 0.1, 0.15);
        sl.playSound(null, p.x, p.y, p.z, SoundEvents.FIREWORK_ROCKET_BLAST, SoundSource.PLAYERS,
                0.9f, 0.7f + random.nextFloat() * 0.3f);
        // One burst in three adds the amethyst sound.
        if (random.nextInt(3) == 0) {
            sl.playSound(null, p.x, p.y, p.z, SoundEvents.AMETHYST_CLUSTER_BREAK, SoundSource.PLAYERS,
                    0.8f, 1.2f);
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Nothing beyond the base data is written.
        super.addAdditionalSaveData(tag);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Because damage is not saved, a reloaded meteor could not restore it anyway.
        super.readAdditionalSaveData(tag);
        // Meteors are not kept across a reload.
        discard();
    }
}
