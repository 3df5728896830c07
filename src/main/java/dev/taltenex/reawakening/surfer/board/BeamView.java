package dev.taltenex.reawakening.surfer.board;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The players currently firing their cosmic beams (entity id → a tick value), kept on the client by
 * {@link BeamPayload}.
 */
public final class BeamView {

  private static final Map<Integer, Long> FIRING = new ConcurrentHashMap<>();

  private BeamView() {}

  /** The firing ids; a newly added id starts at {@link Long#MIN_VALUE}. */
  public static Map<Integer, Long> firing() {
    return FIRING;
  }

  public static void set(int player, boolean active) {
    // putIfAbsent keeps the stored tick value when the server resends the firing state every 40
    // ticks.
    if (active) FIRING.putIfAbsent(player, Long.MIN_VALUE);
    else FIRING.remove(player);
  }

  public static void clear() {
    FIRING.clear();
  }
}
