package dev.taltenex.reawakening.kraken.client;

import dev.taltenex.reawakening.kraken.ArmLayout;
import dev.taltenex.reawakening.kraken.GrabAbility;
import dev.taltenex.reawakening.kraken.HammerAbility;
import dev.taltenex.reawakening.kraken.KrakenPunch;
import dev.taltenex.reawakening.kraken.KrakenTier;
import dev.taltenex.reawakening.kraken.RigFlags;
import dev.taltenex.reawakening.kraken.WhirlwindAbility;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * Where each arm's hand wants to be this frame, plus shape hints for the renderer.
 */
final class ArmTargets {
    private ArmTargets() {
    }

    /** Shape/behaviour for the frame, written by {@link #target} for the renderer. */
    static final class Hint {
        /** Snap to the computed direction instead of the eased turn. */
        boolean snap;
        /** Wave 0..1: how much of the compute-time sway to apply. */
        double wave = 1.0;
        /** Crook 0..1: how much of the compute-time bend/splay to apply. */
        double claw = 0.6;
        /** Outward elbow direction for this arm (stilts), else null. */
        Vec3 out;
        /** Spot the upper segment is driven toward, elbow first (stilts), else null. */
        Vec3 approach;

        void set(final boolean snap, final double wave, final double claw) {
            this.snap = snap;
            this.wave = wave;
            this.claw = claw;
            this.out = null;
            this.approach = null;
        }
    }

    // Ray directions from each shoulder, in the body's local frame, used to find a grip.
    private static final double GRIP_REACH = 2.6;
    private static final Vec3[] GRIP_DIRS = {
            new Vec3(0.7, 0.9, 0.35), new Vec3(-0.7, 0.9, 0.35),
            new Vec3(0.85, -0.55, 0.25), new Vec3(-0.85, -0.55, 0.25)
    };

    /** While moving, a planted foot this far from its stride point steps again. */
    private static final double STEP_AT = 1.5;
    /** While standing, a planted foot this far from its stride point steps again. */
    private static final double SETTLE_AT = 0.3;
    private static final double STEP_LIFT = 0.7;
    private static final double LEG_SPREAD = 0.7;
    /** Outward elbow directions for the two lower legs. */
    private static final Vec3[] LEG_OUT = {
            new Vec3(0.85, -0.25, -0.2).normalize(),
            new Vec3(-0.85, -0.25, -0.2).normalize(),
    };

