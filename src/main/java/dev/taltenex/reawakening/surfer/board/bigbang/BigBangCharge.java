package dev.taltenex.reawakening.surfer.board.bigbang;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.phys.Vec3;

/**
 * The held charge.
 *
 * <ul>
 *   <li>hold for {@value #TICKS} ticks → {@link #DONE},</li>
 *   <li>a single hit of &gt;= {@value #HARD_HIT} hp while holding → {@link #HIT}.</li>
 * </ul>
 */
public final class BigBangCharge {

    /** Five seconds of holding. */
    public static final int TICKS = 100;

    /** A single hit this hard breaks the charge; chip damage doesn't. */
    private static final float HARD_HIT = 6.0f;

    /** The short cooldown booked when the charge is cancelled. */
    private static final int CANCEL_COOLDOWN = 600;

    public static final int GOING = 0;
    /** The charge was broken by a hit. */
    public static final int HIT = 1;

    public static final int DONE = 2;

    private final double startY;
    private int ticks;
    private float health;

    private BigBangCharge(double startY, float health) {
        this.startY = startY;
        this.health = health;
    }

    /** Open the hold and tell nearby clients it has begun. */
    public static BigBangCharge begin(ServerPlayer player) {
        BigBangPayload.send(player.serverLevel(), player.getId(), BigBangPayload.CHARGE,
                BigBangBlast.chest(player), (float) BigBangBlast.RADIUS, TICKS);
        return new BigBangCharge(player.getY(), player.getHealth());
    }

    /** One server tick of the hold. */
    public int tick(ServerPlayer player) {
        ticks++;
        float hp = player.getHealth();
        // Health is compared with last tick's reading, so only damage taken within one tick
        // counts. Two 4 hp hits on separate ticks never break the hold, and healing resets the
        // baseline.
        boolean broke = this.health - hp >= HARD_HIT;
        this.health = hp;
        // This is checked before the hover and effects, so a broken tick shows no charge visuals.
        if (broke) return HIT;
        ChargeHover.hold(player, startY, ticks);
        ChargeFx.tick(player, ticks, TICKS);
        // The pre-increment means DONE arrives on the 100th call.
        return ticks >= TICKS ? DONE : GOING;
    }

    /**
     * End the hold: opens the grace, held to first landing by {@link ChargeHover#tickGrace}.
     */
    public void finish(ServerPlayer player) {
        ChargeHover.graceUntilLanded(player);
    }

    /** Stop the charge quietly and tell nearby clients it was cancelled. */
    public void abort(ServerPlayer player) {
        // A cancelled hold still opens the landing grace.
        finish(player);
        BigBangPayload.send(player.serverLevel(), player.getId(), BigBangPayload.CANCEL,
                BigBangBlast.chest(player), 0f, 0);
    }

    /**
     * The cancel, loudly: smoke and sounds, and the short cooldown is booked.
     */
    public void cancel(ServerPlayer player) {
        abort(player);
        Vec3 at = BigBangBlast.chest(player);
        player.serverLevel().sendParticles(ParticleTypes.LARGE_SMOKE, at.x, at.y, at.z, 20, 0.5, 0.5, 0.5, 0.03);
        ChargeFx.play(player.serverLevel(), at, SoundEvents.BEACON_DEACTIVATE, 2f, 0.6f);
        ChargeFx.play(player.serverLevel(), at, SoundEvents.RESPAWN_ANCHOR_DEPLETE.value(), 2f, 0.8f);
        // The cooldown is only booked here; afterTick applies it.
        ShortCooldown.book(player, CANCEL_COOLDOWN);
    }

    /**
     * After the player's tick: advance the landing grace and apply any booked short cooldown.
     */
    public static void afterTick(ServerPlayer player, String grantId) {
        ChargeHover.tickGrace(player);
        ShortCooldown.apply(player, grantId);
    }
}
