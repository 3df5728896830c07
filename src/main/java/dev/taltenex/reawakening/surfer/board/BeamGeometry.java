package dev.taltenex.reawakening.surfer.board;

import java.util.function.Predicate;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Where a board-ray starts and where it ends: the palm it leaves from, the point it aims at, and what
 * it meets on the way.
 *
 * <p>The beam is launched from the <b>right palm</b> ({@link #rightPalm}). It aims where the player
 * looks; {@link #aim} clamps that line by the nearest block, then moves it to the centre of the first
 * mob the line meets.
 */
public final class BeamGeometry {

  /** Maximum ray length. */
  public static final double RANGE = 32.0;

  private BeamGeometry() {}

  /**
   * Where a traced ray ends and what it met.
   *
   * @param struck the trace met a block or mob, as opposed to simply running out.
   */
  public record Trace(Vec3 end, LivingEntity hit, boolean struck) {}

  /** The source's right palm, the muzzle the board-rays leave from. */
  public static Vec3 rightPalm(LivingEntity source, float t, boolean firstPerson) {
    return palm(source, t, 1, firstPerson);
  }

  /**
   * A palm of the source; {@code hand} picks the side (1 for the right). In first person the palm sits
   * low and ahead of the eyes; otherwise it is placed off the body by its yaw.
   */
  public static Vec3 palm(LivingEntity source, float t, int hand, boolean firstPerson) {
    float s = source.getScale();
    Vec3 look = source.getViewVector(t);
    if (firstPerson) {
      // Looking straight up or down makes the cross product with world up vanish, so fall back to
      // the x axis rather than normalize a near-zero vector.
      Vec3 right = look.cross(new Vec3(0, 1, 0));
      if (right.lengthSqr() < 1.0e-6) right = new Vec3(1, 0, 0);
      else right = right.normalize();
      Vec3 up = right.cross(look).normalize();
      // At scale 1 the first-person palm sits 0.6 ahead of the eye, 0.28 below it and 0.3 to the
      // side per unit of hand.
      return source.getEyePosition(t).add(look.scale(0.6 * s)).add(up.scale(-0.28 * s))
          .add(right.scale(hand * 0.3 * s));
    }
    float yaw = (float) Math.toRadians(Mth.lerp(t, source.yBodyRotO, source.yBodyRot));
    // At yaw 0, across is (-1, 0, 0) and ahead is (0, 0, 1), so hand 1 shifts the palm along -x.
    Vec3 across = new Vec3(-Math.cos(yaw), 0, -Math.sin(yaw));
    Vec3 ahead = new Vec3(across.z, 0, -across.x);
    // At scale 1 the palm is 1.38 above the feet, 0.36 across and 0.72 ahead; every offset grows
    // with the entity's scale.
    return source.getPosition(t).add(0, 1.38 * s, 0).add(across.scale(hand * 0.36 * s)).add(ahead.scale(0.72 * s));
  }

  /**
   * Where a beam is heading: the source's view clamped by the nearest block, or the centre of the first
   * mob along that line.
   */
  public static Vec3 aim(Level level, LivingEntity source, float t) {
    Vec3 eye = source.getEyePosition(t);
    Vec3 far = eye.add(source.getViewVector(t).scale(RANGE));
    HitResult block = level.clip(new ClipContext(eye, far, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, source));
    Vec3 end = block.getType() == HitResult.Type.MISS ? far : block.getLocation();
    // Every living mob qualifies here, so any mob on the line pulls the aim to its box centre.
    LivingEntity mob = firstAlong(level, source, eye, end, e -> true);
    return mob != null ? mob.getBoundingBox().getCenter() : end;
  }

  /**
   * Casts a ray from {@code start} toward {@code towards}: the nearest block shortens the ray, then the
   * nearest mob the {@code accept} predicate admits along it becomes the hit, ending the ray where it
   * enters that mob's grown box. Without a mob the end is the block, or the extended target point.
   */
  public static Trace trace(Level level, LivingEntity source, Vec3 start, Vec3 towards, Predicate<LivingEntity> accept) {
    Vec3 delta = towards.subtract(start);
    // Start and target coincide, so there is no direction to normalize; the trace ends at the
    // target with no hit.
    if (delta.lengthSqr() < 1.0e-6) return new Trace(towards, null, false);
    // Test a little past the target point, so a target lying on or inside a body's box is still met.
    Vec3 far = towards.add(delta.normalize().scale(0.6));
    HitResult block = level.clip(new ClipContext(start, far, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, source));
    Vec3 end = block.getType() == HitResult.Type.MISS ? far : block.getLocation();
    LivingEntity mob = firstAlong(level, source, start, end, accept);
    // With no mob, struck is still true when a block cut the ray short.
    if (mob == null) return new Trace(end, null, block.getType() != HitResult.Type.MISS);
    // The impact sits where the ray enters the body.
    Vec3 impact = mob.getBoundingBox().inflate(0.3).clip(start, end).orElse(mob.getBoundingBox().getCenter());
    return new Trace(impact, mob, true);
  }

  /** The nearest mob the predicate admits along the segment, testing each box grown by 0.3. */
  static LivingEntity firstAlong(Level level, Entity self, Vec3 start, Vec3 end, Predicate<LivingEntity> accept) {
    // The query box is grown by 1.0, so mobs whose boxes reach into the segment are still listed
    // even when their positions lie outside the box.
    AABB bounds = new AABB(start, end).inflate(1.0);
    LivingEntity best = null;
    // Starting at the maximum lets the first clipped mob win; on an equal distance the
    // earlier-listed mob stays.
    double distance = Double.MAX_VALUE;
    for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, bounds,
        e -> e != self && e.isAlive() && !e.isSpectator() && e.isPickable() && accept.test(e))) {
      var hit = e.getBoundingBox().inflate(0.3).clip(start, end);
      if (hit.isEmpty()) continue;
      // Squared distances keep the same order as real ones, so no square root is needed.
      double d = hit.get().distanceToSqr(start);
      if (d < distance) {
        distance = d;
        best = e;
      }
    }
    return best;
  }
}
