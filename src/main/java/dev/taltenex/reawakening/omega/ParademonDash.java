package dev.taltenex.reawakening.omega;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Parademon: a point-blank wind-up and a short brutal dash at the target,
 * with a window to dodge and punish.
 */
final class ParademonDash extends Goal {
    /** Dash phases; the rig reads these to strike the pose.
     *  Coiled: hunched, claws low. Committed: arms swept back, head forward,
     *  claws trailing. Recovery: raised guard. */
    static final int NONE = 0, WINDUP = 1, DASHING = 2, RECOVER = 3;
    /**
     * Phase lengths in ticks; the whole goal runs 8 + 9 + 8 = 25 ticks at most.
     */
    static final int WINDUP_TICKS = 8;
    /** Committed; the hitbox sweeps for all of it instead of once at the end. */
    static final int DASH_TICKS = 9;
    static final int RECOVER_TICKS = 8; // exposed end-lag, no dash
    /**
     * Never starts closer than 3.5 or farther than 14 blocks.
     */
    private static final double MIN_RANGE = 3.5D;
    private static final double MAX_RANGE = 14D;
    /**
     * Blocks per tick, set as velocity each dash tick: 9 × 1.35 ≈ 12 blocks of reach.
     */
    private static final double SPEED = 1.35D;
    private static final int COOLDOWN = 70;
    /**
     * Hit damage is attack damage × 1.6, e.g. 5 becomes 8.
     */
    private static final float DAMAGE_MULT = 1.6F;

    private final ParademonEntity demon;
    private LivingEntity target;
    private Vec3 dir = Vec3.ZERO;
    private int age;
    private long readyAt;
    private boolean hit;

    ParademonDash(ParademonEntity demon) {
        this.demon = demon;
        // Holding MOVE, LOOK and JUMP keeps other goals with those flags from running mid-dash.
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        // Humanoid only: a blast parademon that dashes would close every gap.
        if (demon.variant() != ParademonVariant.HUMANOID) return false;
        // readyAt starts at 0, so the first dash needs no wait.
        if (demon.level().getGameTime() < readyAt) return false;
        LivingEntity target = demon.getTarget();
        if (target == null || !target.isAlive() || !demon.getSensing().hasLineOfSight(target)) return false;
        double d = demon.distanceTo(target);
        return d >= MIN_RANGE && d <= MAX_RANGE;
    }

    @Override
    public boolean canContinueToUse() {
        // Ends after 25 ticks or if the target dies.
        return age < WINDUP_TICKS + DASH_TICKS + RECOVER_TICKS && target != null && target.isAlive();
    }

    @Override
    public void start() {
        // Target is fixed at start; retargeting by the demon does not redirect the dash.
        target = demon.getTarget();
        age = 0;
        hit = false;
        demon.getNavigation().stop();
        demon.setDash(WINDUP);
        demon.level().playSound(null, demon.getX(), demon.getY() + 1, demon.getZ(),
                SoundEvents.PHANTOM_FLAP, SoundSource.HOSTILE, 0.9F, 0.6F);
    }

    @Override
    public void tick() {
        age++;
        ServerLevel level = (ServerLevel) demon.level();
        Vec3 targetPos = target.getBoundingBox().getCenter();

        if (age <= WINDUP_TICKS) {
            demon.getLookControl().setLookAt(target, 90F, 90F);
            // Back off a touch while winding up — you get a beat to juke.
            Vec3 away = demon.position().subtract(targetPos).multiply(1, 0, 1);
            // Guards normalize against a zero vector when standing on the target.
            Vec3 back = away.lengthSqr() < 1.0E-4 ? Vec3.ZERO : away.normalize();
            demon.setDeltaMovement(back.scale(0.06).add(0, 0.05, 0)); // a hop, to telegraph
            if (age == WINDUP_TICKS) {
                // Dash direction taken at the end of the wind-up.
                dir = targetPos.subtract(demon.position().add(0, demon.getBbHeight() * 0.5, 0)).normalize();
                demon.setDash(DASHING);
                level.playSound(null, demon.getX(), demon.getY() + 1, demon.getZ(),
                        OmegaSounds.FIST_WHOOSH.get(), SoundSource.HOSTILE, 0.7F, 1.6F);
            }
            return;
        }

        if (age <= WINDUP_TICKS + DASH_TICKS) {
            // Steer gently toward the target during the dash.
            Vec3 toTarget = targetPos.subtract(demon.position().add(0, demon.getBbHeight() * 0.5, 0)).normalize();
            // Closes 12% of the aim gap per tick, so sidestepping can still make it miss.
            dir = dir.lerp(toTarget, 0.12).normalize();
            demon.setDeltaMovement(dir.scale(SPEED));
            // atan2(-x, z) in degrees is Minecraft yaw, where 0 faces +Z.
            demon.setYRot((float) (Math.atan2(-dir.x, dir.z) * 180.0 / Math.PI));
            demon.yBodyRot = demon.getYRot();

            // Checked on every dash tick; hit keeps it to one strike.
            AABB sweep = demon.getBoundingBox().inflate(0.6);
            if (!hit && sweep.intersects(target.getBoundingBox())) {
                hit = true;
                float damage = (float) (demon.getAttributeValue(Attributes.ATTACK_DAMAGE) * DAMAGE_MULT);
                // Knockback along -dir pushes the target in the dash direction, applied only if
                // the hurt landed.
                if (target.hurt(level.damageSources().mobAttack(demon), damage)) {
                    target.knockback(1.2, -dir.x, -dir.z);
                    target.push(0, 0.35, 0);
                }
                demon.swing(InteractionHand.MAIN_HAND);
                level.sendParticles(OmegaParticles.SPARK.get(), targetPos.x, targetPos.y, targetPos.z,
                        24, 0.3, 0.3, 0.3, 0.35);
                level.playSound(null, targetPos.x, targetPos.y, targetPos.z,
                        OmegaSounds.FIST_IMPACT.get(), SoundSource.HOSTILE, 0.55F, 1.5F);
                demon.setDash(RECOVER);
                // Jumps to the last dash tick; the next tick starts the full 8-tick recovery.
                age = WINDUP_TICKS + DASH_TICKS; // end the dash on impact
            }
            return;
        }

        // RECOVERY: the exposed end-lag — raised guard, no dash, the punish window.
        if (age == WINDUP_TICKS + DASH_TICKS + 1 && !hit) demon.setDash(RECOVER);
        // Damps drift by 30% per tick with a small upward nudge.
        demon.setDeltaMovement(demon.getDeltaMovement().scale(0.7).add(0, 0.06, 0));
    }

    @Override
    public void stop() {
        demon.setDash(NONE);
        // Next dash no sooner than 70 to 99 ticks after the goal ends.
        readyAt = demon.level().getGameTime() + COOLDOWN + demon.getRandom().nextInt(30);
        target = null;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        // Without this goals tick every other tick and all phase timings would double.
        return true;
    }
}
