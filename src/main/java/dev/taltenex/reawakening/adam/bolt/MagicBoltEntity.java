/*
 * A short-lived visual bolt entity placed at its impact point. It keeps the offset back to the
 * start point, a random seed, a width and a lifetime. These values reach clients once, through the
 * complex spawn buffer, instead of through synced data or saves. The entity discards itself after
 * life ticks. between() is the factory that fills in all four values.
 */
package dev.taltenex.reawakening.adam.bolt;

import dev.taltenex.reawakening.adam.AdamRegistry;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.entity.IEntityWithComplexSpawn;

/** One magical bolt, described by its impact point, a start offset and a seed. */
public class MagicBoltEntity extends Entity implements IEntityWithComplexSpawn {

    /** Where the bolt starts, relative to its own position (its impact point). */
    private Vec3 from = new Vec3(0, 40, 0);
    /**
     * Drawn on the server and written to the spawn buffer, so every client receives the same
     * value.
     */
    private long seed;
    private float width = 1;
    /**
     * Lifetime in ticks; tick() discards the entity once tickCount reaches it.
     */
    private int life = 8;

    public MagicBoltEntity(EntityType<? extends MagicBoltEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.noCulling = true;
    }

    /** A bolt running from {@code from} to {@code to}; the entity sits at {@code to}. */
    public static MagicBoltEntity between(Level level, Vec3 from, Vec3 to,
                                          float width, int life) {
        MagicBoltEntity bolt = new MagicBoltEntity(AdamRegistry.MAGIC_BOLT.get(), level);
        bolt.setPos(to);
        // Stored relative to the impact point: from (0, 50, 0) to (0, 10, 0) gives an offset of
        // (0, 40, 0).
        bolt.from = from.subtract(to);
        bolt.seed = level.getRandom().nextLong();
        bolt.width = width;
        bolt.life = life;
        return bolt;
    }

    public Vec3 fromOffset() {
        return from;
    }

    public long seed() {
        return seed;
    }

    public float width() {
        return width;
    }

    public int life() {
        return life;
    }

    @Override
    public void tick() {
        super.tick();
        // A bolt is only a flash: it disappears once its life is over.
        if (this.tickCount >= this.life) this.discard();
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // The box is stretched to reach the start point, plus a 2-block margin, so the long bolt
        // is not culled when only its impact point is off screen.
        return this.getBoundingBox().expandTowards(this.from).inflate(2);
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distanceSq) {
        // Renders within 256 blocks, compared in squared distance.
        return distanceSq < 256 * 256;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {}

    @Override
    public boolean shouldBeSaved() {
        // Never written to disk, so the empty save and load methods are never needed.
        return false;
    }

    @Override
    public void writeSpawnData(RegistryFriendlyByteBuf buffer) {
        // The write order must match readSpawnData exactly: three doubles, a long, a float, then a
        // varint.
        buffer.writeDouble(from.x).writeDouble(from.y).writeDouble(from.z);
        buffer.writeLong(seed);
        buffer.writeFloat(width);
        buffer.writeVarInt(life);
    }

    @Override
    public void readSpawnData(RegistryFriendlyByteBuf buffer) {
        from = new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
        seed = buffer.readLong();
        width = buffer.readFloat();
        life = buffer.readVarInt();
    }
}
