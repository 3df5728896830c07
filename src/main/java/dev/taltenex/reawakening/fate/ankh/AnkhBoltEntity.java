/*
 * A player-owned projectile whose motion is handled entirely by this class. It ignores physics. On
 * each server tick it either expires in a burst, chases a locked target as a seeker, or bends
 * toward the nearest foe ahead, and then it checks its move vector for a hit before stepping
 * forward. When Glyphs.under returns a result for the caster at the bolt's position, the bolt
 * forks once into three seekers, and their targets are spread over the nearest foes. A hit deals
 * damage through IronsHoly.hurt. If that succeeds, the target is pushed and mastery is awarded.
 * Every hit or expiry ends in the same burst and discard. Clients only draw the trail and advance
 * the bolt by its velocity, and the synched seeker flag chooses the look.
 */
package dev.taltenex.reawakening.fate.ankh;

import com.awakenedmod.awakened.core.Harm;
import com.awakenedmod.awakened.core.progression.MasteryReason;
import com.awakenedmod.awakened.core.progression.MasterySystem;

import dev.taltenex.reawakening.combat.Foes;
import dev.taltenex.reawakening.fate.FateFx;
import dev.taltenex.reawakening.fate.FateRegistry;
import dev.taltenex.reawakening.fate.glyph.Glyphs;
import dev.taltenex.reawakening.magic.IronsHoly;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A single bolt from the Ankh. It homes lightly on foes, and the first bolt through a
 * glyph forks into three seekers that hunt their own targets.
 */
public class AnkhBoltEntity extends Projectile {

    /**
     * SPEED is in blocks per tick. Because home always rescales to SPEED, a plain bolt covers
     * about 56 blocks in its 40 ticks, while a seeker at 1.7 over 100 ticks can cover about 170.
     */
    public static final double SPEED = 1.4;
    private static final int LIFE = 40;

    /** Light homing toward foes (Foes rules only — never the owner). */
    private static final double HOMING = 7.0;
    /**
     * TURN is the share of the new heading taken from the direction to the chosen foe each tick.
     * At 0.14 the path bends gradually instead of snapping onto the target.
     */
    private static final double TURN = 0.14;

    /** Seeker parameters. */
    private static final double SEEK_RANGE = 24.0;
    private static final double SEEK_SPEED = 1.7;
    private static final int SEEK_LIFE = 100;
    /**
     * Siblings are rotated only about the vertical axis, 22 degrees each way, so they keep the
     * parent's vertical speed.
     */
    private static final double SPLIT_ANGLE = Math.toRadians(22);
    private static final EntityDataAccessor<Boolean> SEEKER =
            SynchedEntityData.defineId(AnkhBoltEntity.class, EntityDataSerializers.BOOLEAN);

    private float damage;
    /** Split bolts do not split again (one fork per cast). */
    private boolean split;
    /**
     * Only the UUID is kept, and it is looked up again on each tick. A target that dies, unloads
     * or stops counting as a foe is dropped and replaced with the nearest foe.
     */
    private UUID target; // cached seeker target

    public AnkhBoltEntity(EntityType<? extends AnkhBoltEntity> type, Level level) {
        super(type, level);
        noPhysics = true;
    }

    /**
     * dir does not need to be unit length, because it is normalized and scaled to SPEED. split
     * uses this method for the siblings, so they inherit the owner and damage.
     */
    public static AnkhBoltEntity fire(ServerPlayer caster, Vec3 origin, Vec3 dir, float damage) {
        AnkhBoltEntity bolt = new AnkhBoltEntity(FateRegistry.ANKH_BOLT.get(), caster.level());
        bolt.setOwner(caster);
        bolt.damage = damage;
        bolt.setPos(origin);
        bolt.setDeltaMovement(dir.normalize().scale(SPEED));
        caster.level().addFreshEntity(bolt);
        return bolt;
    }

    /** Synched flag so the client trail and burst can tell seekers apart. */
    public boolean seeker() {
        return entityData.get(SEEKER);
    }

