/*
 * Queues delayed sky strikes and lands each one once its countdown runs out. sky() either lands at
 * once or plays a charge sound and ring, then adds a Pending entry to the shared PENDING list.
 * Each post-tick, onTick counts every entry down, draws sparks that grow with progress, and lands
 * finished ones outside the lock. land() spawns the bolt through MagicBolts, adds sparks, alerts a
 * nearby sirocco and runs the optional callback. The queue is emptied when the server stops.
 */
package dev.taltenex.reawakening.adam.bolt;

import dev.taltenex.reawakening.adam.sirocco.SiroccoEntity;
import dev.taltenex.reawakening.fx.krackle.Krackle;
import dev.taltenex.reawakening.fx.krackle.KrackleColours;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Delayed boltfall: the strike lands a number of ticks after the order. */
@EventBusSubscriber(modid = "reawakening")
public final class AdamStrikes {

    /** Gold used for the strike's sparks. */
    public static final int GOLD = 0xF2C230;

    /** Ticks the air speaks before the blow. */
    public static final int WINDUP = 10;

    /**
     * left is a one-element array so the countdown can be decremented in place inside an immutable
     * record; total keeps the starting count for the progress fraction.
     */
    private record Pending(ServerLevel level, ServerPlayer owner, Vec3 at, float width,
                           boolean thunder, double size, int total, int[] left,
                           Runnable onHit) {}

    /**
     * Shared queue; every access synchronizes on the list itself.
     */
    private static final List<Pending> PENDING = new ArrayList<>();

    private AdamStrikes() {}

    /**
     * @param size the rune's radius.
     */
    public static void sky(ServerPlayer player, Vec3 at, float width, boolean thunder,
                           int ticks, double size, Runnable onHit) {
        ServerLevel level = player.serverLevel();
        // A zero or negative delay lands at once, with no charge sound, ring or queue entry.
        if (ticks <= 0) {
            land(level, player, at, width, thunder, onHit);
            return;
        }

        // Volume grows with the rune size: size 2 gives 0.6 + 0.2 = 0.8.
        level.playSound(null, at.x, at.y, at.z, SoundEvents.RESPAWN_ANCHOR_CHARGE,
                SoundSource.PLAYERS, 0.6F + (float) size * 0.1F, 1.6F);
        Krackle.ring(level, at.add(0, 0.1, 0), size, 8, Math.max(4, ticks / 2),
                GOLD, KrackleColours.BLACK_AND_GOLD);

        synchronized (PENDING) {
            PENDING.add(new Pending(level, player, at, width, thunder, size, ticks,
                    new int[] {ticks}, onHit));
        }
    }

    @SubscribeEvent
    public static void onTick(ServerTickEvent.Post event) {
        // Finished strikes are gathered here and landed after the lock is released, so bolt
        // spawning and the onHit callback never run while PENDING is held.
        List<Pending> due = new ArrayList<>();
        synchronized (PENDING) {
            Iterator<Pending> it = PENDING.iterator();
            while (it.hasNext()) {
                Pending pending = it.next();
                // Decrementing before the check means a strike queued with ticks = 10 lands on the
                // tenth tick after it was queued.
                int remaining = --pending.left[0];
                // Example: total 10 and size 2; on the first tick remaining is 9, so progress is
                // 0.1 and the count is 2 + round(0.8) = 3; on the last tick progress is 1 and the
                // count is 2 + 8 = 10.
                float progress = 1 - (float) remaining / pending.total;
                // Sparks over the rune thicken as the charge builds.
                int count = 2 + Math.round(4 * progress * (float) pending.size);
                Krackle.burst(pending.level, pending.at.add(0, 0.15, 0), count,
                        pending.size * 0.5, GOLD, KrackleColours.BLACK_AND_GOLD);
                if (remaining <= 0) { it.remove(); due.add(pending); }
            }
        }
        for (Pending pending : due) {
            // If the owner has been removed, the strike is dropped without landing and onHit never
            // runs.
            if (!pending.owner.isRemoved()) {
                land(pending.level, pending.owner, pending.at, pending.width,
                        pending.thunder, pending.onHit);
            }
        }
    }

    private static void land(ServerLevel level, ServerPlayer player, Vec3 at,
                             float width, boolean thunder, Runnable onHit) {
        // The bolt starts higher for wider bolts: width 1 gives 30 + 10 = 40 blocks above the
        // target.
        MagicBolts.fromSky(level, at, 30.0 + width * 10.0, width, thunder);
        // A burst of sparks just above the point of impact.
        Krackle.burst(level, at.add(0, 0.4, 0), 10 + Math.round(width * 6),
                0.8 + width * 0.3, GOLD, KrackleColours.BLACK_AND_GOLD);
        // Let a sirocco near the strike react to it.
        SiroccoEntity.struckNear(level, player, at);
        if (onHit != null) onHit.run();
    }

    @SubscribeEvent
    public static void onStopping(ServerStoppingEvent event) {
        // Dropping the queue here keeps strikes that are still waiting from firing against levels
        // and players of a server that has stopped.
        clear();
    }

    /** On stop. */
    public static void clear() {
        synchronized (PENDING) { PENDING.clear(); }
    }
}
