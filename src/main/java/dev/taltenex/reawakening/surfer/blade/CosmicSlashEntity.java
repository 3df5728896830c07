package dev.taltenex.reawakening.surfer.blade;

import dev.taltenex.reawakening.fx.krackle.Krackle;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A crescent of energy flying in a straight line. It slices every living thing it crosses, once
 * each, and shatters on first contact with terrain.
 *
 * <p>The blade <b>locks its roll at launch</b>: the roll is set once and never updated, so the
 * blade can't spin in the air.
 */
public class CosmicSlashEntity extends Projectile {
    public static final double HALF_WIDTH = 1.25;
    public static final double RANGE = 24.0;
    public static final double SPEED = 1.6;
    /**
     * A lifetime backstop for the range check: 24 / 1.6 = 15 ticks of flight, plus 2 spare, gives
     * 17.
     */
    public static final int MAX_LIFE = (int) Math.ceil(RANGE / SPEED) + 2;

    public static final int VIOLET = 0x9A6BFF;

    private static final EntityDataAccessor<Float> ROLL =
            SynchedEntityData.defineId(CosmicSlashEntity.class, EntityDataSerializers.FLOAT);

    /**
     * Holds the ids of entities this slash has already hit, so each target takes damage at most
     * once.
     */
    private final Set<Integer> cut = new HashSet<>();
    private Vec3 origin;
    private float damage = 5f;
    private String balanceKey = "CosmicRaysSkill";

