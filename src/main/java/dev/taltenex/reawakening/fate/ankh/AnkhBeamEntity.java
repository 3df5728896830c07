/*
 * A motionless beam entity that exists only for a fixed number of ticks. spawn places it at the
 * origin, turns the aim vector into yaw and pitch, stores length and width, and adds it to the
 * level. Client code reads the shape back through direction, length and width. The server discards
 * the beam when its tick count reaches LIFE. It is never written to disk and can't be picked, so
 * it only shows a shot and never takes part in collisions. Culling and render distance are widened
 * so a long beam stays drawn while its origin is off screen.
 */
package dev.taltenex.reawakening.fate.ankh;

import dev.taltenex.reawakening.fate.FateRegistry;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The Ankh's beam — a pillar of energy along the aimed direction,
 * held perfectly still for {@link #LIFE} ticks, then gone.
 * Direction travels as the entity's rotation, length and width in synched data, so the
 * renderer agrees with whatever the server decided.
 */
public class AnkhBeamEntity extends Entity {

    public static final int LIFE = 12;

    private static final EntityDataAccessor<Float> LENGTH =
            SynchedEntityData.defineId(AnkhBeamEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> WIDTH =
            SynchedEntityData.defineId(AnkhBeamEntity.class, EntityDataSerializers.FLOAT);

    public AnkhBeamEntity(EntityType<? extends AnkhBeamEntity> type, Level level) {
        super(type, level);
        noCulling = true;
        noPhysics = true;
    }

    /** Spawn a beam at {@code origin} fired along {@code dir} for up to {@code length}. */
    public static AnkhBeamEntity spawn(ServerLevel level, Vec3 origin, Vec3 dir, float length, float width) {
        AnkhBeamEntity beam = new AnkhBeamEntity(FateRegistry.ANKH_BEAM.get(), level);
        Vec3 unit = dir.normalize();
        beam.setPos(origin);
        // The yaw and pitch are the inverse of calculateViewVector, so direction() gives back the
        // normalized dir. For example, dir (0,0,1) gives yaw 0 and pitch 0, and (1,0,0) gives yaw
        // -90.
        beam.setYRot((float) (Mth.atan2(-unit.x, unit.z) * (180f / (float) Math.PI)));
        beam.setXRot((float) (Math.asin(-unit.y) * (180f / (float) Math.PI)));
        beam.entityData.set(LENGTH, length);
        beam.entityData.set(WIDTH, width);
        level.addFreshEntity(beam);
        return beam;
    }

    public float length() {
        return entityData.get(LENGTH);
    }

    public float width() {
        return entityData.get(WIDTH);
    }

    public Vec3 direction() {
        return calculateViewVector(getXRot(), getYRot());
    }

    @Override
    public void tick() {
        super.tick();
        // Only the server discards the beam, and clients drop it when the removal reaches them.
        // With LIFE 12 it lasts about 0.6 seconds.
        if (!level().isClientSide() && tickCount >= LIFE) discard();
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // The entity's own box sits at the origin, so it is inflated by the full length plus two
        // in every direction to cover the beam whichever way it points.
        return getBoundingBox().inflate(length() + 2);
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        return distance < 128.0 * 128.0;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // These defaults hold only until spawn overwrites them with the caller's length and width.
        builder.define(LENGTH, 1f);
        builder.define(WIDTH, 0.5f);
    }

    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public boolean isPickable() {
        return false;
    }
}