    /** @param base body position, @param yaw body facing, @param arm arm index */
    static Vec3 target(final LivingEntity entity, final KrakenClientState.Rig rig, final KrakenTier tier, final int arm,
                       final Vec3 base, final float yaw, final float partialTick, final double time, final Hint hint) {
        final Level level = entity.level();
        final Vec3 rest = ArmLayout.toWorld(ArmLayout.rest(arm, time), base, yaw);
        int flags = rig.flags;

        // WHIRL: every arm circles the body, overriding everything else.
        hint.set(false, 1.0, 0.55 + 0.4 * Math.sin(time * 0.09 + arm * 1.3));
        // The default hint set just above also clears out and approach, so a stilt frame's elbow
        // hints never carry into any other branch.
        if (RigFlags.has(flags, RigFlags.WHIRL)) {
            final double age = time - rig.started;
            // Arms are spaced a quarter turn apart and circle at tier reach times RADIUS.
            final double angle = age * 0.55 + arm * Math.PI / 2;
            final double lift = ArmLayout.upper(arm) ? 1.35 : 0.85;
            hint.set(true, 0.3, 1.0);
            final double radius = tier.reach * WhirlwindAbility.RADIUS;
            return base.add(Math.cos(angle) * radius, lift + 0.10 * Math.sin(age * 0.4 + arm), Math.sin(angle) * radius);
        }

        // VAULT: upper arms brace on the ledge.
        if (RigFlags.has(flags, RigFlags.VAULT) && ArmLayout.upper(arm)) {
            final Vec3 right = ArmLayout.dirToWorld(new Vec3(1, 0, 0), yaw);
            hint.set(false, 0.1, 0.0);
            // The braced hands sit 0.45 to either side of the ledge point.
            return rig.ledge.add(right.scale(ArmLayout.side(arm) * 0.45));
        }

        // REACHING or HOLDING: arm 0 holds the held entity; with HOLDING the hand is clenched and still.
        final boolean fist = RigFlags.has(flags, RigFlags.REACHING) || RigFlags.has(flags, RigFlags.HOLDING);
        if (arm == 0 && fist) {
            // A negative id means nothing is held; if the entity is not loaded here, the arm falls
            // through to the later rules.
            final Entity held = rig.held >= 0 ? level.getEntity(rig.held) : null;
            if (held != null) {
                final boolean grip = RigFlags.has(flags, RigFlags.HOLDING);
                hint.set(false, grip ? 0.1 : 0.35, grip ? 0.0 : 1.0);
                return held.getPosition(partialTick).add(0, held.getBbHeight() * 0.5, 0);
            }
        }

        // FLURRY: the other arms stab the held entity.
        if (RigFlags.has(flags, RigFlags.FLURRY) && arm != 0) {
            final Vec3 stab = stab(level, rig, arm, base, yaw, partialTick, time, hint);
            if (stab != null) {
                return stab;
            }
        }

        if (arm == rig.punchArm) {
            final Vec3 punch = punch(entity, level, rig, arm, base, yaw, partialTick, time, rest, hint);
            if (punch != null) {
                return punch;
            }
        }

        // HAMMER: jab, one hand at a time.
        if (RigFlags.has(flags, RigFlags.HAMMER)) {
            final Vec3 jab = jab(entity, rig, tier, arm, partialTick, time, rest);
            if (jab != null) {
                hint.set(true, 0.05, 0.0);
                return jab;
            }
        }

        if (RigFlags.has(flags, RigFlags.STILTS)) {
            // Walking: upper arms swing with the gait, lower arms walk as stilts.
            return ArmLayout.upper(arm) ? stiltSwing(entity, arm, base, yaw, partialTick, time, hint)
                    : stilt(entity, level, rig, arm, base, yaw, time, rest, hint);
        }

        // Leaving stilts cancels any step in progress, so when stilts resume every leg starts
        // planted instead of mid-stride.
        rig.stepAt[arm] = -1;

        if (RigFlags.has(flags, RigFlags.CRAWL)) {
            final Vec3 grip = grip(level, rig, arm, base, yaw);
            if (grip != null) {
                hint.set(false, 0.25, 0.0);
                return grip;
            }
        }

        // Dropping the anchor makes the next crawl or stilt frame look for a fresh grip or
        // foothold instead of reusing an old spot.
        rig.anchors[arm] = null;
        return rest;
    }

    /**
     * Wind up beside the held entity, raise, strike through it, hold, then
     * re-chamber. Timing is keyed off {@code stabAt}.
     *
     * @return the hand position while the hand is in use, or {@code null} when it is not
     */
    private static Vec3 stab(final Level level, final KrakenClientState.Rig rig, final int arm,
                             final Vec3 base, final float yaw, final float partialTick, final double time, final Hint hint) {
        final Entity victim = rig.held >= 0 ? level.getEntity(rig.held) : null;
        if (victim == null) {
            return null;
        }
        final Vec3 spot = victim.getPosition(partialTick).add(0, victim.getBbHeight() * 0.5, 0);
        // A minimum girth of 0.6 keeps wind-up and thrust clear of very thin victims; at width
        // 0.6, wind sits about 1.05 from the centre, thrust 1.5 out and 0.9 up.
        final double girth = Math.max(0.6, victim.getBbWidth());
        final Vec3 right = ArmLayout.dirToWorld(new Vec3(1, 0, 0), yaw);
        final Vec3 forward = ArmLayout.dirToWorld(new Vec3(0, 0, -1), yaw);
        // Each hand strikes from its own lane: arm 1 from above, the others from
        // their side and slightly below, all biased forward.
        final Vec3 dir = (arm == 1 ? right.scale(-0.7).add(0, 0.75, 0) : right.scale(ArmLayout.side(arm) * 0.95).add(0, -0.25, 0))
                .add(forward.scale(0.35)).normalize();
        final Vec3 wind = spot.add(dir.scale(girth * 0.5 + 0.75 + 0.08 * Math.sin(time * 0.35 + arm * 2.0)));
        final Vec3 thrust = spot.add(dir.scale(girth * 0.5 + 1.2)).add(0, 0.9, 0);
        final Vec3 pull = spot.subtract(dir.scale(girth * 0.25));

        final double age = time - rig.stabAt[arm];
        hint.snap = true;
        // This covers the time before a first stab or after one ends, so idle stabbing arms hover
        // ready.
        if (age < 0.0 || age >= GrabAbility.STAB_TICKS) {
            // Outside the stab cycle: hold at the wind-up spot.
            hint.wave = 0.5;
            hint.claw = 0.7;
            return wind;
        }
        if (age < 3.0) {
            // Raise toward the thrust point.
            final double t = ease(age / 3.0);
            hint.wave = 0.2;
            hint.claw = 0.7 + 0.3 * t;
            return wind.lerp(thrust, t);
        }
        if (age < GrabAbility.STAB_HIT) {
            hint.wave = 0.0;
            hint.claw = 0.1;
            // The factor age - 3.0 runs 0..1 over a single tick, so the strike is a one-tick
            // linear snap from thrust to pull, which lies past the victim's centre.
            return thrust.lerp(pull, age - 3.0);
        }
        if (age < 5.0) {
            hint.wave = 0.0;
            hint.claw = 0.0;
            return pull;
        }
        // Re-chamber for the next strike.
        final double t = ease((age - GrabAbility.STAB_HIT - 1.0) / 4.0);
        hint.wave = 0.5 * t;
        hint.claw = 0.7 * t;
        return pull.lerp(wind, t);
    }

