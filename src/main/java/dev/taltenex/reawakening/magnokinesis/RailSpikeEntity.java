package dev.taltenex.reawakening.magnokinesis;

import com.awakenedmod.awakened.core.Dmg;

import dev.taltenex.reawakening.ModEntities;
import dev.taltenex.reawakening.combat.Foes;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A thrown piece of metal. It flies as a projectile, can seek a seat on a ring and orbit an
 * anchor entity, and flies home to its owner after an impact or a recall, paying its metal
 * back when caught. One class covers both the ingot spike and the heavy block via
 * {@link #isHeavy()}.
 */
public class RailSpikeEntity extends ThrowableItemProjectile {
    /**
     * Stored as the MetalKind ordinal and read back through MetalKind.byOrdinal, so reordering
     * MetalKind changes which metal an existing value means.
     */
    private static final EntityDataAccessor<Integer> KIND = SynchedEntityData.defineId(RailSpikeEntity.class,
            EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> HEAVY = SynchedEntityData.defineId(RailSpikeEntity.class,
            EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> ORBITING = SynchedEntityData.defineId(RailSpikeEntity.class,
            EntityDataSerializers.BOOLEAN);
    /** Which seat on the ring ({@link SpikeOrbit}). */
    private static final EntityDataAccessor<Integer> SLOT = SynchedEntityData.defineId(RailSpikeEntity.class,
            EntityDataSerializers.INT);
    /** How many are seated, so the circle can spread itself out. */
    private static final EntityDataAccessor<Integer> TOTAL = SynchedEntityData.defineId(RailSpikeEntity.class,
            EntityDataSerializers.INT);
    /**
     * The mass-drop collapse, 0 (circling) → 1 (fully converged). Synced so the client
     * renders the same gathering.
     */
    private static final EntityDataAccessor<Float> MERGE = SynchedEntityData.defineId(RailSpikeEntity.class,
            EntityDataSerializers.FLOAT);
    /**
     * Which entity this steel circles (-1 = the owner). Synced so the client renderer
     * resolves the same orbit target the server ticks.
     */
    private static final EntityDataAccessor<Integer> ANCHOR = SynchedEntityData.defineId(RailSpikeEntity.class,
            EntityDataSerializers.INT);

    /** Ticks of the grow-in: new iron takes shape rather than snapping. ~½ second. */
    public static final int GROW_TICKS = 10;
    /** Scale the grow-in starts from, relative to full size. */
    private static final float START_SCALE = 0.15f;

    /**
     * Server-side only and not synced; the client never needs it.
     */
    private float damage = 4f;
    /**
     * The last tick the orbit owner refreshed this one. An orbit that stops being refreshed
     * is reclaimed.
     */
    private int lastOrbitUpdate;
    /** How long an orbit may go unrefreshed before it is discarded. */
    private static final int ORBIT_WATCHDOG_TICKS = 20; // 1 second
    /**
     * Smooth homing toward the caster rather than a rigid seek: each tick the throw steers by
     * this fraction of the remaining offset, capped at {@link #RETURN_MAX_SPEED}.
     */
    private static final double RETURN_GAIN = 0.55;

    /**
     * Speed is min(distance × 0.55, 1.8). At 2 blocks it flies 1.1 per tick, and beyond about 3.27
     * blocks it flies at this cap.
     */
    private static final double RETURN_MAX_SPEED = 1.8;
    /** Distance at which the homing metal counts as caught (smooth flight can't land exactly). */
    private static final double CATCH_RANGE = 1.4;
    /** Ticks after which a homing spike gives up and drops as metal. */
    private static final int RETURN_TIMEOUT = 120;
    /**
     * When set, a caught spike's metal goes into the owner's inventory ({@link MetalAmmo#give})
     * instead of being dropped at their feet.
     */
    private boolean recallToInventory;
    /** Latch so the metal is paid out at most once. */
    private boolean paidOut;
    /** Flying to its seat on the ring ({@link #flySeek}) before it starts orbiting. */
    private boolean seeking;
    /** Ticks spent seeking, bounded by {@link #SEEK_TIMEOUT}. */
    private int seekingFor;
    /** Each seek tick steers by this fraction of the remaining offset. */
    private static final double SEEK_GAIN = 0.42;

    /**
     * Speed is min(distance × 0.42, 1.6), so the cap applies beyond about 3.81 blocks.
     */
    private static final double SEEK_MAX_SPEED = 1.6;
    /** Ring positions are recomputed each tick, so "arrived" is a band, not a point. */
    private static final double SEEK_ARRIVE = 0.75;

    /**
     * After 80 ticks (4 seconds) without reaching its seat, the spike gives up and flies home.
     */
    private static final int SEEK_TIMEOUT = 80;
    /** Ticks to coast outward before the homing takes hold — the shatter scatter. */
    private static final int SHATTER_DRIFT_TICKS = 4;
    /**
     * Counts down in flyHome. Only shatter sets it, so other homing spikes steer from their first
     * tick.
     */
    private int driftTicks;
    /** Live spikes by owner, for the recall. */
    private static final Map<UUID, Set<RailSpikeEntity>> LIVE = new ConcurrentHashMap<>();
    /** The owner this spike registered under, for deregistration on removal. */
    private UUID registeredUnder;

    public RailSpikeEntity(EntityType<? extends RailSpikeEntity> type, Level level) {
        super(type, level);
    }

    public RailSpikeEntity(Level level, LivingEntity shooter) {
        super(ModEntities.RAIL_SPIKE.get(), shooter, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Defaults are iron, light, loose, seat 0 of 1, no merge, and anchor -1, which means the
        // owner.
        builder.define(KIND, MetalKind.IRON.ordinal());
        builder.define(HEAVY, false);
        builder.define(ORBITING, false);
        builder.define(SLOT, 0);
        builder.define(TOTAL, 1);
        builder.define(MERGE, 0f);
        builder.define(ANCHOR, -1);
    }

    /** The item shown until a metal is set. */
    @Override
    protected Item getDefaultItem() {
        return Items.IRON_INGOT;
    }

    /** Heavy rounds fall faster than light ones. */
    @Override
    protected double getDefaultGravity() {
        // Pull per tick. The heavy round drops about three times as fast.
        return isHeavy() ? 0.035 : 0.012;
    }

    /** Load the given metal: its ingot becomes the displayed item. */
    public void setMetal(MetalKind kind) {
        // The item is only what gets displayed. KIND drives kind(), which sets the tint, the ring
        // and the ingot paid back, so both must be set together.
        setItem(new ItemStack(kind.ingot()));
        entityData.set(KIND, kind.ordinal());
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    /** Whether a catch puts the metal into the inventory rather than dropping it. */
    public void setRecallToInventory(boolean recallToInventory) {
        this.recallToInventory = recallToInventory;
    }

    public boolean recallsToInventory() {
        return recallToInventory;
    }

    public void setHeavy(boolean heavy) {
        entityData.set(HEAVY, heavy);
    }

    /** Park it on the ring, or release it from there. */
    public void setOrbiting(boolean orbiting) {
        entityData.set(ORBITING, orbiting);
        // A parked spike ignores gravity. Releasing it turns gravity back on.
        setNoGravity(orbiting);
        if (orbiting) {
            setDeltaMovement(Vec3.ZERO);
            markOrbitUpdate(); // freshly seated, not due to be culled yet
        }
    }

    /**
     * The orbit owner still wants this circled. Silence for too long and the next tick
     * discards it (see {@link #ORBIT_WATCHDOG_TICKS}).
     */
    public void markOrbitUpdate() {
        // Measured in this entity's own tickCount, the same clock the watchdog compares against.
        this.lastOrbitUpdate = tickCount;
    }

    /** Assign its place on the ring; only changed values are written. */
    public void setSeat(int slot, int total) {
        if (entityData.get(SLOT) != slot) {
            entityData.set(SLOT, slot);
        }
        if (entityData.get(TOTAL) != total) {
            entityData.set(TOTAL, total);
        }
    }

    /** Drive the mass-drop collapse of this circle (0 = none). */
    public void setMergeProgress(float progress) {
        entityData.set(MERGE, progress);
    }

    /** Circle {@code anchor}; null means the owner. */
    public void setAnchor(Entity anchor) {
        entityData.set(ANCHOR, anchor == null ? -1 : anchor.getId());
    }

    /**
     * The entity this steel circles: the owner when no anchor is set, otherwise the anchor
     * looked up by id (null if it can't be resolved).
     */
    public Entity anchor() {
        int id = entityData.get(ANCHOR);
        // Either branch can yield null: an unset owner, or an id that does not resolve in this
        // level.
        return id < 0 ? getOwner() : level().getEntity(id);
    }

    /** Start flying to a seat; it begins orbiting once it arrives. */
    public void beginSeek(Entity anchor, int slot, int total) {
        setAnchor(anchor);
        setSeat(slot, total);
        this.seeking = true;
        this.seekingFor = 0;
        setNoGravity(true);
        setDeltaMovement(Vec3.ZERO);
    }

    public boolean seeking() {
        return seeking;
    }

    /** Orbiting and no longer on its way to the seat. */
    public boolean settled() {
        return orbiting() && !seeking;
    }

    public MetalKind kind() {
        return MetalKind.byOrdinal(entityData.get(KIND));
    }

    public int tint() {
        return kind().tint;
    }

    public boolean isHeavy() {
        return entityData.get(HEAVY);
    }

    public boolean orbiting() {
        return entityData.get(ORBITING);
    }

    /** The grow-in scale: eases from {@link #START_SCALE} to full size over {@link #GROW_TICKS}. */
    public float renderScale(float partialTick) {
        // Example: at tick 5, t = 0.5, eased = 0.75, so the scale is 0.15 + 0.85 × 0.75 ≈ 0.79.
        float t = Math.min(1f, (tickCount + partialTick) / (float) GROW_TICKS);
        float eased = 1f - (1f - t) * (1f - t); // ease-out: it snaps into place, it doesn't drift
        return START_SCALE + (1f - START_SCALE) * eased;
    }

    // ---- flight ----

    @Override
    public void tick() {
        // Registration is lazy and retried every server tick until an owner exists. Without an
        // owner the spike stays out of LIVE and recall cannot find it.
        if (!level().isClientSide && registeredUnder == null) {
            register();
        }
        // A loose spike that falls far below the world is sent home rather than lost.
        if (!level().isClientSide && !returning && !seeking && !orbiting() && getY() < level().getMinBuildHeight() - 16) {
            beginReturn();
        }

        // On the way to its seat: straight at it, and only once there does it circle.
        if (seeking && !level().isClientSide) {
            // Only baseTick runs here, so projectile movement is skipped. flySeek moves the spike
            // by hand and it collides with nothing on the way.
            baseTick();
            flySeek();
            return;
        }

        if (orbiting()) {
            // baseTick only: no projectile movement or collision while parked on the ring.
            baseTick();
            followHolder();
            // Reclaim an orbit nobody refreshes any more (see ORBIT_WATCHDOG_TICKS).
            if (!level().isClientSide && tickCount - lastOrbitUpdate > ORBIT_WATCHDOG_TICKS) {
                if (level() instanceof ServerLevel sl) {
                    MagnoFx.spikeImpact(sl, position(), tint(), false);
                }
                discard();
                return;
            }
            // Client-side: faint streaks around the carrier.
            if (level().isClientSide) orbitTrail();
            return;
        }
        // Same pattern as seeking: flyHome steers by hand, so a homing spike cannot hit anything.
        if (returning && !level().isClientSide) {
            baseTick();
            flyHome();
            return;
        }
        // Only a loose spike gets normal projectile flight and collision.
        super.tick();
        if (level().isClientSide) {
            MagnoTrail.streak(level(), new Vec3(xo, yo, zo), position(), kind(),
                    isHeavy() ? 1.5f : 0.8f, Vec3.ZERO, 2);
        }
    }

    /** Move onto the current orbit position around the anchor, if it is alive. */
    private void followHolder() {
        Entity anchor = anchor();
        if (anchor == null || !anchor.isAlive()) return;
        double now = level().getGameTime();
        // Game time, not tickCount, so the renderer, which uses the same clock, computes the same
        // ring angle.
        Vec3 target = orbitTarget(anchor, anchor.position(), anchor.getLookAngle(), now);
        // Reset the interpolation start so the steel doesn't smear across the move.
        xo = getX();
        yo = getY();
        zo = getZ();
        setPos(target.x, target.y, target.z);
    }

    /**
     * Where this spike should be around {@code anchor}: a heavy round rests in front along
     * the look direction, others take their ring seat, pulled in by the merge progress.
     */
    public Vec3 orbitTarget(Entity anchor, Vec3 holder, Vec3 look, double now) {
        // A heavy round ignores its seat and the merge progress entirely.
        if (isHeavy()) return SpikeOrbit.heavyRest(holder, look);
        Vec3 seat = SpikeOrbit.slot(holder, kind(), entityData.get(SLOT), entityData.get(TOTAL), now);
        float merge = entityData.get(MERGE);
        if (merge <= 0f) return seat;
        // The owner converges at a fixed chest height; any other anchor at half its height.
        return anchor == getOwner() ? SpikeOrbit.converge(holder, seat, merge)
                : SpikeOrbit.convergeTo(holder.add(0, anchor.getBbHeight() * 0.5, 0), seat, merge);
    }

    /** A faint trail of this orbiting steel from last tick's orbit position to this tick's. */
    private void orbitTrail() {
        Entity anchor = anchor();
        if (anchor == null) return;
        double now = level().getGameTime();
        Vec3 prevHolder = new Vec3(anchor.xo, anchor.yo, anchor.zo);
        Vec3 holder = anchor.position();
        // The anchor's own motion this tick, passed to MagnoTrail as the host motion.
        Vec3 holderStep = holder.subtract(prevHolder);
        // One tick back in game time, so the streak covers exactly this tick's arc.
        Vec3 from = orbitTarget(anchor, prevHolder, anchor.getLookAngle(), now - 1.0);
        Vec3 to = orbitTarget(anchor, holder, anchor.getLookAngle(), now);
        MagnoTrail.streak(level(), from, to, kind(), 0.5f, holderStep, 2);
    }

    /** One tick of flight toward the seat; seats it on arrival, or sends it home if lost. */
    private void flySeek() {
        seekingFor++;
        Entity anchor = anchor();
        // A lost or dead anchor, or more than 80 ticks of seeking, sends the spike home instead.
        if (anchor == null || !anchor.isAlive() || seekingFor > SEEK_TIMEOUT) {
            this.seeking = false;
            // Lost the circle mid-flight: fly home instead.
            beginReturn();
            return;
        }
        Vec3 seat = SpikeOrbit.slot(anchor.position(), kind(), entityData.get(SLOT),
                entityData.get(TOTAL), level().getGameTime());
        Vec3 to = seat.subtract(position());
        double remaining = to.length();
        // Arrival snaps the spike exactly onto the seat. From then on followHolder places it each
        // tick.
        if (remaining <= SEEK_ARRIVE) {
            this.seeking = false;
            setOrbiting(true);
            setPos(seat.x, seat.y, seat.z);
            if (level() instanceof ServerLevel sl) MagnoFx.spikeSeated(sl, seat, kind());
            return;
        }
        // The same smooth homing flyHome uses, with its own gain and speed cap.
        Vec3 v = to.normalize().scale(Math.min(remaining * SEEK_GAIN, SEEK_MAX_SPEED));
        setDeltaMovement(v);
        Vec3 m = getDeltaMovement();
        setPos(getX() + m.x, getY() + m.y, getZ() + m.z);
        if (level() instanceof ServerLevel sl) {
            MagnoFx.spikeStreak(sl, position(), tint());
        }
    }

    /** Only hits what the owner is allowed to harm ({@link Foes#allowed}). */
    @Override
    protected boolean canHitEntity(Entity target) {
        Entity owner = getOwner();
        // With no owner, anything the base projectile rules allow can be hit.
        return super.canHitEntity(target) && (owner == null || Foes.allowed(owner, target));
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        // An orbiting, homing or already paid-out spike is no longer a projectile.
        if (orbiting() || returning || paidOut || isRemoved()) return;
        super.onHitEntity(hit);
        if (level().isClientSide) return;
        Entity target = hit.getEntity();

        // Damage and strike effects need a player owner. The impact and return below happen for
        // any owner.
        if (getOwner() instanceof ServerPlayer caster && level() instanceof ServerLevel sl) {
            Dmg.hurt(target, sl, Dmg.by(caster, DamageTypes.MAGIC), damage);
            MetalStrike.onHit(sl, caster, target, kind(), damage);
            MetalStrike.riderFx(sl, target.position().add(0, target.getBbHeight() * 0.5, 0), kind());
        }
        impact();
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        // Same guard as onHitEntity.
        if (orbiting() || returning || paidOut || isRemoved()) return;
        super.onHitBlock(hit);
        if (!level().isClientSide) impact();
    }

    /** Impact effects, then a heavy round shatters and a light one flies home. */
    private void impact() {
        // impact is only reached on the server, so a heavy round always shatters and never takes
        // the beginReturn path.
        if (level() instanceof ServerLevel sl) {
            MagnoFx.spikeImpact(sl, position(), tint(), isHeavy());
            sl.playSound(null, getX(), getY(), getZ(), SoundEvents.ANVIL_PLACE, SoundSource.PLAYERS,
                    isHeavy() ? 0.9f : 0.45f, isHeavy() ? 0.7f : 1.5f);
            if (isHeavy()) {
                shatter(sl);
                return;
            }
        }
        beginReturn();
    }

    /**
     * Break a heavy round into nine ingots' worth of metal. With a living owner they scatter
     * as nine light spikes that then home in; without one, nine ingots drop where it broke.
     */
    private void shatter(ServerLevel sl) {
        // Already paid out: remove it without spawning anything, so the metal is never paid twice.
        if (paidOut) {
            discard();
            return;
        }
        paidOut = true;
        Vec3 at = position();
        MagnoFx.blockShattered(sl, at, kind());
        if (getOwner() instanceof LivingEntity holder) {
            // Scatter, then gather: the shards coast outward for SHATTER_DRIFT_TICKS, then home.
            final int n = 9;
            for (int i = 0; i < n; i++) {
                // Nine shards 40° apart, each starting 0.28 outward and 0.16 up per tick.
                double ang = (Math.PI * 2 * i) / n;
                Vec3 drift = new Vec3(Math.cos(ang) * 0.28, 0.16, Math.sin(ang) * 0.28);
                RailSpikeEntity shard = new RailSpikeEntity(sl, holder);
                shard.setMetal(kind());
                shard.setRecallToInventory(recallToInventory);
                shard.setPos(at.x, at.y, at.z);
                // beginReturn zeroes the motion, so the drift velocity has to be set after it.
                shard.beginReturn();
                shard.driftTicks = SHATTER_DRIFT_TICKS;
                shard.setDeltaMovement(drift);
                sl.addFreshEntity(shard);
            }
        } else {
            // With no living owner the full nine ingots drop at once. Shards whose owner is not a
            // player each drop one ingot later, which also totals nine.
            sl.addFreshEntity(new ItemEntity(sl, at.x, at.y, at.z, new ItemStack(kind().ingot(), 9)));
        }
        discard();
    }

    // ---- fly home ----

    /** Homing back to the owner ({@link #flyHome}). */
    private boolean returning;
    private int returningFor;

    /** Send this spike home to its owner, leaving any seek or orbit. */
    public void beginReturn() {
        // Idempotent: a second call keeps the current timer and any pending drift.
        if (returning) return;
        this.seeking = false;
        // setOrbiting(false) turns gravity back on, so setNoGravity(true) must come after it.
        setOrbiting(false);
        this.returning = true;
        this.returningFor = 0;
        setNoGravity(true);
        setDeltaMovement(Vec3.ZERO);
    }

    /**
     * Smooth homing toward the owner's middle: each tick, steer a fraction of the way there,
     * capped at {@link #RETURN_MAX_SPEED}. Without a live player owner, or after
     * {@link #RETURN_TIMEOUT}, it drops as metal instead.
     */
    private void flyHome() {
        returningFor++;
        // The shatter scatter: coast outward first, so the pieces fly apart before gathering.
        if (driftTicks > 0) {
            driftTicks--;
            Vec3 m = getDeltaMovement();
            setPos(getX() + m.x, getY() + m.y, getZ() + m.z);
            // The horizontal scatter covers 0.28 + 0.24 + 0.21 + 0.18 ≈ 0.91 blocks over the four
            // drift ticks.
            setDeltaMovement(m.scale(0.86)); // bleeds speed: scatter, then converge
            return;
        }
        Entity owner = getOwner();
        // returningFor also counts the drift ticks, so the 120-tick limit includes them.
        if (!(owner instanceof ServerPlayer sp) || !owner.isAlive() || returningFor > RETURN_TIMEOUT) {
            dropMetal(); // owner lost or a throw that never came home: it settles as the metal
            return;
        }
        // The target is the owner's mid-height, not their feet.
        Vec3 toOwner = owner.position().add(0, owner.getBbHeight() * 0.5, 0).subtract(position());
        double dist = toOwner.length();
        if (dist <= CATCH_RANGE) {
            caught(sp);
            return;
        }
        Vec3 want = toOwner.normalize().scale(Math.min(dist * RETURN_GAIN, RETURN_MAX_SPEED));
        setDeltaMovement(want);
        Vec3 m = getDeltaMovement();
        setPos(getX() + m.x, getY() + m.y, getZ() + m.z);
    }

    /**
     * Caught: pay the metal back to the owner (nine ingots for a heavy round), into the
     * inventory or dropped at their feet, then remove the spike.
     */
    private void caught(ServerPlayer owner) {
        if (paidOut || isRemoved()) {
            discard();
            return;
        }
        paidOut = true;
        // A heavy round pays back nine ingots, a light one pays back one.
        ItemStack ret = isHeavy() ? new ItemStack(kind().ingot(), 9) : new ItemStack(kind().ingot());
        if (recallToInventory) {
            MetalAmmo.give(owner, ret);
        } else {
            owner.drop(ret, false);
        }
        if (level() instanceof ServerLevel sl) {
            MagnoFx.spikeCaught(sl, position(), tint());
        }
        discard();
    }

    // ---- live registry ----

    /** Join the owner's live set so the recall can find this spike. */
    private void register() {
        Entity owner = getOwner();
        if (owner == null) return;
        this.registeredUnder = owner.getUUID();
        // A concurrent set, so iterating in hasLoose tolerates removals made through remove().
        LIVE.computeIfAbsent(registeredUnder, id -> Collections.newSetFromMap(new ConcurrentHashMap<>()))
                .add(this);
    }

    @Override
    public void remove(RemovalReason reason) {
        // Deregister after removal. An owner's set is dropped once it is empty, so LIVE only keys
        // owners with live spikes.
        super.remove(reason);
        if (registeredUnder == null) return;
        Set<RailSpikeEntity> flew = LIVE.get(registeredUnder);
        if (flew != null) {
            flew.remove(this);
            if (flew.isEmpty()) LIVE.remove(registeredUnder);
        }
        registeredUnder = null;
    }

    /**
     * Recall every loose spike to {@code owner}, pruning dead ones from the live set.
     *
     * @return how many were sent home
     */
    public static int recallAll(ServerPlayer owner) {
        Set<RailSpikeEntity> flew = LIVE.get(owner.getUUID());
        if (flew == null || flew.isEmpty()) return 0;
        int fetched = 0;
        // Walks a snapshot, so pruning dead entries from flew does not disturb the loop.
        for (RailSpikeEntity spike : new HashSet<>(flew)) {
            if (!spike.isAlive()) {
                flew.remove(spike);
                continue;
            }
            // Only loose spikes are recalled; seated, seeking or homing ones are left alone.
            if (spike.orbiting() || spike.seeking() || spike.returning) continue;
            spike.beginReturn();
            fetched++;
        }
        return fetched;
    }

    /** Whether the recall has anything to fetch. */
    public static boolean hasLoose(ServerPlayer player) {
        Set<RailSpikeEntity> flew = LIVE.get(player.getUUID());
        if (flew == null) return false;
        for (RailSpikeEntity spike : flew) {
            // Uses the same looseness rule as recallAll, so this is true exactly when recallAll
            // would fetch at least one spike.
            if (spike.isAlive() && !spike.orbiting() && !spike.seeking() && !spike.returning) return true;
        }
        return false;
    }

    /** A throw that never came home settles into the metal it was made of. */
    private void dropMetal() {
        // Same once-only latch as caught and shatter.
        if (paidOut || isRemoved()) {
            discard();
            return;
        }
        paidOut = true;
        if (level() instanceof ServerLevel sl) {
            ItemStack ret = isHeavy() ? new ItemStack(kind().ingot(), 9) : new ItemStack(kind().ingot());
            sl.addFreshEntity(new ItemEntity(sl, getX(), getY(), getZ(), ret));
        }
        discard();
    }
}
