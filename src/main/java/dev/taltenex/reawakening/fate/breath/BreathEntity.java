/*
 * A temporary, unsaved sanctuary entity. On each server tick it looks up its owner by UUID, heals
 * allies inside a 5-block vertical cylinder once every 20 ticks, and poisons, weakens and pushes
 * out enemies; on the client it only scatters particles. ally is tested before enemy, and enemy
 * also rejects allies, so no one is treated as both. It ends when its synced life runs out or its
 * owner is offline, and it exhales only if the owner is still online.
 */
package dev.taltenex.reawakening.fate.breath;

import com.awakenedmod.awakened.core.Harm;

import dev.taltenex.reawakening.combat.Foes;
import dev.taltenex.reawakening.fate.FateRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** The Life Breath sanctuary: the wielder's faith given ground. Healing for the
 *  faithful, a wall no foe may keep — and for them, poison to take and a quiet
 *  push back out. It lingers, then exhales and is gone. */
public class BreathEntity extends Entity {

    public static final double RADIUS = 5.0;
    public static final int LIFE = 160;
    public static final int FADE = 12;

    private static final int REPEL_GAP = 10; // ticks between poisons per foe
    private static final DustParticleOptions GREEN =
            new DustParticleOptions(new Vector3f(0.45f, 1f, 0.55f), 1f);

    /**
     * Lifetime in ticks, synced so the client renderer fades against the same value the server
     * ends on, including the 240-tick glyph lifetime.
     */
    private static final EntityDataAccessor<Integer> LIFE_TOTAL =
            SynchedEntityData.defineId(BreathEntity.class, EntityDataSerializers.INT);

    /**
     * Resolved to an online player every server tick; if it is null or the player is offline, the
     * entity discards itself on that tick.
     */
    private UUID owner;
    private float heal;
    /** When each foe was last turned away — the repel is a gap, not a stream. */
    private final Map<UUID, Integer> repelled = new HashMap<>();

    public BreathEntity(EntityType<? extends BreathEntity> type, Level level) {
        super(type, level);
        // No physics, so the sanctuary stays where it was placed.
        this.noPhysics = true;
    }

    static BreathEntity place(ServerPlayer owner, Vec3 where,
                               float heal, int life) {
        var e = new BreathEntity(FateRegistry.BREATH.get(), owner.level());
        e.owner = owner.getUUID();
        e.heal = heal;
        // Set before addFreshEntity so the spawned entity carries the real lifetime rather than
        // the default LIFE.
        e.entityData.set(LIFE_TOTAL, life);
        e.setPos(where);
        owner.level().addFreshEntity(e);
        return e;
    }

    public int life() {
        return entityData.get(LIFE_TOTAL);
    }