    /**
     * Punch at {@code rig.punchTarget}'s chest, or along the view direction when
     * that entity is not known here.
     *
     * @return the hand position while the hand is in use, or {@code null} when it is not
     */
    private static Vec3 punch(final LivingEntity entity, final Level level, final KrakenClientState.Rig rig, final int arm,
                              final Vec3 base, final float yaw, final float partialTick, final double time, final Vec3 rest, final Hint hint) {
        final double age = time - rig.punchAt;
        if (age < 0.0 || age >= KrakenPunch.PUNCH_TICKS) {
            // Returning null lets target fall through to the hammer, stilt and crawl rules.
            return null;
        }
        // Coil, strike, hold, then return to rest.
        final Entity victim = rig.punchTarget >= 0 ? level.getEntity(rig.punchTarget) : null;
        final Vec3 eye = entity.getEyePosition(partialTick);
        final Vec3 target;
        if (victim != null) {
            final Vec3 chest = victim.getPosition(partialTick).add(0, victim.getBbHeight() * 0.55, 0);
            // Keep the fist this far off the chest, on the puncher's side.
            target = chest.add(eye.subtract(chest).normalize().scale(victim.getBbWidth() * 0.4));
        } else {
            // No target: punch along the view direction.
            target = eye.add(entity.getViewVector(partialTick).scale(Math.max(3.2,
                    (entity instanceof Player player ? player.entityInteractionRange() : 3.0) - 0.3)));
        }
        final Vec3 coil = ArmLayout.toWorld(new Vec3(ArmLayout.side(arm) * 0.6, ArmLayout.upper(arm) ? 2.0 : 1.2, -0.55), base, yaw);
        hint.snap = true;
        hint.wave = 0.05;
        // The coil takes every tick up to one before PUNCH_HIT, the strike one linear tick, and
        // the hold one tick more.
        if (age < KrakenPunch.PUNCH_HIT - 1.0) {
            hint.claw = 0.0;
            return rest.lerp(coil, ease(age / (KrakenPunch.PUNCH_HIT - 1.0)));
        }
        if (age < KrakenPunch.PUNCH_HIT) {
            hint.claw = 0.0;
            return coil.lerp(target, age - (KrakenPunch.PUNCH_HIT - 1.0));
        }
        if (age < KrakenPunch.PUNCH_HIT + 1.0) {
            hint.claw = 0.0;
            return target;
        }
        // This division needs PUNCH_TICKS greater than PUNCH_HIT + 1; at or below that, the return
        // leg has no length and the lerp factor is no longer a usable 0..1 value.
        final double t = ease((age - KrakenPunch.PUNCH_HIT - 1.0) / (KrakenPunch.PUNCH_TICKS - KrakenPunch.PUNCH_HIT - 1.0));
        hint.wave = 0.6 * t;
        hint.claw = 0.6 * t;
        return target.lerp(rest, t);
    }