    @Override
    public void tick() {
        super.tick();
        if (level() instanceof ServerLevel server) {
            // Expiry bursts without dealing damage. Seekers get 100 ticks and ordinary bolts 40.
            if (tickCount > (seeker() ? SEEK_LIFE : LIFE)) {
                burst(server);
                return;
            }
            // A seeker with a target has already moved or hit this tick, so the rest is skipped.
            // With no foes in range, seek returns false and the bolt flies on as an ordinary
            // homing bolt.
            if (seeker() && seek(server)) return;
            home(server);
            // the first bolt through a glyph forks
            if (!split && getOwner() instanceof ServerPlayer caster
                    && Glyphs.under(caster, position(), 3.5) != null) {
                split(server, caster);
            }
            // This result can be an entity hit as well as a block hit, with entities filtered by
            // canHitEntity. onHit sends it to onHitEntity or onHitBlock, and both discard the
            // bolt, which is why isRemoved is checked before moving.
            HitResult blockHit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
            if (blockHit.getType() != HitResult.Type.MISS) onHit(blockHit);
            if (isRemoved()) return;
            move();
        } else {
            // Homing, forking and hits happen only on the server. The client draws the trail and
            // advances the bolt by its synced velocity.
            FateFx.ankhTrail(level(), position(), getDeltaMovement(), seeker(), tickCount);
            move();
        }
    }

    /**
     * The move is a plain setPos with no collision, since noPhysics is set. Hits come only from
     * the explicit checks in tick and seek.
     */
    private void move() {
        Vec3 motion = getDeltaMovement();
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
    }

    // ---- seeker ----

    private boolean seek(ServerLevel server) {
        if (!(getOwner() instanceof ServerPlayer caster)) return false;
        LivingEntity tgt = target == null ? null
                : (server.getEntity(target) instanceof LivingEntity le && hunts(caster, le) ? le : null);
        if (tgt == null) {
            List<LivingEntity> foes = foes(server, caster, position());
            if (foes.isEmpty()) return false; // nothing worth hunting — fall back to homing
            tgt = foes.get(0);
            target = tgt.getUUID();
        }
        Vec3 to = tgt.getBoundingBox().getCenter().subtract(position());
        double d = to.length();
        // Contact counts once the target's center is within one step plus half its width plus 0.3.
        // For a foe 0.6 wide that is 1.7 + 0.3 + 0.3 = 2.3 blocks, so a seeker can't skip past it
        // between ticks.
        if (d <= SEEK_SPEED + tgt.getBbWidth() * 0.5 + 0.3) {
            onHitEntity(new EntityHitResult(tgt));
            return true;
        }
        // The velocity points straight at the target's center at SEEK_SPEED, so seekers turn
        // instantly, unlike the blended turn in home.
        setDeltaMovement(to.scale(SEEK_SPEED / d));
        hasImpulse = true;
        move();
        return true;
    }

    private boolean hunts(ServerPlayer caster, LivingEntity e) {
        return e != caster && e.isAlive() && !e.isSpectator() && Foes.allowed(caster, e);
    }

    /**
     * The box query returns a cube of half-side SEEK_RANGE, and the distance filter cuts it down
     * to a sphere. The list is sorted nearest first, so index 0 is the closest foe.
     */
    private static List<LivingEntity> foes(ServerLevel server, ServerPlayer caster, Vec3 from) {
        List<LivingEntity> out = new ArrayList<>(server.getEntitiesOfClass(
                LivingEntity.class, new AABB(from, from).inflate(SEEK_RANGE),
                e -> e != caster && e.isAlive() && !e.isSpectator()
                        && Foes.allowed(caster, e) && e.distanceToSqr(from) <= SEEK_RANGE * SEEK_RANGE));
        out.sort((a, b) -> Double.compare(a.distanceToSqr(from), b.distanceToSqr(from)));
        return out;
    }

