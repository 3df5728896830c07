package dev.taltenex.reawakening.surfer.flight.client;

import dev.taltenex.reawakening.surfer.board.SurfView;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Client-side surf-flight motion for every player, fed by {@link SurfView}:
 * {@link #speed} (smoothed translation speed), {@link #tuck} (speed-driven tuck
 * while riding), {@link #bank} (turning lean), {@link #board} and {@link #fly}
 * (eased blends). Keyed by entity id; the {@code *O} fields are the previous
 * tick's, interpolated between at render.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class FlightMotion {

    private FlightMotion() {}

    // ── Tunables ─────────────────────────────────────────────────────────────
    /** Speed (blocks/tick) at which the tuck starts, and at which it is full. */
    private static final float TUCK_FROM = 0.75F;
    private static final float TUCK_FULL = 1.50F;
    /** Max turning-lean bank, degrees. */
    private static final float MAX_BANK = 32F;
    /** How fast the board blend eases in/out (per tick). */
    private static final float BOARD_IN = 0.20F;
    private static final float BOARD_OUT = 0.15F;
    // ── State ────────────────────────────────────────────────────────────────

    private static final Map<Integer, State> STATES = new HashMap<>();

    /** Mutable per-entity state; the {@code *O} fields are the previous tick's. */
    static final class State {
        float speed, tuck, tuckO, bank, bankO, board, boardO, fly, flyO;
        /**
         * Tuck latch with hysteresis: engages once the tuck amount exceeds 0.6
         * and releases when it drops to 0.35 or below, or when not riding.
         */
        boolean tucked;
        /** Set while riding; cleared once the board blend starts easing out. */
        boolean arriving;
        /**
         * NaN marks "no previous yaw", so the first tracked tick produces no bank.
         */
        float lastYaw = Float.NaN;
        /**
         * This is the game time of the last tick the player was present. Entries with a stale
         * value are dropped.
         */
        long seen;
    }

    static State get(int id) {
        return STATES.get(id);
    }

    /** Smoothed translation speed (blocks/tick). */
    public static float speed(int id) {
        State s = STATES.get(id);
        return s == null ? 0F : s.speed;
    }

    public static float tuck(int id, float pt) {
        State s = STATES.get(id);
        return s == null ? 0F : Mth.lerp(pt, s.tuckO, s.tuck);
    }

    public static float bank(int id, float pt) {
        State s = STATES.get(id);
        return s == null ? 0F : Mth.lerp(pt, s.bankO, s.bank);
    }

    /**
     * Interpolated board blend: eases in over ~5 ticks while riding and out
     * over ~7 ticks otherwise.
     */
    public static float board(int id, float pt) {
        State s = STATES.get(id);
        return s == null ? 0F : Mth.lerp(pt, s.boardO, s.board);
    }

    /**
     * Interpolated overall flight blend: eases in over 10 ticks while flying
     * and out a little slower otherwise.
     */
    public static float fly(int id, float pt) {
        State s = STATES.get(id);
        return s == null ? 0F : Mth.lerp(pt, s.flyO, s.fly);
    }

    /** True while the arrival latch is set (see {@link State#arriving}). */
    public static boolean arriving(int id) {
        State s = STATES.get(id);
        return s != null && s.arriving;
    }

    /** True while the tuck latch is set (see {@link State#tucked}). */
    public static boolean tucked(int id) {
        State s = STATES.get(id);
        return s != null && s.tucked;
    }

    // ── Update ───────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        // While paused nothing advances, so the blends hold their values.
        if (mc.level == null || mc.isPaused()) return;
        long now = mc.level.getGameTime();

        for (Player player : mc.level.players()) {
            int id = player.getId();
            boolean flying = SurfView.flying(id);
            boolean riding = SurfView.riding(id);
            State s = STATES.get(id);
            if (s == null) {
                // Untracked players read as 0 or false from every accessor.
                if (!flying) continue; // not in flight — don't track
                s = new State();
                STATES.put(id, s);
            }
            s.seen = now;
            update(player, s, flying, riding);
        }

        // Drop players no longer in the level, and those fully faded out.
        STATES.entrySet().removeIf(e -> e.getValue().seen != now
                || e.getValue().fly <= 0F && e.getValue().board <= 0F
                && !SurfView.flying(e.getKey()));
    }

    private static void update(Player player, State s, boolean flying, boolean riding) {
        // The previous values are captured before updating so render can interpolate between last
        // tick and this tick.
        s.tuckO = s.tuck;
        s.bankO = s.bank;
        s.boardO = s.board;
        s.flyO = s.fly;

        // Translation speed (blocks/tick) from this tick's actual movement.
        double dx = player.getX() - player.xo;
        double dy = player.getY() - player.yo;
        double dz = player.getZ() - player.zo;
        float rawSpeed = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        // A jump above 6 blocks/tick is treated as a teleport, and the last smoothed speed is
        // kept.
        if (rawSpeed > 6F) rawSpeed = s.speed; // ignore teleports
        // Exponential smoothing moves 35% of the way to the raw speed each tick.
        s.speed = Mth.lerp(0.35F, s.speed, rawSpeed);

        // Tuck grows with speed between TUCK_FROM and TUCK_FULL, only while riding;
        // the latch uses hysteresis so it doesn't flicker around one threshold.
        float tuckTarget = 0F;
        if (riding) {
            // Example: a speed of 1.125 gives (1.125 − 0.75) / 0.75 = 0.5.
            tuckTarget = Mth.clamp((s.speed - TUCK_FROM) / (TUCK_FULL - TUCK_FROM), 0F, 1F);
        }
        s.tuck = Mth.lerp(0.12F, s.tuck, tuckTarget);
        // Tucked needs tuck > 0.60 to engage and stays on until tuck ≤ 0.35. It is always false
        // when not riding.
        s.tucked = riding && (s.tucked ? s.tuck > 0.35F : s.tuck > 0.60F);

        // Turning lean while flying, scaled by the yaw change and speed.
        float yaw = player.getYRot();
        // wrapDegrees turns 359° → 1° into +2 rather than −358.
        float yawDelta = Float.isNaN(s.lastYaw) ? 0F : Mth.wrapDegrees(yaw - s.lastYaw);
        s.lastYaw = yaw;
        float targetBank = flying
                ? Mth.clamp(yawDelta * (1.2F + s.speed * 1.4F), -MAX_BANK, MAX_BANK)
                : 0F;
        s.bank = Mth.lerp(0.15F, s.bank, targetBank);

        // Board blend follows riding.
        if (riding) {
            s.arriving = true;
            s.board = Math.min(1F, s.board + BOARD_IN);
        } else {
            // After any riding tick the board blend is above 0, so arriving clears on the first
            // tick off the board.
            if (s.board > 0F) s.arriving = false;
            s.board = Math.max(0F, s.board - BOARD_OUT);
        }
        // Overall flight blend follows flying.
        s.fly = flying ? Math.min(1F, s.fly + 0.10F) : Math.max(0F, s.fly - 0.08F);
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Entity ids belong to the connection, so all state is dropped on logout.
        STATES.clear();
        SurfView.clear();
    }
}
