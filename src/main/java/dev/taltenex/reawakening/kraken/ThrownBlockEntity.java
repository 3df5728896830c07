package dev.taltenex.reawakening.kraken;

import com.awakenedmod.awakened.core.Dmg;
import com.awakenedmod.awakened.core.progression.MasteryReason;
import com.awakenedmod.awakened.core.progression.MasterySystem;

import dev.taltenex.reawakening.combat.Foes;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A block flung as a projectile. It can be held in place by its holder before launch; on impact it
 * breaks into particles and drops as an item, or splashes damage around for mob throws.
 */
public class ThrownBlockEntity extends ThrowableProjectile {

    /**
     * Phase values kept in PHASE. Only THROWN runs projectile movement; RESTING and HELD blocks go
     * through the non-thrown branch of tick, where only HELD is moved.
     */
    public static final int RESTING = 0;
    public static final int HELD = 1;
    public static final int THROWN = 2;
    private static final EntityDataAccessor<Integer> BLOCK =
            SynchedEntityData.defineId(ThrownBlockEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> PHASE =
            SynchedEntityData.defineId(ThrownBlockEntity.class, EntityDataSerializers.INT);
    /**
     * Entity id of the holder, or -1 for none. Ids are not saved, so readAdditionalSaveData resets
     * this.
     */
    private static final EntityDataAccessor<Integer> HOLDER =
            SynchedEntityData.defineId(ThrownBlockEntity.class, EntityDataSerializers.INT);

    private float damage;
    private int flight;
    /** When set, impacts strike only entities it accepts. Null keeps the player rules. */
    private Predicate<Entity> hits;
    /** Ticks of flight after which the block shatters on its own. */
    private static final int MAX_FLIGHT = 200;
    /** Radius of the splash dealt when a mob throw shatters. */
    private static final double SPLASH = 2f;
    /** The entity hit directly, so the splash doesn't hit it twice. */
    private Entity struck;
    private Consumer<LivingEntity> onHurt;

    public ThrownBlockEntity(EntityType<? extends ThrownBlockEntity> type, Level level) {
        super(type, level);
    }

    public ThrownBlockEntity(Level level, ServerPlayer owner, BlockState state, Vec3 origin) {
        this(KrakenRegistry.THROWN_BLOCK.get(), level);
        setOwner(owner);
        this.entityData.set(BLOCK, Block.getId(state));
        this.entityData.set(HOLDER, owner.getId());
        this.setNoGravity(true);
        // Spawns 0.45 below the origin, the same offset holdPoint applies for players, so the
        // block starts where it will be held.
        this.setPos(origin.x, origin.y - 0.45d, origin.z);
    }

    /** Mob throw: the same flying block, but it only ever hits what {@code hits} accepts. The
     *  owner has to be LivingEntity so the damage is credited to whoever fired. */
    public ThrownBlockEntity(Level level, LivingEntity owner, BlockState state, Vec3 origin,
                             Predicate<Entity> hits) {
        this(KrakenRegistry.THROWN_BLOCK.get(), level);
        setOwner(owner);
        this.hits = hits;
        this.entityData.set(BLOCK, Block.getId(state));
        this.entityData.set(HOLDER, owner.getId());
        this.setNoGravity(true);
        this.setPos(origin.x, origin.y, origin.z);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(BLOCK, Block.getId(Blocks.STONE.defaultBlockState()));
        builder.define(PHASE, RESTING);
        builder.define(HOLDER, -1);
    }

    public BlockState blockState() {
        return Block.stateById(this.entityData.get(BLOCK));
    }

    public int phase() {
        return this.entityData.get(PHASE);
    }

    /**
     * Null when no holder is set or the id is not loaded in this level.
     */
    public Entity holder() {
        int id = this.entityData.get(HOLDER);
        return id < 0 ? null : this.level().getEntity(id);
    }

    public void hold() {
        this.entityData.set(PHASE, HELD);
    }

    /** Chains a hit effect onto the block's impacts. */
    public ThrownBlockEntity whenHurt(Consumer<LivingEntity> onHurt) {
        this.onHurt = onHurt;
        return this;
    }

    private void hurtExtra(Entity target) {
        if (onHurt != null && target instanceof LivingEntity living) onHurt.accept(living);
    }

    /** Where a held block sits: at a player's hold point, above any other holder's head. */
    public static Vec3 holdPoint(Entity holder, float partialTick) {
        // For a mob 1.95 tall standing at y 64, the block sits at y 66.3.
        return holder instanceof Player player
                ? KrakenHold.point(player, partialTick).add(0, -0.45d, 0)
                : holder.getPosition(partialTick).add(0, holder.getBbHeight() + 0.35d, 0);
    }

    /**
     * Calling this with zero velocity and zero damage drops the block. Gravity comes back on, and
     * the damage > 0 checks make its hits harmless, but impacts still shatter it. Resetting flight
     * restarts both the 200-tick timeout and the 5-tick holder grace.
     */
    public void launch(Vec3 velocity, float damage) {
        this.damage = damage;
        this.flight = 0;
        this.entityData.set(PHASE, THROWN);
        this.setNoGravity(false);
        this.setDeltaMovement(velocity);
    }

    @Override
    protected double getDefaultGravity() {
        return 0.05d;
    }

    @Override
    public void tick() {
        int phase = phase();
        if (phase == THROWN) {
            super.tick();
            // Shatter after too long in the air.
            if (!this.level().isClientSide && ++this.flight > MAX_FLIGHT) shatter();
            return;
        }

        // Non-thrown blocks skip projectile movement but still get the base entity tick.
        this.baseTick();
        if (this.level().isClientSide) return;

        Entity holder = holder();
        // With no live holder, the block is dropped rather than left floating with gravity off.
        if (holder == null || !holder.isAlive()) {
            launch(Vec3.ZERO, 0f);
            return;
        }
        if (phase == HELD) {
            Vec3 target = holdPoint(holder, 1f);
            // Closes half the remaining gap each tick: 1 block away, then 0.5, then 0.25. The
            // delta movement is set to the step actually taken.
            Vec3 next = this.position().lerp(target, 0.5d);
            this.setDeltaMovement(next.subtract(this.position()));
            this.setPos(next.x, next.y, next.z);
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        Entity target = hit.getEntity();
        // Ignore the holder right after launch.
        if (target == holder() && this.flight < 5) return;
        super.onHitEntity(hit);

        // Mob throws deal damage only to targets that hits accepts. The target is recorded in
        // struck so the splash skips it. The return keeps the player rules below from running.
        if (this.hits != null) {
            if (this.level() instanceof ServerLevel server && this.damage > 0
                    && this.getOwner() instanceof LivingEntity attacker && this.hits.test(target)) {
                this.struck = target;
                Dmg.hurt(target, server, server.damageSources().mobProjectile(this, attacker), this.damage);
                hurtExtra(target);
            }
            return;
        }
        // Player throws credit the owning player, respect Foes and award mastery. Ownerless or
        // non-player owners deal nothing here.
        if (this.level() instanceof ServerLevel server && this.getOwner() instanceof ServerPlayer owner
                && this.damage > 0 && Foes.allowed(owner, target)) {
            Dmg.hurt(target, server, Dmg.by(owner, DamageTypes.FALLING_BLOCK), this.damage);
            MasterySystem.award(owner, MasteryReason.HIT, target);
        }
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        // Any block or entity impact shatters the block; a MISS does not.
        if (!this.level().isClientSide && result.getType() != HitResult.Type.MISS) shatter();
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        // The holder can never be hit, whatever the phase.
        if (this.hits != null) return target != holder() && super.canHitEntity(target) && this.hits.test(target);
        // A block with no owner may hit anything the base class accepts.
        return target != holder() && super.canHitEntity(target) && (this.getOwner() == null || Foes.allowed(this.getOwner(), target));
    }

    /** Breaks the block into particles and drops it as an item, or splashes for mob throws. */
    public void shatter() {
        // The isRemoved check stops a second shatter, for example a timeout and an impact landing
        // on the same tick.
        if (!(this.level() instanceof ServerLevel server) || this.isRemoved()) return;
        BlockState state = blockState();
        server.levelEvent(2001, this.blockPosition(), Block.getId(state));
        if (this.hits != null) {
            // Mob throws splash damage around instead of dropping the block.
            splash(server);
            this.discard();
            return;
        }
        ItemStack drop = new ItemStack(state.getBlock().asItem());
        // A block with no item form gives an empty stack, and then nothing drops.
        if (!drop.isEmpty()) server.addFreshEntity(new ItemEntity(server, this.getX(), this.getY() + 0.3d, this.getZ(), drop));
        this.discard();
    }

    private void splash(ServerLevel server) {
        // A reloaded mob throw has damage 0, so it never splashes.
        if (this.damage <= 0 || !(this.getOwner() instanceof LivingEntity who)) return;
        for (LivingEntity near : server.getEntitiesOfClass(LivingEntity.class,
                this.getBoundingBox().inflate(SPLASH),
                entity -> entity != this.struck && entity != who && entity.isAlive() && this.hits.test(entity))) {
            // Splash deals half damage: a 6-damage throw splashes for 3.
            Dmg.hurt(near, server, server.damageSources().mobProjectile(this, who), this.damage * 0.5f);
            hurtExtra(near);
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.put("Block", NbtUtils.writeBlockState(blockState()));
        // Only a flag is saved, because the predicate itself cannot be written to NBT.
        if (hits != null) tag.putBoolean("MobThrow", true);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("Block")) {
            this.entityData.set(BLOCK, Block.getId(NbtUtils.readBlockState(this.level().holderLookup(Registries.BLOCK), tag.getCompound("Block"))));
        }
        // A reloaded mob throw keeps the mob rules but hits nothing.
        if (tag.getBoolean("MobThrow")) this.hits = entity -> false;
        // The holder isn't saved, so a reloaded block is released and falls.
        this.entityData.set(HOLDER, -1);
        // A reloaded block always drops straight down with no damage, even if it was in flight
        // when saved.
        launch(Vec3.ZERO, 0f);
    }
}