    private static Vec3 jab(final LivingEntity entity, final KrakenClientState.Rig rig, final KrakenTier tier, final int arm,
                            final float partialTick, final double time, final Vec3 rest) {
        final double age = time - rig.started - HammerAbility.WINDUP;
        if (age < 0.0) {
            return null;
        }
        // Strikes rotate through the four hands, one at a time.
        final int strike = (int) Math.floor(age / HammerAbility.INTERVAL);
        // Strike n belongs to arm n % 4, so arms 0..3 take turns; strike 5 is arm 1's second jab.
        if (strike >= tier.strikes || strike % 4 != arm) {
            return null;
        }
        // The sine goes 0 to 1 to 0 within one interval, so each jab returns to rest before the
        // next hand starts.
        final double t = Math.sin(Math.PI * Math.min(1.0, (age - strike * HammerAbility.INTERVAL) / HammerAbility.INTERVAL));
        final Vec3 eye = entity.getEyePosition(partialTick);
        final Vec3 view = entity.getViewVector(partialTick);
        final Vec3 side = new Vec3(-view.z, 0, view.x).normalize();
        final Vec3 jab = eye.add(view.scale(tier.reach * 0.75))
                .add(side.scale(ArmLayout.side(arm) * -0.35))
                .add(0, ArmLayout.upper(arm) ? 0.15 : -0.35, 0);
        return rest.lerp(jab, t);
    }