    @Override
    public void tick() {
        super.tick();
        Level level = level();
        if (level instanceof ServerLevel sl) {
            ServerPlayer owner = this.owner == null ? null
                    : sl.getServer().getPlayerList().getPlayer(this.owner);
            // An offline owner ends the sanctuary immediately without the exhale; only a natural
            // expiry with the owner online clears allies' effects.
            if (owner == null || tickCount >= life()) {
                if (owner != null) exhale(sl, owner);
                discard();
                return;
            }
            // The box reaches 5 blocks horizontally and 3 vertically as a coarse query; inside()
            // then narrows it to the cylinder.
            AABB area = new AABB(position(), position()).inflate(RADIUS, 3, RADIUS);
            for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class, area,
                    e -> e.isAlive() && !e.isSpectator() && inside(e))) {
                if (ally(owner, e)) {
                    // tickCount % 20 gives one heal pulse per second, and allies already at full
                    // health get neither healing nor particles.
                    if (tickCount % 20 == 0 && e.getHealth() < e.getMaxHealth()) {
                        e.heal(heal);
                        sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, e.getX(),
                                e.getY() + e.getBbHeight() * 0.6, e.getZ(), 4, 0.3, 0.4, 0.3, 0);
                    }
                } else if (enemy(owner, e)) {
                    repel(sl, owner, e);
                }
            }
            if (tickCount % 40 == 0)
                sl.playSound(null, getX(), getY(), getZ(), SoundEvents.AMETHYST_BLOCK_RESONATE,
                        SoundSource.PLAYERS, 0.6f, 0.8f);
        } else {
            sparkle();
        }
    }

    /** A sanctuary has teeth: foes are poisoned and pushed away from the centre. */
    private void repel(ServerLevel sl, ServerPlayer owner, LivingEntity e) {
        Integer last = repelled.get(e.getUUID());
        // Per-foe throttle: a foe repelled at tick 30 is skipped through tick 39 and can be hit
        // again at tick 40, even while it stays inside.
        if (last != null && tickCount - last < REPEL_GAP) return;
        repelled.put(e.getUUID(), tickCount);
        // Poison, and a mild weakness
        e.addEffect(new MobEffectInstance(
                MobEffects.POISON, 80, 1), owner);
        e.addEffect(new MobEffectInstance(
                MobEffects.WEAKNESS, 120, 0), owner);
        // Shoved out along the centre→foe line
        var away = e.position().subtract(position()).multiply(1, 0, 1);
        // The away vector is horizontal only. A foe within about 0.03 blocks of the centre has no
        // usable direction, so it is pushed along +x instead of normalising a near-zero vector.
        var dir = away.lengthSqr() < 1e-3 ? new Vec3(1, 0, 0) : away.normalize();
        Harm.push(owner, e, dir.x * 1.3, 0.45, dir.z * 1.3);
        // A green puff and a cast sound
        sl.sendParticles(GREEN, e.getX(), e.getY() + 1, e.getZ(), 12, 0.3, 0.5, 0.3, 0);
        sl.playSound(null, e.getX(), e.getY(), e.getZ(), SoundEvents.EVOKER_CAST_SPELL,
                SoundSource.PLAYERS, 0.6f, 1.6f);
    }

    private void exhale(ServerLevel sl, ServerPlayer owner) {
        AABB area = new AABB(position(), position()).inflate(RADIUS, 3, RADIUS);
        // Unlike the tick scan, this query does not exclude spectators.
        for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class, area,
                e -> e.isAlive() && inside(e) && ally(owner, e))) {
            e.removeEffect(MobEffects.POISON);
            e.removeEffect(MobEffects.WITHER);
            e.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
        }
        sl.sendParticles(GREEN, getX(), getY() + 2.5, getZ(), 60, 2.5, 1.5, 2.5, 0);
        sl.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 3, getZ(), 25, 0.6, 2, 0.6, 0.06);
        sl.playSound(null, getX(), getY(), getZ(), SoundEvents.BEACON_DEACTIVATE,
                SoundSource.PLAYERS, 1f, 1.4f);
    }

    private void sparkle() {
        var rng = level().getRandom();
        if (tickCount % 2 == 0) {
            // Taking the square root of the random radius spreads points evenly over the disc
            // instead of bunching them at the centre.
            double a = rng.nextDouble() * Math.PI * 2, rr = RADIUS * Math.sqrt(rng.nextDouble());
            level().addParticle(GREEN, getX() + Math.cos(a) * rr, getY() + 0.1,
                    getZ() + Math.sin(a) * rr, 0, 0.05, 0);
        }
        if (tickCount % 5 == 0)
            level().addParticle(ParticleTypes.END_ROD,
                    getX() + (rng.nextDouble() - 0.5) * 2, getY() + 2 + rng.nextDouble() * 4,
                    getZ() + (rng.nextDouble() - 0.5) * 2, 0, 0.02, 0);
    }

    private boolean inside(LivingEntity e) {
        double dx = e.getX() - getX(), dz = e.getZ() - getZ();
        // The test is a horizontal circle of radius 5 plus a height band; for example, dx 3 and dz
        // 4 gives 25, which is on the edge and counts as inside.
        return dx * dx + dz * dz <= RADIUS * RADIUS && e.getY() > getY() - 1.5 && e.getY() < getY() + 6;
    }

    /** The faithful: the wielder, players who do not count as foes, and the
     *  wielder's own minions. */
    static boolean ally(ServerPlayer owner, LivingEntity e) {
        return e == owner
                || (e instanceof Player && !Foes.allowed(owner, e))
                || Foes.ownMinion(owner, e);
    }

    /** The unfaithful: hostiles and players who may be attacked, or any mob
     *  targeting the wielder or one of the faithful. */
    static boolean enemy(ServerPlayer owner, LivingEntity e) {
        // Allies and anything Foes.allowed rejects are never enemies. A neutral mob counts only
        // while it targets the owner or an ally.
        if (ally(owner, e) || !Foes.allowed(owner, e)) return false;
        return e instanceof Enemy || e instanceof Player
                || (e instanceof Mob m && m.getTarget() != null
                    && (m.getTarget() == owner || ally(owner, m.getTarget())));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        // Default used until place overrides it on the server.
        b.define(LIFE_TOTAL, LIFE);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public boolean shouldBeSaved() {
        // Never written to disk, so a sanctuary does not survive unloading; that is why the owner
        // and heal fields need no save data.
        return false;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double d) {
        // Drawn only within 96 blocks of the viewer.
        return d < 96 * 96;
    }
}
