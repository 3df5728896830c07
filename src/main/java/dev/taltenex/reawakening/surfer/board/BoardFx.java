package dev.taltenex.reawakening.surfer.board;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** The shared particle palette of the cosmic board: silver, blue and violet dust. */
public final class BoardFx {

  /** Silver dust. */
  public static final DustParticleOptions SILVER = new DustParticleOptions(
      new Vector3f(0.92f, 0.95f, 1.0f), 1.0f);
  /** Blue dust. */
  public static final DustParticleOptions BLUE = new DustParticleOptions(
      new Vector3f(0.45f, 0.55f, 1.0f), 1.3f);
  /** Violet dust. */
  public static final DustParticleOptions VIOLET = new DustParticleOptions(
      new Vector3f(0.65f, 0.35f, 1.0f), 1.3f);

  private BoardFx() {}

  /** A scatter of silver, blue and violet sparks at a point. */
  public static void sparks(ServerLevel level, Vec3 at, int count, double spread) {
    level.sendParticles(SILVER, at.x, at.y, at.z, count, spread, spread, spread, 0.02);
    // Math.max keeps at least one blue and one violet spark: count 4 gives 4 silver, 2 blue and 1
    // violet.
    level.sendParticles(BLUE, at.x, at.y, at.z, Math.max(1, count / 2), spread, spread, spread, 0.02);
    level.sendParticles(VIOLET, at.x, at.y, at.z, Math.max(1, count / 3), spread, spread, spread, 0.02);
  }

  /** An impact: sparks, end-rod particles and a flash. */
  public static void burst(ServerLevel level, Vec3 at, double scale) {
    // Counts truncate to int: scale 0.5 gives 7 silver, 3 blue, 2 violet sparks and 5 end rods.
    sparks(level, at, (int) (14 * scale), 0.5 * scale);
    level.sendParticles(ParticleTypes.END_ROD, at.x, at.y, at.z, (int) (10 * scale), 0.2, 0.2, 0.2, 0.18 * scale);
    level.sendParticles(ParticleTypes.FLASH, at.x, at.y, at.z, 1, 0, 0, 0, 0);
  }

  /** A flat ring of {@code points} dust particles around a position, slightly raised. */
  public static void ring(ServerLevel level, Vec3 at, double radius, int points, DustParticleOptions dust) {
    for (int index = 0; index < points; index++) {
      // Points are evenly spaced by angle; with zero points the loop never runs, so nothing is
      // divided.
      double angle = (Math.PI * 2 * index) / points;
      level.sendParticles(dust, at.x + Math.cos(angle) * radius, at.y + 0.15, at.z + Math.sin(angle) * radius,
          1, 0, 0, 0, 0);
    }
  }
}