    private static Vec3 grip(final Level level, final KrakenClientState.Rig rig, final int arm, final Vec3 base, final float yaw) {
        final Vec3 shoulder = ArmLayout.toWorld(ArmLayout.root(arm), base, yaw);
        final Vec3 anchor = rig.anchors[arm];
        // The 2.9 keep limit is a little longer than the 2.6 ray, so a grip found at the ray's far
        // end is not dropped as soon as the body shifts.
        if (anchor != null && anchor.distanceTo(shoulder) <= 2.9) {
            return anchor; // keep the existing grip while it is in reach
        }
        final Vec3 dir = ArmLayout.dirToWorld(GRIP_DIRS[arm].normalize(), yaw);
        final BlockHitResult hit = level.clip(new ClipContext(shoulder, shoulder.add(dir.scale(GRIP_REACH)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContext.empty()));
        // A miss stores null, so the next frame casts the ray again.
        rig.anchors[arm] = hit.getType() == HitResult.Type.BLOCK ? hit.getLocation() : null;
        return rig.anchors[arm];
    }

    /**
     * Plant the foot on the ground under the stride point and hold it there while
     * the body moves; re-plant when the foot strays too far or the ground drops away.
     */
    private static Vec3 stilt(final LivingEntity entity, final Level level, final KrakenClientState.Rig rig, final int arm,
                              final Vec3 base, final float yaw, final double time, final Vec3 rest, final Hint hint) {
        final Vec3 vel = rig.legVelocity;
        final double speed = vel.length();
        // The step takes 16 ticks at rest, 12 at speed 0.2 and never fewer than 9 (from speed 0.35
        // up).
        final double stride = Math.max(9, 16 - speed * 20); // faster movement, quicker steps
        final double side = ArmLayout.side(arm);
        // The stride point leads the body along its velocity, so feet land ahead in the direction
        // of travel.
        final Vec3 swing = ArmLayout.toWorld(new Vec3(side * 0.7, 0, 0.1), base, yaw).add(vel.scale(stride * 0.6));

        hint.snap = true;
        // Only arms 2 and 3 are lower legs: arm 2 takes the first elbow direction, arm 3 the
        // second.
        hint.out = LEG_OUT[arm == 2 ? 0 : 1];
        // A slow sway while planted.
        final double sway = 0.12 * Math.sin(time * 0.09 + arm * 1.9);
        hint.approach = new Vec3(side * (0.75 + sway), 0.95, 0.10 * Math.sin(time * 0.07 + arm));

        if (rig.stepAt[arm] >= 0) {
            final double t = (time - rig.stepAt[arm]) / rig.stepTicks[arm];
            if (t < 1.0) {
                final double lift = rig.stepLift[arm];
                final double arc = Math.sin(Math.PI * t);
                // The leg tucks while it swings forward, knee up and leading.
                hint.wave = 0.5 + 0.3 * arc;
                hint.claw = 0.85 - 0.75 * arc;
                hint.approach = new Vec3(side * (0.4 + 0.3 * (1.0 - arc)), 0.6 + 0.6 * arc, -0.45 * arc);
                // Half linear, half smoothstep: the foot leaves at once but still settles gently;
                // the sine adds lift only mid-step.
                return rig.stepFrom[arm].lerp(rig.stepTo[arm], 0.5 * t + 0.5 * ease(t)).add(0, lift * arc, 0);
            }
            // A finished step plants on its target and falls through to the planted checks in the
            // same frame.
            rig.anchors[arm] = rig.stepTo[arm];
            rig.stepAt[arm] = -1;
        }

        Vec3 anchor = rig.anchors[arm];
        if (anchor == null) {
            anchor = ground(level, swing, base);
            rig.anchors[arm] = anchor;
            if (anchor == null) {
                hint.snap = false;
                hint.approach = null;
                return rest; // no ground: fall back to rest
            }
        }

        hint.wave = 0.45;
        hint.claw = 0.95; // planted feet stay splayed

        // A planted leg steps once it drifts too far from its stride point, unless
        // its partner is in the first half of a step; it is forced to step when
        // stranded or when the ground is above the body or far below it.
        final int partner = arm == 2 ? 3 : 2;
        final boolean partnerBusy = rig.stepAt[partner] >= 0 && time - rig.stepAt[partner] < rig.stepTicks[partner] * 0.5;
        final double drift = Math.hypot(anchor.x - swing.x, anchor.z - swing.z);
        // A ground ray reaches at most 4.7 below the body, so the 5.0 limit is only exceeded when
        // the body rises after the foot is planted.
        final boolean forced = drift > 3.2 || anchor.y > base.y || base.y - anchor.y > 5.0;
        // The partner check makes the two lower legs alternate; a forced step ignores it.
        if (forced || (!partnerBusy && drift > (speed > 0.02 ? STEP_AT : SETTLE_AT))) {
            final Vec3 plant = ground(level, swing, base);
            if (plant != null) {
                rig.stepFrom[arm] = anchor;
                rig.stepTo[arm] = plant;
                rig.stepAt[arm] = time;
                rig.stepTicks[arm] = stride;
                // Speed 0.1 lifts to 0.9; from speed 0.2 up the lift stays at 1.1.
                rig.stepLift[arm] = STEP_LIFT + Math.min(0.4, speed * 2.0); // lift higher when faster
            } else if (forced) {
                rig.anchors[arm] = null;
                hint.snap = false;
                hint.approach = null;
                return rest;
            }
        }
        return anchor;
    }

    /**
     * A swing, not an anchor: the upper arms ride the body's own walk cycle, so
     * they swing as fast as the entity walks and idle when it stands still.
     */
    private static Vec3 stiltSwing(final LivingEntity entity, final int arm, final Vec3 base, final float yaw,
                                   final float partialTick, final double time, final Hint hint) {
        // Arm 1 is half a cycle behind arm 0, so the upper arms swing in opposition.
        final double phase = entity.walkAnimation.position(partialTick) * 0.3331 + (arm == 1 ? Math.PI : 0);
        // The swing amplitude is capped at 1 and falls to 0 when the walk animation stops.
        final double speed = Math.min(1.0, entity.walkAnimation.speed(partialTick) * 1.6);
        final double stroke = Math.cos(phase) * speed;
        // The hand rises toward both ends of the stroke.
        final Vec3 hip = ArmLayout.rest(arm, time).add(0, -0.35 + 0.2 * Math.abs(stroke), 0.15 + 0.85 * stroke);
        hint.wave = 1.0;
        return ArmLayout.toWorld(hip, base, yaw);
    }

    private static Vec3 ground(final Level level, final Vec3 foot, final Vec3 body) {
        final Vec3 from = new Vec3(foot.x, body.y + 0.3, foot.z);
        // The ray ignores fluids, so feet reach through water to the bed below.
        final BlockHitResult hit = level.clip(new ClipContext(from, from.add(0, -5, 0),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContext.empty()));
        return hit.getType() == HitResult.Type.BLOCK ? hit.getLocation() : null;
    }

    /** Smoothstep, so every ease in this file shares one curve. */
    static double ease(final double t) {
        // Clamping lets callers pass ages outside 0..1 without overshooting the curve.
        final double clamped = Math.max(0.0, Math.min(1.0, t));
        return clamped * clamped * (3 - 2 * clamped);
    }
}
