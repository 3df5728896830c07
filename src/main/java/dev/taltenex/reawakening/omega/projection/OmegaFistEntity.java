/*
 * Drives one Boom Tube fist from spawn to removal using only its tick count: a whoosh at tick 11,
 * the impact at SLAM, a closing sound at RETRACT_END, and discard once the count passes LIFE. The
 * two factories set the synced owner id, tube height and warning flag, plus the server-only owner
 * UUID and boss damage. At impact, tick looks the owner up again by UUID and hands off to
 * ProjectionSlam's player or boss path. ImpactFx embers run around the impact.
 */
package dev.taltenex.reawakening.omega.projection;

import dev.taltenex.reawakening.omega.OmegaRegistry;
import dev.taltenex.reawakening.omega.OmegaSounds;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The Boom Tube fist: drops from the tube, smashes the ground and retracts. Timing runs on the
 * server from the entity's age; it has no physics, no gravity and is never saved.
 */
public class OmegaFistEntity extends Entity {
    /**
     * Network id of the owning player, or -1 when none is synced, which covers boss fists and the
     * default.
     */
    private static final EntityDataAccessor<Integer> OWNER =
            SynchedEntityData.defineId(OmegaFistEntity.class, EntityDataSerializers.INT);
    /**
     * Tube height in blocks above the landing point; the default is ProjectionAim.HEIGHT.
     */
    private static final EntityDataAccessor<Float> HEIGHT =
            SynchedEntityData.defineId(OmegaFistEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Synced flag that only bossStrike sets to true.
     */
    private static final EntityDataAccessor<Boolean> WARN =
            SynchedEntityData.defineId(OmegaFistEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Server-only and not synced; tick looks the owner up by this UUID at impact, so an owner no
     * longer in the level resolves to null.
     */
    private UUID ownerId;

    /** Boss variant damage: counts as a mob attack, spares the owner's faction. */
    private float bossDamage;

    public boolean shaken;

    public OmegaFistEntity(EntityType<? extends OmegaFistEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /** A boss-owned fist with a warning marker; zero damage makes it cosmetic only. */
    public static OmegaFistEntity bossStrike(LivingEntity owner, Vec3 ground, float height, float damage) {
        OmegaFistEntity fist = new OmegaFistEntity(OmegaRegistry.OMEGA_FIST.get(), owner.level());
        // Boss fists get a random yaw instead of facing a player.
        fist.moveTo(ground.x, ground.y, ground.z, owner.getRandom().nextFloat() * 360f, 0);
        fist.ownerId = owner.getUUID();
        fist.bossDamage = damage;
        // No entity id is synced for a boss owner.
        fist.getEntityData().set(OWNER, -1);
        fist.getEntityData().set(HEIGHT, height);
        fist.getEntityData().set(WARN, true);
        return fist;
    }

    public boolean warns() {
        return getEntityData().get(WARN);
    }

    public static OmegaFistEntity strike(ServerPlayer owner, ProjectionAim.Strike strike) {
        OmegaFistEntity fist = new OmegaFistEntity(OmegaRegistry.OMEGA_FIST.get(), owner.serverLevel());
        Vec3 g = strike.ground();
        // The fist faces the player's yaw, and bossDamage stays 0, which sends tick down the
        // player impact path.
        fist.moveTo(g.x, g.y, g.z, owner.getYRot(), 0);
        fist.ownerId = owner.getUUID();
        fist.getEntityData().set(OWNER, owner.getId());
        fist.getEntityData().set(HEIGHT, strike.height());
        return fist;
    }

    public int ownerEntityId() {
        return getEntityData().get(OWNER);
    }

    public float tubeHeight() {
        return getEntityData().get(HEIGHT);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(OWNER, -1);
        builder.define(HEIGHT, ProjectionAim.HEIGHT);
        builder.define(WARN, false);
    }

    @Override
    public void tick() {
        super.tick();
        // All timing, sounds and effects run only on the server.
        if (!(level() instanceof ServerLevel server)) {
            return;
        }
        if (tickCount == 11) {
            server.playSound(null, getX(), getY() + tubeHeight(), getZ(),
                    OmegaSounds.FIST_WHOOSH.get(), SoundSource.PLAYERS, 0.9f, 1.0f);
        }
        // Called every tick; embers filters by age itself, so particles only appear between ticks
        // 22 and 60.
        ImpactFx.embers(server, position(), tickCount - ProjectionTimeline.SLAM);
        if (tickCount == ProjectionTimeline.SLAM) {
            // A positive bossDamage selects the boss path. A boss fist made with zero damage falls
            // to the player path instead: there the boss UUID matches no player, so impact gets a
            // null owner and only the burst and sound happen.
            if (bossDamage > 0f) {
                LivingEntity owner = ownerId != null
                        && server.getEntity(ownerId) instanceof LivingEntity o ? o : null;
                // If the boss can't be found, passing damage 0 makes bossImpact stop after the
                // effects.
                ProjectionSlam.bossImpact(server, position(), owner, owner == null ? 0f : bossDamage);
            } else {
                ServerPlayer owner = ownerId == null ? null
                        : (ServerPlayer) server.getPlayerByUUID(ownerId);
                ProjectionSlam.impact(server, position(), getYRot(), owner);
            }
        }
        if (tickCount == ProjectionTimeline.RETRACT_END) {
            server.playSound(null, getX(), getY() + tubeHeight(), getZ(),
                    OmegaSounds.BOOM_TUBE_CLOSE.get(), SoundSource.PLAYERS, 0.6f, 0.9f);
        }
        // The test is strictly greater than, so the entity lives through tick LIFE (70) and is
        // removed on tick 71.
        if (tickCount > ProjectionTimeline.LIFE) {
            discard();
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public boolean shouldBeSaved() {
        return false; // a moment in time, not a fixture
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distSqr) {
        // Renders only within 128 blocks, compared as squared distance.
        return distSqr < 128.0 * 128.0;
    }
}