    public CosmicSlashEntity(EntityType<? extends CosmicSlashEntity> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    public static CosmicSlashEntity throwFrom(ServerPlayer player, Vec3 from, Vec3 direction,
            float roll, float damage, String balanceKey) {
        CosmicSlashEntity s = new CosmicSlashEntity(BladeEntities.COSMIC_SLASH.get(), player.level());
        s.setOwner(player);
        s.setPos(from.x, from.y, from.z);
        s.origin = from;
        // The direction is normalised first, so the slash always moves SPEED blocks per tick,
        // whatever the length of direction.
        s.setDeltaMovement(safeDir(direction).scale(SPEED));
        // Roll is set once, here, and never changed for the life of the slash, so the blade can't
        // spin in the air. Non-finite inputs are treated as a flat 0 roll.
        s.entityData.set(ROLL, Float.isFinite(roll) ? roll : 0f);
        s.damage = damage;
        s.balanceKey = balanceKey;
        return s;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(ROLL, 0f);
    }

    /**
     * The synced value is checked again here, so the renderer and cutAlong never see a NaN roll.
     */
    public float roll() {
        float r = entityData.get(ROLL);
        return Float.isFinite(r) ? r : 0f;
    }

    /**
     * Returns a unit vector along v. A length at or below 1e-4, NaN or infinite falls back to +Z,
     * so callers never get NaN.
     */
    public static Vec3 safeDir(Vec3 v) {
        double len = v.length();
        if (len > 1e-4 && Double.isFinite(len)) return v.scale(1.0 / len);
        return new Vec3(0, 0, 1);
    }

    /** Blade axis for a rolled crescent: roll 0 keeps it horizontal, non-zero rolls it around {@code dir}. Never NaN. */
    public static Vec3 bladeAxis(Vec3 dir, float roll) {
        // Build the blade frame against a fixed vertical reference (degenerate only when flying
        // straight up/down, where a fixed horizontal axis is used instead).
        Vec3 d = safeDir(dir);
        Vec3 up0 = new Vec3(0, 1, 0);
        // Flying along +Z gives axis (-1, 0, 0) and upBase (0, 1, 0), so a roll of 90 stands the
        // blade upright.
        Vec3 axis0 = d.cross(up0);
        Vec3 axis = axis0.lengthSqr() < 1e-6 ? new Vec3(1, 0, 0) : axis0.normalize();
        Vec3 upBase = axis.cross(d).normalize();
        // Roll is in degrees.
        double r = Math.toRadians(Float.isFinite(roll) ? roll : 0f);
        return axis.scale(Math.cos(r)).add(upBase.scale(Math.sin(r)));
    }

    @Override
    public void tick() {
        super.tick();
        // super.tick can discard the slash.
        if (isRemoved()) return;
        Vec3 from = position();
        Vec3 to = from.add(getDeltaMovement());

        if (level() instanceof ServerLevel level) {
            // A slash not made by throwFrom measures its range from where it stands on its first
            // server tick.
            if (origin == null) origin = from;

            // Terrain hard cap: shatter on first contact.
            var hit = level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, this));
            boolean blocked = hit.getType() != HitResult.Type.MISS;
            // The sweep is clamped to the impact point so nothing behind the wall is cut.
            if (blocked) to = hit.getLocation();

            // Cutting comes before shattering, so targets between the start and the wall are still
            // hit on the final tick.
            cutAlong(level, from, to);

            if (blocked) {
                shatter(level, to);
                return;
            }
            // Burst at the end of its range / lifetime as well as on terrain.
            if (origin.distanceTo(to) > RANGE || tickCount > MAX_LIFE) {
                Krackle.burst(level, to, 4, 0.4, VIOLET);
                level.sendParticles(BladeFx.VIOLET, to.x, to.y, to.z, 6, 0.4, 0.2, 0.4, 0);
                discard();
                return;
            }
        } else if (tickCount > 1) {
            Vec3 ax = bladeAxis(getDeltaMovement(), roll()).scale(HALF_WIDTH);
            Vec3 c = from.add(ax);
            Vec3 f = from.subtract(ax);
            level().addParticle(BladeFx.VIOLET, c.x, c.y, c.z, 0, 0, 0);
            level().addParticle(BladeFx.SILVER, f.x, f.y, f.z, 0, 0, 0);
        }
        // Position is advanced here on both sides, after the terrain test. A shattered or expired
        // slash returns before this line.
        setPos(to.x, to.y, to.z);
    }

    private void cutAlong(ServerLevel level, Vec3 from, Vec3 to) {
        // Without a player owner the slash deals no damage.
        if (!(getOwner() instanceof ServerPlayer owner)) return;
        Vec3 axis = bladeAxis(getDeltaMovement(), roll());
        // This is the broad phase only. The margin covers the blade's reach either side of the
        // path, and crosses does the exact test.
        AABB band = new AABB(from, to).inflate(HALF_WIDTH + 0.5);
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, band,
                e -> !cut.contains(e.getId()) && BladeHits.target(owner, e))) {
            // The 0.2 inflate gives thin targets some tolerance.
            if (!crosses(target.getBoundingBox().inflate(0.2), from, to, axis)) continue;
            // The id is recorded before the hit, so later ticks skip this target.
            cut.add(target.getId());
            BladeHits.hit(owner, target, damage, balanceKey, DamageTypes.MAGIC, true, 4, 1);

            Vec3 at = target.getBoundingBox().getCenter();
            BladeFx.cut(level, at);
            Krackle.burst(level, at, 8, 0.45, VIOLET);
            BladeFx.sound(level, at, SoundEvents.AMETHYST_BLOCK_BREAK, 0.7f, 1.4f);
        }
    }

    /** Does the blade segment (sampled along its full span) pass through the target's box? */
    private static boolean crosses(AABB box, Vec3 from, Vec3 to, Vec3 axis) {
        // Nine parallel segments, HALF_WIDTH / 4 = 0.3125 blocks apart, cover the full blade.
        int samples = 4; // sample points on each side of the centre
        for (int i = -samples; i <= samples; i++) {
            Vec3 off = axis.scale(HALF_WIDTH * i / samples);
            Vec3 a = from.add(off);
            Vec3 b = to.add(off);
            // contains catches a segment that starts inside the box.
            if (box.contains(a) || box.clip(a, b).isPresent()) return true;
        }
        return false;
    }

    private void shatter(ServerLevel level, Vec3 at) {
        Krackle.burst(level, at, 14, 0.6, VIOLET);
        level.sendParticles(BladeFx.SILVER, at.x, at.y, at.z, 10, 0.4, 0.3, 0.4, 0.05);
        BladeFx.sound(level, at, SoundEvents.AMETHYST_CLUSTER_BREAK, 0.6f, 1.6f);
        discard();
    }

    @Override
    protected boolean canHitEntity(Entity entity) {
        // Damage comes only from cutAlong.
        return false; // never collide — the slash cuts, it does not block
    }

    /** Keep rendering the (large) slash even when its position is just off-screen. */
    @Override
    public AABB getBoundingBoxForCulling() {
        return super.getBoundingBoxForCulling().inflate(6.2);
    }

    @Override
    public boolean shouldBeSaved() {
        // The slash is never written to disk, so the cut set and origin never need restoring.
        return false;
    }
}