    /** Fork this bolt: two siblings fly ± {@link #SPLIT_ANGLE} from the heading, and all three become seekers. */
    private void split(ServerLevel server, ServerPlayer caster) {
        // split is set on the parent and on each sibling, so none of the three forks again when it
        // crosses the glyph on later ticks.
        split = true;
        List<AnkhBoltEntity> forks = new ArrayList<>();
        Vec3 mv = getDeltaMovement();
        forks.add(this); // the parent flies on as the center fork; two siblings join it
        for (double ang : new double[]{SPLIT_ANGLE, -SPLIT_ANGLE}) {
            double cos = Math.cos(ang), sin = Math.sin(ang);
            // This is a rotation in the horizontal plane. A heading of (0,0,1.4) turned +22°
            // becomes x ≈ -1.4·sin22 ≈ -0.52 and z ≈ 1.4·cos22 ≈ 1.30.
            Vec3 heading = new Vec3(mv.x * cos - mv.z * sin, mv.y, mv.x * sin + mv.z * cos);
            AnkhBoltEntity f = AnkhBoltEntity.fire(caster, position(), heading, damage);
            f.split = true;
            forks.add(f);
        }
        List<LivingEntity> foes = foes(server, caster, position());
        // Targets are dealt round-robin from the nearest foes. With one foe all three chase it,
        // and with two the third fork goes back to the closest. With none, each seeker picks its
        // own target on its first seek.
        for (int i = 0; i < forks.size(); i++) {
            AnkhBoltEntity f = forks.get(i);
            f.entityData.set(SEEKER, true); // seeker look and own target
            if (!foes.isEmpty()) f.target = foes.get(i % foes.size()).getUUID();
        }
        FateFx.splitFlash(server, position());
        server.playSound(null, getX(), getY(), getZ(), SoundEvents.AMETHYST_CLUSTER_BREAK,
                SoundSource.PLAYERS, 1f, 1.6f);
        server.playSound(null, getX(), getY(), getZ(), SoundEvents.ILLUSIONER_PREPARE_MIRROR,
                SoundSource.PLAYERS, 0.8f, 1.8f);
    }

    // ---- homing ----

    private void home(ServerLevel server) {
        if (!(getOwner() instanceof ServerPlayer caster)) return;
        Vec3 mv = getDeltaMovement().normalize();
        LivingEntity best = null;
        // bestScore starts at HOMING squared, so only foes within 7 blocks count. This also cuts
        // away the corners of the box query.
        double bestScore = HOMING * HOMING;
        for (LivingEntity e : server.getEntitiesOfClass(LivingEntity.class,
                new AABB(position(), position()).inflate(HOMING),
                e -> e != caster && e.isAlive() && !e.isSpectator() && Foes.allowed(caster, e))) {
            Vec3 to = e.getBoundingBox().getCenter().subtract(position());
            double d2 = to.lengthSqr();
            // A dot product above 0.55 keeps only foes within about 57 degrees of the current
            // heading, so the bolt does not turn back toward something it has passed.
            if (d2 < bestScore && to.normalize().dot(mv) > 0.55) {
                bestScore = d2;
                best = e;
            }
        }
        if (best == null) return;
        Vec3 toBest = best.getBoundingBox().getCenter().subtract(position()).normalize();
        // The new heading is 86% the current direction and 14% toward the foe. It is then
        // normalized and rescaled, so speed stays at SPEED.
        Vec3 steered = mv.scale(1.0 - TURN).add(toBest.scale(TURN)).normalize();
        setDeltaMovement(steered.scale(SPEED));
        hasImpulse = true;
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        // Only living entities that Foes.allowed accepts for the player owner can be hit. A bolt
        // with no player owner hits no entity.
        return super.canHitEntity(target) && target instanceof LivingEntity
                && getOwner() instanceof ServerPlayer caster
                && target != caster && Foes.allowed(caster, target);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (!(level() instanceof ServerLevel server)) return;
        if (result.getEntity() instanceof LivingEntity target
                && getOwner() instanceof ServerPlayer caster) {
            // The push and the mastery award follow only when IronsHoly.hurt reports success. The
            // bolt bursts either way.
            if (IronsHoly.hurt(caster, target, damage)) {
                // The knockback follows the bolt's direction of travel: 0.35 horizontally plus a
                // fixed 0.15 upward.
                Vec3 push = getDeltaMovement().normalize().scale(0.35);
                Harm.push(caster, target, push.x, 0.15, push.z);
                MasterySystem.award(caster, MasteryReason.HIT, target);
            }
        }
        burst(server);
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        if (level() instanceof ServerLevel server) burst(server);
    }

    private void burst(ServerLevel server) {
        FateFx.ankhBurst(server, position(), seeker());
        server.playSound(null, getX(), getY(), getZ(), SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.PLAYERS, 1.2f, 1.4f);
        discard();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(SEEKER, false);
    }

    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    @Override
    public boolean isPickable() {
        return false;
    }
}
