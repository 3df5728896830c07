package dev.taltenex.reawakening.surfer.board;

import com.awakenedmod.awakened.core.Dmg;
import com.awakenedmod.awakened.core.progression.AbilityScaling;
import com.awakenedmod.awakened.core.progression.MasteryReason;
import com.awakenedmod.awakened.core.progression.MasteryScaling;
import com.awakenedmod.awakened.core.progression.MasterySystem;

import dev.taltenex.reawakening.combat.Foes;
import dev.taltenex.reawakening.combat.Stamina;
import dev.taltenex.reawakening.fx.krackle.Krackle;
import dev.taltenex.reawakening.surfer.effect.Radiation;
import dev.taltenex.reawakening.surfer.skill.SurferSkill;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * COSMIC BEAMS 宇宙光線 — the hold-beam. The beam fires from the right palm toward where the player
 * looks, damaging and irradiating what it hits while draining stamina.
 */
public final class CosmicBeamsSkill extends SurferSkill {

  /** Damage per hit; a hit lands every {@link #HIT_EVERY} ticks. */
  private static final float DAMAGE = 1.5f;
  private static final int HIT_EVERY = 4;
  private static final float DRAIN = 1.5f;
  private static final int MAX_TICKS = 100;
  private static final int RADIATION_SECONDS = 4;
  private static final int KRACKLE_EVERY = 10;
  private static final int VIOLET = 0x8A5CFF;
  private static final int CYAN = 0x5FD8FF;
  /**
   * Ticks since the beam opened, keyed by player; a present key is what makes the beam active.
   */
  private final Map<UUID, Integer> firing = new ConcurrentHashMap<>();

  public CosmicBeamsSkill() {
    super("cosmic_beams", 3 * 2.0f, 60);
  }

  @Override
  public AbilityScaling scaling() {
    return AbilityScaling.of()
        .damage(DAMAGE).range(BeamGeometry.RANGE).durationTicks(MAX_TICKS)
        .boostsDamage().build()
        ;
  }

  @Override
  public boolean isActive(ServerPlayer player) {
    return firing.containsKey(player.getUUID());
  }

  @Override
  public boolean occupiesHands(ServerPlayer player) {
    return isActive(player);
  }

  @Override
  public boolean start(ServerPlayer player) {
    if (isActive(player)) {
      // The same input that opened the beam closes it.
      stop(player);
      return true;
    }
    // The counter starts at 0, so the first tick sees 1 and the cap allows 100 beam ticks.
    firing.put(player.getUUID(), 0);
    ServerLevel level = player.serverLevel();
    level.playSound(null, player.getX(), player.getEyeY(), player.getZ(),
        SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 0.5f, 1.6f);
    level.playSound(null, player.getX(), player.getEyeY(), player.getZ(),
        SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1.0f, 0.8f);
    sync(player, true);
    return true;
  }

  @Override
  public void tick(ServerPlayer player) {
    Integer ticks = firing.get(player.getUUID());
    if (ticks == null) return;
    int t = ticks + 1;
    firing.put(player.getUUID(), t);
    // Stamina is drained every 10 ticks; running out, dying or the time cap ends the beam.
    if (t > MAX_TICKS || !player.isAlive() || (t % KRACKLE_EVERY == 0 && !Stamina.spend(player, DRAIN))) {
      stop(player);
      return;
    }
    ServerLevel level = player.serverLevel();
    if (t % 30 == 0) {
      level.playSound(null, player.getX(), player.getEyeY(), player.getZ(),
          SoundEvents.BEACON_AMBIENT, SoundSource.PLAYERS, 0.4f, 1.8f);
    }
    if (t % 40 == 0) {
      // Players who start tracking mid-beam learn of it within 40 ticks.
      sync(player, true); // periodic resend of the firing state
    }
    // The beam leaves the right palm and heads for where the player is aiming.
    Vec3 aim = BeamGeometry.aim(level, player, 1f);
    // The server has no camera, so the body-placed palm is used; the aim still comes from the
    // eyes.
    BeamGeometry.Trace trace = BeamGeometry.trace(level, player, BeamGeometry.rightPalm(player, 1f, false),
        aim, e -> true);
    Vec3 end = trace.end();
    // Particles and crackle run before the hit gate so they keep showing between hits.
    if (t % 2 == 0) {
      level.sendParticles(BoardFx.BLUE, end.x, end.y, end.z, 2, 0.12, 0.12, 0.12, 0.01);
    }
    if (trace.struck() && t % KRACKLE_EVERY == 0) {
      Krackle.burst(level, end, 6, 0.3, t % 20 == 0 ? VIOLET : CYAN);
    }
    // Hits land only on ticks 4, 8, 12 and so on, at most 25 in a full 100-tick beam.
    if (t % HIT_EVERY != 0) return;
    if (trace.hit() != null && Foes.allowed(player, trace.hit())) {
      float damage = MasteryScaling.scaledDamage(DAMAGE, player, "CosmicBeamsSkill");
      Dmg.hurtRapid(trace.hit(), level, Dmg.by(player, DamageTypes.PLAYER_ATTACK), damage);
      MasterySystem.award(player, MasteryReason.HIT, trace.hit());
      // every fifth hit also doses radiation
      if (t % 20 < HIT_EVERY) Radiation.dose(trace.hit(), player, RADIATION_SECONDS);
      BoardFx.sparks(level, trace.end(), 4, 0.15);
    }
  }

  @Override
  public void release(ServerPlayer player) {
    stop(player);
  }

  @Override
  public void stop(ServerPlayer player) {
    // remove returns null for a player who is not firing, so repeated stops from release and the
    // toggle play no sound and send no packet.
    if (firing.remove(player.getUUID()) != null) {
      player.serverLevel().playSound(null, player.getX(), player.getEyeY(), player.getZ(),
          SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 0.4f, 1.8f);
      sync(player, false);
    }
  }

  /** Sends the beam state to the player and everyone tracking them. */
  private static void sync(ServerPlayer player, boolean active) {
    // The payload carries the entity id, the id clients key BeamView by.
    PacketDistributor.sendToPlayersTrackingEntityAndSelf(
        player, new BeamPayload(player.getId(), active));
  }
}
