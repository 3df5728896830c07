package dev.taltenex.reawakening.omega;

import dev.taltenex.reawakening.combat.Foes;
import dev.taltenex.reawakening.omega.minion.MinionDrive;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomFlyingGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** The parademon: a flying minion that fights for whoever summoned it — the boss or a
    player — for a limited lifetime, and vanishes once its owner is gone.
    {@link #variant()} sets its body, size and stats. */
public class ParademonEntity extends PathfinderMob implements FlyingAnimal {

    /**
     * Default lifetime in ticks: 1200 ticks is one minute at 20 ticks per second. The swarm
     * ability replaces it through setLifetime.
     */
    public static final int LIFETIME = 1200;

    /**
     * Holds the variant's ordinal, so reordering ParademonVariant changes what both synced and
     * saved ids mean.
     */
    private static final EntityDataAccessor<Byte> DATA_VARIANT =
            SynchedEntityData.defineId(ParademonEntity.class, EntityDataSerializers.BYTE);

    /** The current dash phase, 0 for none. {@link #DATA_DASH_AT} is the game time it
        began, so every watcher animates the dash off its own clock. */
    private static final EntityDataAccessor<Byte> DATA_DASH =
            SynchedEntityData.defineId(ParademonEntity.class, EntityDataSerializers.BYTE);

    /**
     * Game time truncated to int; dashAge truncates the same way, so the subtraction stays
     * consistent.
     */
    private static final EntityDataAccessor<Integer> DATA_DASH_AT =
            SynchedEntityData.defineId(ParademonEntity.class, EntityDataSerializers.INT);

    /**
     * Null until setOwner or a load. A parademon with no owner is discarded on its first server
     * tick.
     */
    @javax.annotation.Nullable
    private UUID owner;
    private int lifetime = LIFETIME;
    /**
     * Counts server ticks only; the client copy never ages.
     */
    private int age;
    /** True for the boss swarm (fights any non-allied player); false for a player summoner's swarm. */
    private boolean serveBoss;

    public ParademonEntity(EntityType<? extends ParademonEntity> type, Level level) {
        super(type, level);
        // The true flag keeps it hovering when it has no move order, and together with
        // setNoGravity it does not sink.
        this.moveControl = new FlyingMoveControl(this, 20, true);
        this.setNoGravity(true);
        // Killing a summon yields no experience.
        this.xpReward = 0;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_VARIANT, (byte) 0);
        builder.define(DATA_DASH, (byte) 0);
        builder.define(DATA_DASH_AT, 0);
    }

    /** Which body this one wears. */
    public ParademonVariant variant() {
        // byId falls back to FLY for any id outside the enum.
        return ParademonVariant.byId(entityData.get(DATA_VARIANT));
    }

    /** Dress the swarm member and give it that body's own stats, so a brute is
        actually tougher than a fly instead of only looking it. */
    public void setVariant(ParademonVariant v) {
        // Setting the base values before setHealth matters: setHealth caps at the current maximum.
        // Done the other way, a brute would start at 24 of its 50 health.
        entityData.set(DATA_VARIANT, (byte) v.ordinal());
        var health = getAttribute(Attributes.MAX_HEALTH);
        if (health != null) {
            health.setBaseValue(v.health);
        }
        var damage = getAttribute(Attributes.ATTACK_DAMAGE);
        if (damage != null) {
            damage.setBaseValue(v.damage);
        }
        setHealth(getMaxHealth());
        refreshDimensions();
    }

    /** The current dash phase, 0 for none. */
    public int dashPhase() {
        return entityData.get(DATA_DASH);
    }

    /** Ticks since the dash began, smooth within a tick — the renderer's clock. */
    public float dashAge(float partialTick) {
        // Example: a dash begun at time 1000, read at time 1003 with partial tick 0.5, gives 3.5.
        return (int) this.level().getGameTime() - entityData.get(DATA_DASH_AT) + partialTick;
    }

    /** Begin a dash phase. */
    void setDash(int phase) {
        entityData.set(DATA_DASH, (byte) phase);
        entityData.set(DATA_DASH_AT, (int) this.level().getGameTime());
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // A variant change reaches clients through sync, so the client refreshes its own hitbox
        // here to match the server's.
        if (DATA_VARIANT.equals(key)) {
            refreshDimensions();
        }
    }

    /** The hitbox follows the body, so a brute fights from its real size. */
    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        return variant().size;
    }

    /**
     * Total ticks counted from spawn, not from now. An age already past the new value vanishes on
     * the next tick.
     */
    public void setLifetime(int ticks) {
        this.lifetime = ticks;
    }

    public int ticksLeft() {
        return this.lifetime - this.age;
    }

    public static AttributeSupplier.Builder attributes() {
        // These bases match FLY. setVariant overwrites health and damage, so only armor, speeds
        // and follow range are shared by every variant.
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 24.0)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.ARMOR, 4.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.FLYING_SPEED, 0.7)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    /**
     * The owner must be non-null. Whether it serves the boss is fixed here, once.
     */
    public void setOwner(LivingEntity owner) {
        this.owner = owner.getUUID();
        // Any owner that is not a player is the boss.
        this.serveBoss = !(owner instanceof Player);
    }

    @javax.annotation.Nullable
    public UUID owner() {
        return this.owner;
    }

    /** True for the boss's swarm — it hunts the player rather than fighting for one. */
    public boolean servesBoss() {
        return this.serveBoss;
    }

    /**
     * Returns any living owner, not only a player. Both lookups search this level only, so an
     * owner in another dimension gives null, and tick() then discards the parademon.
     */
    @javax.annotation.Nullable
    public LivingEntity ownerPlayer() {
        if (this.owner == null) {
            return null;
        }
        // Any living owner in this level first, so the boss is found too; otherwise a player.
        if (this.level() instanceof ServerLevel sl
                && sl.getEntity(this.owner) instanceof LivingEntity le) {
            return le;
        }
        return this.level().getPlayerByUUID(this.owner);
    }

    /** On the owner's side: the owner itself, the owner's other parademons, anyone the
        owner has enthralled, and — for a player owner — anyone that player may not fight. */
    public boolean sameSide(Entity other) {
        if (this.owner == null || other == null) {
            return false;
        }
        // Checked first, so the owner is never targeted even when Foes would allow it.
        if (this.owner.equals(other.getUUID())) {
            return true;
        }
        // Another parademon decides here and never reaches the Foes check. Parademons of different
        // owners are always foes.
        if (other instanceof ParademonEntity pm) {
            return this.owner.equals(pm.owner);
        }
        if (this.owner.equals(Enthralled.master(other))) {
            return true;
        }
        // A boss owner stops here with false, so to the boss swarm everyone else is a foe.
        LivingEntity owningPlayer = ownerPlayer();
        return owningPlayer instanceof Player && !Foes.allowed(owningPlayer, other);
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        // It cannot open doors but may fly through open ones.
        nav.setCanOpenDoors(false);
        nav.setCanFloat(true);
        nav.setCanPassDoors(true);
        return nav;
    }

    @Override
    protected void registerGoals() {
        // Lower numbers win. Melee outranks following, and FollowMasterGoal also yields whenever
        // there is a target.
        this.goalSelector.addGoal(0, new ParademonDash(this));
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.4D, true));
        this.goalSelector.addGoal(2, new FollowMasterGoal());
        this.goalSelector.addGoal(3, new IdleFlyGoal());
        this.goalSelector.addGoal(4, new LookAtPlayerGoal(this, Player.class, 10.0F));
        // A player's swarm takes its targets from MinionDrive.
        this.targetSelector.addGoal(1, new OrderTargetGoal());
        // A boss's swarm goes after whoever the boss is fighting, and hunts nearby players.
        this.targetSelector.addGoal(2, new DefendMasterGoal());
        // Arguments: random interval 10, must see, need not reach. The predicate reads serveBoss
        // at each check, so a player's swarm never uses this goal.
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this,
                Player.class, 10, true, false,
                p -> this.serveBoss && !sameSide(p)));
    }

    /**
     * Targeting for a player's swarm, picked by {@link MinionDrive#pickTarget} every
     * fifth tick.
     */
    private final class OrderTargetGoal extends Goal {
        OrderTargetGoal() {
            this.setFlags(EnumSet.of(Goal.Flag.TARGET));
        }

        @Override
        public boolean canUse() {
            return !serveBoss && owner != null;
        }

        @Override
        public boolean canContinueToUse() {
            return canUse();
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            // Ticking every tick keeps the fifth-tick stagger below counted on real ticks.
            return true;
        }

        @Override
        public void tick() {
            ParademonEntity self = ParademonEntity.this;
            // Adding the id spreads one swarm's picks across different ticks.
            if ((self.tickCount + self.getId()) % 5 != 0) {
                return;
            }
            // Only a player owner loaded as a ServerPlayer gives orders. Otherwise the current
            // target is kept.
            if (!(self.ownerPlayer() instanceof ServerPlayer master)) {
                return;
            }
            LivingEntity picked =
                    MinionDrive.pickTarget(master, self, self.getTarget());
            if (picked != self.getTarget()) {
                self.setTarget(picked);
            }
        }
    }

    /** Only the boss's swarm wanders about when idle. */
    private final class IdleFlyGoal extends WaterAvoidingRandomFlyingGoal {
        IdleFlyGoal() {
            super(ParademonEntity.this, 1.0D);
        }

        @Override
        public boolean canUse() {
            // serveBoss is checked first, so a player's swarm never rolls a wander point.
            return serveBoss && super.canUse();
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Everything below is server-only: targeting, ageing and despawning.
        if (!(this.level() instanceof ServerLevel slvl)) {
            return;
        }
        // Never keep a target that is on our own side.
        LivingEntity target = this.getTarget();
        // A target can be set by other paths or turn allied after being picked.
        if (target != null && sameSide(target)) {
            this.setTarget(null);
        }
        this.age++;
        LivingEntity ownerPlayer = ownerPlayer();
        // With a lifetime of 1200, the parademon is discarded on its 1201st server tick. A dead or
        // unloaded owner, or one in another dimension, ends it at once.
        if (this.age > this.lifetime || this.owner == null || ownerPlayer == null || !ownerPlayer.isAlive()) {
            // Out of time or without a living owner: vanish in a puff of smoke.
            slvl.sendParticles(ParticleTypes.LARGE_SMOKE, this.getX(), this.getY() + 1.0, this.getZ(),
                    20, 0.3, 0.5, 0.3, 0.02);
            slvl.playSound(null, this.getX(), this.getY(), this.getZ(),
                    SoundEvents.FIRE_EXTINGUISH, SoundSource.HOSTILE, 0.25f, 0.8f);
            this.discard();
            return;
        }
        // A quiet bee-swarm hum now and then, staggered by id.
        if ((this.tickCount + this.getId()) % 50 == 0) {
            slvl.playSound(null, this.getX(), this.getY(), this.getZ(),
                    SoundEvents.BEE_LOOP_AGGRESSIVE, SoundSource.HOSTILE, 0.08f, 0.55f);
        }
        // Bring a member that strayed too far back to its owner.
        if (MinionDrive.strayed(ownerPlayer, this)) {
            // The owner may be the boss as well as a player.
            this.teleportTo(ownerPlayer.getX(), ownerPlayer.getY() + 2, ownerPlayer.getZ());
        }
    }

    private final class FollowMasterGoal extends Goal {
        FollowMasterGoal() {
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            LivingEntity master = ownerPlayer();
            if (master == null || ParademonEntity.this.getTarget() != null) {
                return false;
            }
            // Without a target a player's swarm always follows; a boss's swarm only
            // once it is more than six blocks away.
            return serveBoss
                    ? ParademonEntity.this.distanceTo(master) > 6.0
                    : true;
        }

        @Override
        public boolean canContinueToUse() {
            return canUse();
        }

        @Override
        public void tick() {
            // Re-aim every fifth tick, staggered by id, rather than re-issuing the move
            // order every tick.
            ParademonEntity self = ParademonEntity.this;
            LivingEntity master = ownerPlayer();
            // Without a master there is nothing to follow. The id offset staggers re-aiming across
            // the swarm.
            if (master == null || (self.tickCount + self.getId()) % 5 != 0) {
                return;
            }
            // A player's swarm is steered by MinionDrive. The boss, or any non-player owner, is
            // approached 2.5 blocks above its position.
            if (!serveBoss && master instanceof ServerPlayer sp) {
                MinionDrive.moveFlyer(sp, self);
            } else {
                self.getNavigation().moveTo(master.getX(), master.getY() + 2.5, master.getZ(), 1.4);
            }
        }
    }

    private final class DefendMasterGoal extends TargetGoal {
        private LivingEntity pick;

        DefendMasterGoal() {
            // false means a target need not stay visible to be kept.
            super(ParademonEntity.this, false);
            this.setFlags(EnumSet.of(Goal.Flag.TARGET));
        }

        @Override
        public boolean canUse() {
            LivingEntity master = ownerPlayer();
            if (master == null || !serveBoss) {
                return false;
            }
            // Whoever hurt the boss, or else whoever it hit, within the last 100 ticks.
            LivingEntity attacker = master.getLastHurtByMob();
            LivingEntity hit = master.getLastHurtMob();
            // 100 ticks is five seconds. The boss's attacker is preferred over whoever it hit.
            pick = (attacker != null && master.tickCount - master.getLastHurtByMobTimestamp() < 100) ? attacker
                    : (hit != null && master.tickCount - master.getLastHurtMobTimestamp() < 100) ? hit : null;
            return pick != null && pick.isAlive() && !sameSide(pick)
                    && canAttack(pick, TargetingConditions.DEFAULT);
        }

        @Override
        public void start() {
            mob.setTarget(pick);
            super.start();
        }
    }

    /** Flying whenever it is off the ground; it never takes fall damage. */
    @Override
    public boolean isFlying() {
        // Without this, the vanilla fall checks would apply.
        return !onGround();
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        // fall distance is never tracked
    }

    @Override
    public boolean isAlliedTo(Entity other) {
        // Anyone on the owner's side.
        return this.sameSide(other) || super.isAlliedTo(other);
    }

    /** Quiet, buzzy voice — a swarm, not a beast. */
    @Override
    protected float getSoundVolume() {
        return 0.35F;
    }

    @Override
    public int getAmbientSoundInterval() {
        return 240;
    }

    @Override
    @javax.annotation.Nullable
    protected SoundEvent getAmbientSound() {
        return SoundEvents.SILVERFISH_AMBIENT;
    }

    @Override
    @javax.annotation.Nullable
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.SILVERFISH_HURT;
    }

    @Override
    @javax.annotation.Nullable
    protected SoundEvent getDeathSound() {
        return SoundEvents.PHANTOM_DEATH;
    }

    @Override
    public float getVoicePitch() {
        return 0.6F + this.random.nextFloat() * 0.1F;
    }

    @Override
    public boolean removeWhenFarAway(double distanceSqr) {
        return false; // owner decides when it leaves, not distance
    }

    @Override
    public boolean shouldBeSaved() {
        return false; // a temporary summon, not part of the world
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (this.owner != null) {
            tag.putUUID("Owner", this.owner);
        }
        tag.putBoolean("ServeBoss", this.serveBoss);
        // Stored as an ordinal; see ParademonVariant.byId.
        tag.putByte("Variant", (byte) variant().ordinal());
        tag.putInt("Lifetime", this.lifetime);
        tag.putInt("Age", this.age);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.hasUUID("Owner")) {
            this.owner = tag.getUUID("Owner");
        }
        // A missing tag reads false, meaning a player's swarm.
        this.serveBoss = tag.getBoolean("ServeBoss");
        // Only the synced id is restored. Health and damage bases come back with the attributes
        // read by super, and the sync hook refreshes the hitbox.
        entityData.set(DATA_VARIANT, tag.getByte("Variant"));
        // Age is read only together with Lifetime. Without both tags, the default lifetime and age
        // 0 stay.
        if (tag.contains("Lifetime")) {
            this.lifetime = tag.getInt("Lifetime");
            this.age = tag.getInt("Age");
        }
    }
}
