package dev.taltenex.reawakening.adam.sirocco;

import com.awakenedmod.awakened.core.Dmg;

import dev.taltenex.reawakening.adam.AdamGrowth;
import dev.taltenex.reawakening.adam.AdamRegistry;
import dev.taltenex.reawakening.adam.bolt.MagicBolts;
import dev.taltenex.reawakening.adam.cape.CapeCharge;
import dev.taltenex.reawakening.adam.cape.CapeSand;
import dev.taltenex.reawakening.adam.cape.SmoothClock;
import dev.taltenex.reawakening.combat.Foes;
import dev.taltenex.reawakening.fx.krackle.Krackle;
import dev.taltenex.reawakening.fx.krackle.KrackleColours;
import dev.taltenex.reawakening.magic.IronsLightning;
import dev.taltenex.reawakening.magic.IronsPower;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** The Sirocco — a whirlwind of black sand owned by a player. It follows the owner's look along
 * the ground, pulls nearby foes toward its centre and grinds those caught in the core. A charged
 * Sirocco moves faster and deals lightning damage. In plume it rushes along the owner's look
 * instead. When its life runs out it collapses; a charged one pours into the owner's cape and
 * strikes nearby foes with lightning.
 *
 * <p>Movement is done by the server tick alone; the client only eases toward the synced position
 * ({@link #glide}). */
public class SiroccoEntity extends Entity implements CapeSand {
    /** Per-tick travel while in plume. */
    private static final double PLUME_SPEED = 1.1;
    /**
     * Per-tick travel in plume while charged. Both plume speeds are upper bounds, so a rush never
     * overshoots its goal.
     */
    private static final double CHARGED_PLUME_SPEED = 1.4;

    /** Extra life each charge adds. */
    private static final int CHARGE_EXTENSION = 80;

    /**
     * Starting life, in ticks: 200, or 10 s. Every charge adds CHARGE_EXTENSION on top.
     */
    public static final int LIFE = 20 * 10;
    /**
     * Horizontal pull radius. The query box is a square, so grind drops its corners and the pull
     * area is a cylinder.
     */
    public static final double PULL = 7.0;
    /** The storm's eye — foes drawn here are held. */
    public static final double CORE = 2.6;

    /** 6 s charged. */
    public static final int CHARGE_TICKS = 20 * 6;

    /**
     * Per-tick ground travel when not in plume: uncharged, then charged. steer never moves further
     * than the distance left to the goal.
     */
    private static final double SPEED = 0.16;
    private static final double CHARGED_SPEED = 0.24;
    /**
     * Base damage per grind hit. It is multiplied by the owner's lightning power and growth
     * factor.
     */
    private static final float SAND_DAMAGE = 2.0F;
    private static final float CHARGED_DAMAGE = 4.0F;

    private static final EntityDataAccessor<Integer> CHARGED =
        SynchedEntityData.defineId(SiroccoEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> AGE =
        SynchedEntityData.defineId(SiroccoEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> LIFE_LEFT =
        SynchedEntityData.defineId(SiroccoEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> OWNER_ID =
        SynchedEntityData.defineId(SiroccoEntity.class, EntityDataSerializers.INT);
    /** Returning: 0 in play; 1 begins the return; then counts up until discarded at {@link #POUR_BACK}. */
    private static final EntityDataAccessor<Integer> RETURN =
        SynchedEntityData.defineId(SiroccoEntity.class, EntityDataSerializers.INT);
    /** Plume: the whirlwind rushes along the owner's look. */
    private static final EntityDataAccessor<Boolean> PLUME =
        SynchedEntityData.defineId(SiroccoEntity.class, EntityDataSerializers.BOOLEAN);
    /** Per-tick caps on rising and dropping while following the ground. */
    private static final double CLIMB = 0.45;
    private static final double DROP = 0.8;

    /** 0 normal, 1 in plume. Client-side animation. */
    private float plumeBlend;
    private float plumeBlendO;

    /** Which way the storm is moving. Client-set, smoothed. */
    private Vec3 heading = new Vec3(1.0, 0.0, 0.0);

    /** Cape pour timings, in ticks. */
    public static final int POUR_OUT = 62 / 5;

    /**
     * Integer division: 71 / 5 = 14 ticks. The return branch of tick discards on the tick that
     * reads 14, so the pour back lasts 14 ticks.
     */
    public static final int POUR_BACK = 71 / 5;

    private UUID owner;

    public SiroccoEntity(EntityType<? extends SiroccoEntity> type, Level level) {
        super(type, level);
        // Drawn even when the bounding box is off screen. The cloud reaches far beyond the
        // entity's own box.
        this.noCulling = true;
    }

    public static SiroccoEntity spawn(ServerPlayer owner, Vec3 at) {
        SiroccoEntity e = new SiroccoEntity(AdamRegistry.SIROCCO.get(), owner.level());
        e.setPos(at);
        e.owner = owner.getUUID();
        e.entityData.set(LIFE_LEFT, LIFE);
        e.entityData.set(OWNER_ID, owner.getId());
        owner.level().addFreshEntity(e);
        return e;
    }

    /** Charge every one of the owner's active Siroccos near a strike. */
    public static void struckNear(ServerLevel level, ServerPlayer owner, Vec3 at) {
        // The strike charges whirlwinds within 4.1 blocks sideways and 12 up or down. Returning
        // ones are left alone.
        AABB reach = new AABB(at, at).inflate(4.1, 12.0, 4.1);
        for (SiroccoEntity s : level.getEntitiesOfClass(SiroccoEntity.class, reach)) {
            if (owner.getUUID().equals(s.owner) && s.returning() == 0) s.charge();
        }
    }

    /** The Sirocco the look finds: the nearest of the caster's own whirlwinds whose column the look
     * ray passes near. */
    public static SiroccoEntity onLook(ServerPlayer caster, double range) {
        Vec3 eye = caster.getEyePosition();
        Vec3 dir = caster.getLookAngle();
        SiroccoEntity best = null;
        double bestAlong = Double.MAX_VALUE;
        for (SiroccoEntity s : caster.level().getEntitiesOfClass(SiroccoEntity.class,
            caster.getBoundingBox().inflate(range))) {
            if (!caster.getUUID().equals(s.owner) || s.returning() > 0) continue;
            // Samples the column at heights 0.5, 2, 3.5, 5 and 6.5.
            for (double y = 0.5; y < 8.0; y += 1.5) {
                Vec3 part = s.position().add(0, y, 0);
                double along = part.subtract(eye).dot(dir);
                // Skips points behind the eye or beyond range. The look vector is unit length, so
                // along is a distance in blocks.
                if (along <= 0 || along > range) continue;
                // The tolerance widens with height: 2.205 at y 0.5, 3.705 at y 6.5. The nearest
                // hit along the ray wins.
                if (eye.add(dir.scale(along)).distanceTo(part) < 2.08 + y * 0.25) {
                    if (along < bestAlong) {
                        bestAlong = along;
                        best = s;
                    }
                }
            }
        }
        return best;
    }

    /** The caster's active, not returning Sirocco within 96 blocks, or null. */
    public static SiroccoEntity of(ServerPlayer caster) {
        // Returns the first match in the query's order, which is not necessarily the nearest.
        for (SiroccoEntity s : caster.serverLevel().getEntitiesOfClass(SiroccoEntity.class,
            caster.getBoundingBox().inflate(96))) {
            if (caster.getUUID().equals(s.owner) && s.returning() == 0) return s;
        }
        return null;
    }

    /** Turn plume on or off. Ignored while returning. */
    public void setPlume(boolean plume) {
        if (returning() == 0) entityData.set(PLUME, plume);
    }

    public boolean plume() {
        return entityData.get(PLUME);
    }

    /** Which way the storm is moving — smoothed over the client's own motion. */
    public Vec3 heading() {
        return heading;
    }

    /** How far into plume the cloud is right now, eased for rendering. */
    public float plumeBlend(float tick) {
        return plumeBlendO + (plumeBlend - plumeBlendO) * tick;
    }

    public void charge() {
        boolean was = charged();
        // Charge time is reset, not stacked. Every call still stacks CHARGE_EXTENSION onto life.
        entityData.set(CHARGED, CHARGE_TICKS);
        // Every charge also extends the remaining life.
        entityData.set(LIFE_LEFT, entityData.get(LIFE_LEFT) + CHARGE_EXTENSION);
        // The burst and thunder fire only on the transition from uncharged to charged.
        if (!was && level() instanceof ServerLevel server) {
            // A crackle and thunder when it first becomes charged.
            Vec3 at = position().add(0, 3.0, 0);
            Krackle.burst(server, at, 40, 2.5, KrackleColours.GOLD, KrackleColours.BLACK_AND_GOLD);
            server.playSound(null, at.x, at.y, at.z, SoundEvents.LIGHTNING_BOLT_THUNDER,
                SoundSource.PLAYERS, 1.5F, 1.3F);
        }
    }

    /** End on the next tick. */
    public void endNow() {
        // tick decrements before checking, so 1 becomes 0 on the next server tick and triggers
        // collapse.
        if (returning() == 0) entityData.set(LIFE_LEFT, 1);
    }

    @Override
    public boolean charged() {
        return entityData.get(CHARGED) > 0;
    }

    @Override
    public int age() {
        // The client reads the smoothed clock, so renders don't jump when synced values arrive.
        return level().isClientSide ? ageClock.get() : entityData.get(AGE);
    }

    @Override
    public int ownerId() {
        return entityData.get(OWNER_ID);
    }

    @Override
    public int pourOut() {
        return POUR_OUT;
    }

    @Override
    public int pourBack() {
        return POUR_BACK;
    }

    @Override
    public int returning() {
        return level().isClientSide ? backClock.get() : entityData.get(RETURN);
    }

    /** Ticks left before the Sirocco collapses. */
    public int lifeLeft() {
        return entityData.get(LIFE_LEFT);
    }

    /** Client-side clocks, smoothed from the synced server values. */
    private final SmoothClock ageClock = new SmoothClock();
    private final SmoothClock backClock = new SmoothClock();

    /** The last synced position and the steps left to reach it, replayed by {@link #glide}. */
    private double lerpX, lerpY, lerpZ;
    private int lerpSteps;

    @Override
    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
        lerpX = x;
        lerpY = y;
        lerpZ = z;
        // Ignores the vanilla step count and always glides over 3 ticks.
        lerpSteps = 3;
    }

    public double lerpTargetX() {
        // While gliding, these return the synced target. Otherwise they return the current
        // position.
        return lerpSteps > 0 ? lerpX : getX();
    }

    public double lerpTargetY() {
        return lerpSteps > 0 ? lerpY : getY();
    }

    public double lerpTargetZ() {
        return lerpSteps > 0 ? lerpZ : getZ();
    }

    /** Ease a fraction of the remaining path toward the synced position. */
    private void glide() {
        if (lerpSteps <= 0) return;
        // Each step covers 1/steps of what remains: with 3 steps that is 1/3, then 1/2, then all.
        // The target is reached exactly.
        double f = 1.0 / lerpSteps;
        setPos(getX() + (lerpX - getX()) * f,
            getY() + (lerpY - getY()) * f,
            getZ() + (lerpZ - getZ()) * f);
        lerpSteps--;
    }

    @Override
    public void tick() {
        super.tick();
        if (level() instanceof ServerLevel level) {
            int back = entityData.get(RETURN);
            if (back > 0) {
                // Returning: keep the clocks running until the pour back is done.
                entityData.set(AGE, entityData.get(AGE) + 1);
                // RETURN counts up here, and CHARGED is never decremented. A charged collapse
                // therefore stays charged until discard.
                entityData.set(RETURN, back + 1);
                if (back >= POUR_BACK) discard();
                return;
            }
            int age = entityData.get(AGE) + 1;
            // Life is decremented before the check, so a value of 1 collapses this tick.
            int life = entityData.get(LIFE_LEFT) - 1;
            entityData.set(AGE, age);
            entityData.set(LIFE_LEFT, life);
            int charged = entityData.get(CHARGED);
            if (charged > 0) entityData.set(CHARGED, charged - 1);

            ServerPlayer p = owner == null ? null : level.getServer().getPlayerList().getPlayer(owner);
            // An owner who is offline or has left also ends the storm. collapse then discards it
            // with no return.
            if (p == null || life <= 0) {
                collapse(level, p);
                return;
            }
            // Plume skips steer, grind and ambience. Nothing is pulled or damaged while rushing.
            if (plume()) {
                rush(level, p);
                if (age % 2 == 0) {
                    level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK,
                            Blocks.BLACK_CONCRETE_POWDER.defaultBlockState()),
                        getX(), getY() + 1.0, getZ(), 4, 0.6, 0.6, 0.6, 0.02);
                }
                if (age % 12 == 0) level.playSound(null, getX(), getY(), getZ(),
                    SoundEvents.SAND_BREAK, SoundSource.PLAYERS, 0.9F, 1.4F);
                return;
            }
            steer(level, p);
            grind(level, p, age);
            ambience(level, age);
        } else {
            // Client: follow the synced clocks and position, never move on its own.
            ageClock.tick(entityData.get(AGE));
            backClock.tick(entityData.get(RETURN));
            glide();
            Vec3 delta = position().subtract(xo, yo, zo);
            // Heading only updates after a move of more than 0.05 blocks, so jitter near rest
            // doesn't swing it. It turns 30% per tick.
            if (delta.lengthSqr() > 0.0025) {
                heading = heading.lerp(delta.normalize(), 0.3).normalize();
            }
            plumeBlendO = plumeBlend;
            // Moves 25% of the remaining gap to the target each tick.
            plumeBlend += ((plume() ? 1.0F : 0.0F) - plumeBlend) * 0.25F;
        }
    }

    /** Move toward where the owner's look hits, following the ground under it with the vertical
     * step capped per tick. */
    private void steer(ServerLevel level, ServerPlayer owner) {
        Vec3 eye = owner.getEyePosition();
        Vec3 aim = eye.add(owner.getLookAngle().scale(40.0));
        // The goal is where the look, up to 40 blocks, hits a block collider, ignoring fluids.
        // With no hit it is the ray's end.
        Vec3 goal = level.clip(new ClipContext(eye, aim,
            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner)).getLocation();
        Vec3 toward = new Vec3(goal.x - getX(), 0, goal.z - getZ());
        double speed = charged() ? CHARGED_SPEED : SPEED;
        // Stops within 0.5 blocks of the goal horizontally, so it doesn't jitter around the
        // target.
        Vec3 step = toward.lengthSqr() < 0.25 ? Vec3.ZERO
            : toward.normalize().scale(Math.min(speed, toward.length()));
        double x = getX() + step.x;
        double z = getZ() + step.z;
        double target = SiroccoGround.at(level, x, getY(), z);
        // Climbs half the height gap per tick, clamped to +0.45 / −0.8. A 2-block rise gives 1.0,
        // clamped to 0.45.
        double rise = Math.max(-DROP, Math.min(CLIMB, (target - getY()) * 0.5));
        setPos(x, getY() + rise, z);
    }

    /** Plume movement: rush along the owner's look toward the point it hits. */
    private void rush(ServerLevel level, ServerPlayer owner) {
        Vec3 eye = owner.getEyePosition();
        Vec3 dir = owner.getLookAngle();
        Vec3 end = eye.add(dir.scale(48.0));
        // The goal is pulled one block back along the look from the hit point, so the column
        // doesn't sink into the struck surface.
        Vec3 goal = level.clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE, owner)).getLocation().subtract(dir.scale(1.0));
        // Aim one block below the hit point.
        Vec3 at = goal.subtract(0, 1.0, 0);
        Vec3 lead = at.subtract(position());
        double dist = lead.length();
        // Stops within 0.3 blocks. Dividing by dist below needs it non-zero.
        if (dist < 0.3) return;
        // The step length is min(speed, dist). At dist 5 and speed 1.1, lead is scaled by 0.22.
        // Movement is full 3D with no ground following.
        Vec3 step = lead.scale(Math.min(charged() ? CHARGED_PLUME_SPEED : PLUME_SPEED, dist) / dist);
        setPos(getX() + step.x, getY() + step.y, getZ() + step.z);
    }

    /** The grind. Foes within {@link #PULL} are dragged toward the centre with a swirl. Inside
     * {@link #CORE} they're spun, lifted, and every 10 ticks blinded and damaged — lightning damage
     * when charged. */
    private void grind(ServerLevel level, ServerPlayer owner, int age) {
        boolean charged = charged();
        List<LivingEntity> foes = level.getEntitiesOfClass(LivingEntity.class,
            getBoundingBox().inflate(PULL, 8.0, PULL),
            e -> e != owner && e.isAlive() && !e.isSpectator() && Foes.allowed(owner, e));
        // Damage scales with lightning power and growth.
        float scale = IronsPower.lightning(owner) * (float) AdamGrowth.lerp(owner, 1.0, 2.0);
        for (LivingEntity e : foes) {
            Vec3 inward = new Vec3(getX() - e.getX(), 0, getZ() - e.getZ());
            double d = inward.length();
            if (d > PULL) continue;
            // A foe exactly at the centre gets zero inward and swirl vectors instead of a divide
            // by zero.
            Vec3 toward = d < 1.0E-3 ? Vec3.ZERO : inward.scale(1.0 / d);
            // Tangential direction, so the pull swirls around the centre.
            Vec3 side = new Vec3(-toward.z, 0, toward.x);
            if (d > CORE) {
                // Outside the core, existing motion is damped to 70%, with an inward pull of 0.22
                // and a swirl of 0.08 added.
                e.setDeltaMovement(e.getDeltaMovement().scale(0.7)
                    .add(toward.scale(0.22)).add(side.scale(0.08)));
            } else {
                // Lift only those less than 6 blocks above the base.
                double lift = (e.getY() - getY()) < 6.0 ? 0.22 : 0.02;
                // Inside the core, motion is replaced, not added to, so foes are held in the spin.
                e.setDeltaMovement(side.scale(0.55).add(toward.scale(0.1)).add(0, lift, 0));
                // The lift would otherwise build fall damage.
                e.resetFallDistance();
                if (age % 10 == 0) {
                    // Blindness of 40 ticks is reapplied every 10, so it never lapses while a foe
                    // stays in the core.
                    e.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 40, 0, false, false));
                    if (charged) {
                        IronsLightning.hurt(owner, e, CHARGED_DAMAGE * scale);
                    } else {
                        Dmg.hurt(e, level, Dmg.by(owner, DamageTypes.PLAYER_ATTACK), SAND_DAMAGE * scale);
                    }
                }
            }
            e.hurtMarked = true; // send the changed motion to the client
        }
    }

    private void ambience(ServerLevel level, int age) {
        Vec3 at = position();
        if (age % 3 == 0) {
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK,
                    Blocks.BLACK_CONCRETE_POWDER.defaultBlockState()),
                at.x, at.y + 0.3, at.z, 6, 1.6, 0.2, 1.6, 0.05);
        }
        if (age % 20 == 0) level.playSound(null, at.x, at.y, at.z,
            SoundEvents.SAND_BREAK, SoundSource.PLAYERS, 1.0F, 0.5F);
        // The wind — elytra's hiss, pitched low.
        if (age % 30 == 0) {
            level.playSound(null, at.x, at.y, at.z, SoundEvents.ELYTRA_FLYING,
                SoundSource.PLAYERS, 0.5F, 0.6F);
        }
        if (charged() && age % 6 == 0) {
            // A bolt between two random points around the column.
            double bandY = 1.0 + level.getRandom().nextDouble() * 6.0;
            double angle = level.getRandom().nextDouble() * Math.PI * 2.0;
            double band = 0.5 + bandY * 0.35;
            Vec3 from = at.add(Math.cos(angle) * band, bandY + 1.5, Math.sin(angle) * band);
            // The bolt spans 2 radians around the column and drops 2.5 blocks.
            Vec3 to = at.add(Math.cos(angle + 2.0) * band, bandY - 1.0, Math.sin(angle + 2.0) * band);
            MagicBolts.between(level, from, to, 0.55F, 0x5);
            Krackle.burst(level, to, 6, 0.6, KrackleColours.GOLD, KrackleColours.BLACK_AND_GOLD);
            // Only reached on multiples of 6, so this plays every 18 ticks.
            if (age % 18 == 0) level.playSound(null, to.x, to.y, to.z,
                SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.PLAYERS, 0.7F, 1.4F);
        }
    }

    private void collapse(ServerLevel level, ServerPlayer owner) {
        Vec3 at = position();
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK,
                Blocks.BLACK_CONCRETE_POWDER.defaultBlockState()),
            at.x, at.y + 2.0, at.z, 120, 2.5, 2.5, 2.5, 0.2);
        level.playSound(null, at.x, at.y, at.z, SoundEvents.SAND_BREAK, SoundSource.PLAYERS, 2.0F, 0.4F);
        if (owner == null) {
            discard();
            return;
        }
        // Sets RETURN before the charged branch. From here tick only runs the return countdown.
        entityData.set(RETURN, 1);

        if (charged()) {
            // A charged pour charges the cape and strikes nearby foes with lightning.
            entityData.set(CHARGED, 19);
            CapeCharge.give(owner);
            MagicBolts.fromSky(level, at, 40.0, 1.8F, true);
            Krackle.ring(level, at.add(0, 0.2, 0), 5.0, 30, 10, KrackleColours.GOLD, KrackleColours.BLACK_AND_GOLD);
            // Epilogue damage is 8 × lightning power × growth factor. It hits foes within 5 blocks
            // sideways and 8 vertically.
            float epilogue = 8.0F * IronsPower.lightning(owner) * (float) AdamGrowth.lerp(owner, 1.0, 2.0);
            for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                    getBoundingBox().inflate(5.0, 8.0, 5.0),
                    x -> x != owner && x.isAlive() && Foes.allowed(owner, x))) {
                IronsLightning.hurt(owner, e, epilogue);
            }
        }
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // Visible up to 160 blocks.
        return distance < 160.0 * 160.0;
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        return getBoundingBox().inflate(5.0, 10.0, 5.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(CHARGED, 0);
        builder.define(AGE, 0);
        builder.define(LIFE_LEFT, LIFE);
        // -1 until spawn sets the owner's entity id.
        builder.define(OWNER_ID, -1);
        builder.define(RETURN, 0);
        builder.define(PLUME, false);
    }

    @Override
    public boolean shouldBeSaved() {
        // Never written to the world save. Both save hooks are empty, so no state survives a
        // reload.
        return false;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {}

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    /** Whether the given entity owns this Sirocco. */
    public boolean ownedBy(Entity entity) {
        // Null gives false.
        return entity != null && entity.getUUID().equals(owner);
    }

}
