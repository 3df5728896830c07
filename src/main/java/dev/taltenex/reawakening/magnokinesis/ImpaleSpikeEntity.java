/*
 * A spike whose life is staged by tickCount: it rises for 5 ticks, stands until tick 43, sinks
 * over 7 ticks and is discarded after tick 50. Kind, charge and height scale are synced so client
 * and server compute the same height and emergence, and the collision box is rebuilt from their
 * product during rise and sink. On the server it strikes once, at the end of the rise, hurting and
 * launching living entities in a column above its base while skipping the caster and anyone Foes
 * rejects. The renderer reads kind, height, emergence and drill to draw it.
 */
package dev.taltenex.reawakening.magnokinesis;

import com.awakenedmod.awakened.core.Dmg;

import dev.taltenex.reawakening.ModEntities;
import dev.taltenex.reawakening.combat.Foes;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * The Impale spike: it drills up out of the ground, strikes everything in its column once fully
 * risen, stands, then sinks back and is removed.
 */
public class ImpaleSpikeEntity extends Entity {
    /**
     * The metal is synced as its ordinal and read back through byOrdinal.
     */
    private static final EntityDataAccessor<Integer> KIND = SynchedEntityData.defineId(ImpaleSpikeEntity.class,
            EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> CHARGE = SynchedEntityData.defineId(ImpaleSpikeEntity.class,
            EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> HEIGHT_SCALE = SynchedEntityData.defineId(ImpaleSpikeEntity.class,
            EntityDataSerializers.FLOAT);

    public static final int RISE_TICKS = 5;
    public static final int SINK_TICKS = 7;
    private static final int STAND_TICKS = 38;
    private static final double MIN_HEIGHT = 1.4;
    private static final double MAX_HEIGHT = 3.6;
    private static final float DRILL_DEGREES = 540.0F;
    private static final double DRILL_SHAKE_RADIUS = 6.5;
    private static final float DRILL_SHAKE = 0.014F;

    /**
     * Stays at 6 unless setCaster supplies the ability's scaled damage.
     */
    private float damage = 6.0F;
    private UUID casterId;
    /**
     * Guards strike so it runs only once per spike.
     */
    private boolean struck;

    public ImpaleSpikeEntity(EntityType<? extends ImpaleSpikeEntity> type, Level level) {
        super(type, level);
        this.blocksBuilding = true;
        this.setNoGravity(true);
    }

    public ImpaleSpikeEntity(Level level, MetalKind kind, float charge) {
        this(ModEntities.IMPALE_SPIKE.get(), level);
        this.entityData.set(KIND, kind.ordinal());
        // Charge is clamped to 0..1 before it feeds height, launch and effects.
        this.entityData.set(CHARGE, Math.max(0.0F, Math.min(1.0F, charge)));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(KIND, MetalKind.IRON.ordinal());
        builder.define(CHARGE, 0.0F);
        builder.define(HEIGHT_SCALE, 1.0F);
    }

    public MetalKind kind() {
        return MetalKind.byOrdinal(this.entityData.get(KIND));
    }

    public float charge() {
        return this.entityData.get(CHARGE);
    }

    /** Full standing height, scaled by charge, the metal's spike length and the caster's height scale. */
    public double height() {
        // Half charge gives 1.4 + 2.2 * 0.5 = 2.5, then times the metal's spike length and the
        // height scale.
        return (MIN_HEIGHT + (MAX_HEIGHT - MIN_HEIGHT) * charge()) * kind().spikeLength
                * this.entityData.get(HEIGHT_SCALE);
    }

    /** Footprint (blocks): base width times the metal's spike width. */
    public double width() {
        return 0.9 * kind().spikeWidth;
    }

    public int sinkStart() {
        return RISE_TICKS + STAND_TICKS;
    }

    /**
     * Ease-out cubic while rising, 1 while standing, falling quadratically while sinking; 2.5
     * ticks into the rise gives 0.875, and 3.5 ticks into the sink gives 0.75.
     */
    public float emergence(float partialTicks) {
        float age = this.tickCount + partialTicks;
        if (age <= RISE_TICKS) {
            float t = age / RISE_TICKS;
            return 1.0F - (1.0F - t) * (1.0F - t) * (1.0F - t);
        }
        if (age < sinkStart()) {
            return 1.0F;
        }
        float t = Math.min(1.0F, (age - sinkStart()) / SINK_TICKS);
        return 1.0F - t * t;
    }

    /**
     * Spin angle: linear from 0 to 540 degrees over the rise, held while standing, unwound back to
     * 0 over the sink.
     */
    public float drill(float partialTicks) {
        float age = this.tickCount + partialTicks;
        if (age <= RISE_TICKS) {
            return age / RISE_TICKS * DRILL_DEGREES;
        }
        if (age < sinkStart()) {
            return DRILL_DEGREES;
        }
        float t = Math.min(1.0F, (age - sinkStart()) / SINK_TICKS);
        return DRILL_DEGREES * (1.0F - t);
    }

    /**
     * The same cubic as emergence's rise, but clamped at 1 so it never falls during the sink.
     */
    public float rise(float partialTicks) {
        float t = Math.min(1.0F, (this.tickCount + partialTicks) / RISE_TICKS);
        return 1.0F - (1.0F - t) * (1.0F - t) * (1.0F - t);
    }

    public void setCaster(ServerPlayer player, float damage, float heightScale) {
        this.casterId = player.getUUID();
        this.damage = damage;
        this.entityData.set(HEIGHT_SCALE, heightScale);
        // Height depends on the height scale, so the box is rebuilt at once.
        this.refreshDimensions();
    }

    @Override
    public void tick() {
        super.tick();
        // Dimensions only change while rising or sinking, so the standing phase skips the rebuild.
        if (this.tickCount <= RISE_TICKS || this.tickCount >= sinkStart()) {
            this.refreshDimensions(); // both sides, so client and server boxes grow and shrink alike
        }
        if (this.level().isClientSide) {
            // The client only emits rising particles and returns; striking, rumbling and
            // discarding run server-side.
            if (this.tickCount <= RISE_TICKS) {
                MagnoFx.impaleRising(this.level(), this.position(), kind().tint);
            }
            return;
        }
        // Fires on the first tick with tickCount at 5 or more, when emergence has reached 1.
        if (!this.struck && this.tickCount >= RISE_TICKS) {
            this.struck = true;
            strike();
        }
        if (this.tickCount == sinkStart() && this.level() instanceof ServerLevel level) {
            MagnoFx.impaleWithdraw(level, this.position(), kind(), charge());
        }
        if (this.level() instanceof ServerLevel level) {
            if (this.tickCount <= RISE_TICKS || this.tickCount >= sinkStart()) {
                // Rumble strength runs from 0.014 at no charge to 0.028 at full charge.
                MagnoFx.drillRumble(level, this.position(), kind(), DRILL_SHAKE_RADIUS,
                        DRILL_SHAKE + DRILL_SHAKE * charge());
            }
        }
        // sinkStart is 43 and sinking spans 7 ticks, so the spike is discarded on tick 51.
        if (this.tickCount > sinkStart() + SINK_TICKS) {
            this.discard();
        }
    }

    private void strike() {
        if (!(this.level() instanceof ServerLevel level)) {
            return;
        }
        // If the caster is offline, damage falls back to a generic source and the Foes check is
        // skipped, though the caster's UUID is still excluded.
        ServerPlayer caster = this.casterId == null ? null
                : level.getServer().getPlayerList().getPlayer(this.casterId);
        // The strike column is a fixed 1.2 blocks wide around the base, independent of width(),
        // and spans the full risen height.
        AABB victims = new AABB(this.getX() - 0.6, this.getY(), this.getZ() - 0.6,
                this.getX() + 0.6, this.getY() + height(), this.getZ() + 0.6);
        DamageSource source = caster != null
                ? Dmg.by(caster, DamageTypes.GENERIC)
                : this.damageSources().generic();
        for (LivingEntity pierced : level.getEntitiesOfClass(LivingEntity.class, victims)) {
            if ((caster != null && !Foes.allowed(caster, pierced)) || pierced.getUUID().equals(this.casterId)) {
                continue;
            }
            Dmg.hurt(pierced, level, source, this.damage);
            // Upward launch runs from 0.42 at no charge to 0.67 at full, times the metal's launch
            // factor.
            pierced.push(0, (0.42 + 0.25 * charge()) * MetalAspects.impaleLaunch(kind()), 0);
            MetalStrike.onHit(level, caster, pierced, kind(), this.damage);
        }
        MagnoFx.impaleStrike(level, this.position(), kind(), charge());
        level.playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.ANVIL_LAND,
                SoundSource.PLAYERS, 0.9F, 0.55F + kind().pitch * 0.2F);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    public boolean canBeCollidedWith() {
        return true;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        // The 0.05 floor keeps the box from collapsing when emergence is 0 at the start and end.
        double height = Math.max(0.05, height() * emergence(1.0F));
        return EntityDimensions.scalable((float) width(), (float) height);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Rebuilds the box when synced values arrive, so the client box matches the server's.
        if (KIND.equals(key) || CHARGE.equals(key) || HEIGHT_SCALE.equals(key)) {
            this.refreshDimensions();
        }
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // Rendered only within 64 blocks, since the argument is a squared distance.
        return distance < 64.0 * 64.0;
    }
}
