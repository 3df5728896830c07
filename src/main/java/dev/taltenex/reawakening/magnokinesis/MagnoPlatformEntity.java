package dev.taltenex.reawakening.magnokinesis;

import dev.taltenex.reawakening.ModEntities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// Sits just under its rider and shows the carried metal either as an orbiting flock or as a
// plate. Synced: the attached rider, which metal it is carrying, and the visible mode.
public class MagnoPlatformEntity extends Entity {

    /**
     * Rider is synced as an entity id, with -1 for none (see defineSynchedData), so clients can
     * look it up in their own level.
     */
    private static final EntityDataAccessor<Integer> RIDER = SynchedEntityData.defineId(MagnoPlatformEntity.class,
            EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> KIND = SynchedEntityData.defineId(MagnoPlatformEntity.class,
            EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> MODE = SynchedEntityData.defineId(MagnoPlatformEntity.class,
            EntityDataSerializers.INT);

    // What the flock is visibly doing. Server sets it, everyone lerps to it.
    public static final int ORBIT = 0;
    public static final int PLATE = 1;

    // How many ticks the blend takes towards each mode.
    public static final float TO_PLATE_TICKS = 7F;
    public static final float TO_ORBIT_TICKS = 10F;

    // Discarded once it has gone this many ticks without a refresh.
    private static final int ORPHAN_TICKS = 10;

    // How far below the rider's feet it sits.
    public static final double DROP = 0.02;

    /**
     * Compared against tickCount; the server discards the platform once it is more than
     * ORPHAN_TICKS old.
     */
    private int lastRefresh;
    // Where the flock is coming from when the mode flips, and when that flip happened. Captured
    // client-side, so it always starts from wherever the smoothing has actually got to rather
    // than from a hard-coded endpoint.
    private float blendFrom;
    /**
     * Far in the past, with blendFrom 0 and mode ORBIT, so before any flip blendAt lerps from 0 to
     * 0 and the platform starts as an orbit.
     */
    private int changedAt = -1000;

    public MagnoPlatformEntity(EntityType<? extends MagnoPlatformEntity> type, Level level) {
        super(type, level);
        noPhysics = true;
        setNoGravity(true);
    }

    /**
     * Server-side spawn: placed under the rider and refreshed at once, so it is not orphaned on
     * its first tick.
     */
    public MagnoPlatformEntity(Level level, Entity rider, MetalKind kind) {
        this(ModEntities.MAGNO_PLATFORM.get(), level);
        entityData.set(RIDER, rider.getId());
        entityData.set(KIND, kind.ordinal());
        snapTo(rider);
        refresh();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(RIDER, -1);
        builder.define(KIND, MetalKind.IRON.ordinal());
        builder.define(MODE, ORBIT);
    }

    public int mode() {
        return entityData.get(MODE);
    }

    /**
     * Only a real change is written; on clients it reaches onSyncedDataUpdated and restarts the
     * blend.
     */
    public void setMode(int mode) {
        if (mode() != mode)
            entityData.set(MODE, mode);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Only clients track the blend; the server only holds the target mode.
        if (key.equals(MODE) && level().isClientSide) {
            // Freeze wherever the rendered blend is at right now, so the new target blends
            // in from there instead of snapping to a fixed start.
            blendFrom = blendAt(tickCount, mode() == PLATE ? ORBIT : PLATE);
            // Must follow the capture above, because blendAt still needs the old changedAt and
            // blendFrom to report where the previous flight had got to.
            changedAt = tickCount;
        }
    }

    // 0 orbit, 1 plate. Interpolated on the client so the tick rate never shows.
    public float blend(float pt) {
        return blendAt(tickCount + pt, mode());
    }

    /**
     * `when` is in ticks, fractional on the client. For example, 3.5 ticks after a flip to PLATE
     * the eased input is 3.5 / 7 = 0.5.
     */
    private float blendAt(float when, int mode) {
        float to = mode == PLATE ? 1F : 0F;
        float ticks = mode == PLATE ? TO_PLATE_TICKS : TO_ORBIT_TICKS;
        // Starts from wherever the previous flight had got to, so a mid-flight reversal never
        // jumps.
        return Mth.lerp(PlateLayout.ease((when - changedAt) / ticks), blendFrom, to);
    }

    public MetalKind kind() {
        // Stored as an ordinal, so reordering MetalKind changes what clients decode.
        return MetalKind.byOrdinal(entityData.get(KIND));
    }

    public Entity rider() {
        int id = entityData.get(RIDER);
        // Null when no rider is set or when this side does not have that id loaded.
        return id < 0 ? null : level().getEntity(id);
    }

    /**
     * Whatever keeps the platform alive has to call this at least every ORPHAN_TICKS ticks.
     */
    public void refresh() {
        lastRefresh = tickCount;
    }

    @Override
    public void tick() {
        super.tick();
        // Runs on both sides, so the platform follows the rider even between server updates.
        Entity rider = rider();
        if (rider != null)
            snapTo(rider);

        if (!(level() instanceof ServerLevel server)) {
            // Trails only once the plate is nearly settled (blend above 0.95), not while the flock
            // is still reshaping.
            if (rider != null && mode() == PLATE && blend(0F) > 0.95F)
                clientTrail(rider);
            return;
        }
        // For example, with the last refresh on tick 40 the platform survives through tick 50 and
        // is discarded on tick 51.
        if (rider == null || !rider.isAlive() || tickCount - lastRefresh > ORPHAN_TICKS) {
            MagnoFx.spikeImpact(server, position(), kind().tint, true);
            discard();
        }
    }

    // A streak for the interval you actually covered, so the gap between ticks reads as flight
    // rather than as the plate stopping.
    private void clientTrail(Entity rider) {
        Vec3 prev = new Vec3(rider.xo, rider.yo, rider.zo);
        Vec3 now = rider.position();
        Vec3 delta = now.subtract(prev);
        MetalKind kind = kind();
        // The lower streak runs 0.16 below the rider's path in both positions.
        Vec3 underDrop = new Vec3(0.0, -0.16, 0.0);
        MagnoTrail.streak(level(), prev.add(underDrop), now.add(underDrop), kind, 0.6F, delta, 3);
        // And one from away behind you, where the flock itself actually is.
        if (delta.lengthSqr() > 0.36) {
            // Reached only above 0.6 blocks per tick (0.36 is 0.6 squared), so normalize never
            // sees a zero vector. The second streak runs 0.9 blocks back along the direction of
            // travel.
            Vec3 behind = delta.normalize().scale(-0.9);
            Vec3 chest = new Vec3(0.0, rider.getBbHeight() * 0.5, 0.0);
            MagnoTrail.streak(level(), prev.add(chest).add(behind), now.add(chest).add(behind), kind, 1.0F,
                    delta.scale(0.5), 4);
        }
    }

    private void snapTo(Entity rider) {
        Vec3 under = rider.position();
        // The old position is copied before moving, so render interpolation glides with the rider
        // instead of jumping each tick.
        xo = getX();
        yo = getY();
        zo = getZ();
        setPos(under.x, under.y - DROP, under.z);
    }

    /**
     * Nothing is persisted; shouldBeSaved keeps the platform out of saves altogether.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public boolean isPickable() {
        // Not pickable or pushable, so it never catches the rider's aim or shoves nearby entities.
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    /**
     * Never written to disk, so a reload leaves no platform behind; one has to be spawned again.
     */
    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distanceSq) {
        // Squared distance, so this is a 64-block render range.
        return distanceSq < 64 * 64;
    }
}
