package dev.taltenex.reawakening.surfer.board;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Suppresses fall damage for a while. {@link #give} covers a number of ticks; {@link #untilLanded}
 * lasts until the player touches ground or water, then a few ticks more, capped at
 * {@link #LANDING_CAP} ticks.
 */
@EventBusSubscriber(modid = "reawakening")
public final class FallGrace {

  /** Ticks grace lasts after landing. */
  private static final int AFTER_LANDING = 5;

  /** Upper bound for a grace that waits for landing. */
  private static final int LANDING_CAP = 20 * 30;

  /**
   * ticks counts down each player tick; untilLanded waits for ground or water first.
   */
  private record Grace(int ticks, boolean untilLanded) {}

  private static final Map<UUID, Grace> LEFT = new ConcurrentHashMap<>();

  private FallGrace() {}

  /** Grace for the given number of ticks. */
  public static void give(ServerPlayer player, int ticks) {
    // the longer grace wins, but a grace until landing is never replaced.
    LEFT.merge(player.getUUID(), new Grace(ticks, false),
        (old, update) -> old.untilLanded() ? old
            : new Grace(Math.max(old.ticks(), update.ticks()), false));
    // Clearing the fall distance now keeps height already fallen from hurting once the grace ends.
    player.resetFallDistance();
  }

  /** Grace until the player lands. */
  public static void untilLanded(ServerPlayer player) {
    // This replaces any timed grace outright; the cap of 600 ticks is 30 seconds.
    LEFT.put(player.getUUID(), new Grace(LANDING_CAP, true));
    player.resetFallDistance();
  }

  /** Clears the fall distance and counts the grace down. */
  static void tick(ServerPlayer player) {
    Grace grace = LEFT.get(player.getUUID());
    if (grace == null) return;
    // Reset on every held tick, so distance fallen under grace never carries past it.
    player.resetFallDistance();
    // Landing is checked before the countdown, so a landing always turns into 5 more ticks of
    // timed grace.
    if (grace.untilLanded() && (player.onGround() || player.isInWater())) {
      LEFT.put(player.getUUID(), new Grace(AFTER_LANDING, false));
    } else if (grace.ticks() <= 1) {
      LEFT.remove(player.getUUID());
    } else {
      LEFT.put(player.getUUID(), new Grace(grace.ticks() - 1, grace.untilLanded()));
    }
  }

  @SubscribeEvent
  public static void onPlayerTick(PlayerTickEvent.Post event) {
    // The emptiness check skips the lookup while nobody holds a grace.
    if (event.getEntity() instanceof ServerPlayer player && !LEFT.isEmpty()) tick(player);
  }

  @SubscribeEvent
  public static void onFall(LivingFallEvent event) {
    if (event.getEntity() instanceof ServerPlayer player && LEFT.containsKey(player.getUUID())) {
      // Cancelling the event skips the fall damage entirely.
      event.setCanceled(true);
    }
  }

  @SubscribeEvent
  public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
    // A player who logs back in starts without grace.
    LEFT.remove(event.getEntity().getUUID());
  }
}
