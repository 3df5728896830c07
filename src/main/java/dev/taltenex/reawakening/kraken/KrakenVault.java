package dev.taltenex.reawakening.kraken;

import com.awakenedmod.awakened.core.PowerService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Ledge vault while crawling: a client request sets the vault flag for a bounded number of
 * ticks, and the server clock clears it again.
 */
public final class KrakenVault {
    public static final String ANIMATION = "kraken_vault";

    /** Requests for a ledge farther than this from the player are ignored. */
    private static final double MAX_DISTANCE = 4.5;

    /** Upper bound on the requested vault duration. */
    private static final int MAX_TICKS = 30;

    private KrakenVault() {}

    /** Client request: vault onto {@code ledge} for {@code ticks} (clamped to 1..MAX_TICKS). */
    public static void start(ServerPlayer player, Vector3f ledge, int ticks) {
        KrakenRig rig = KrakenRig.peek(player);
        // Requests are dropped silently unless the rig exists, is crawling and the harness is
        // worn.
        if (rig == null || !rig.has(RigFlags.CRAWL) || !KrakenGear.wearing(player)) return;
        // The distance is measured from the player's position to the ledge point, so 4.5 allows a
        // ledge just over four blocks away.
        if (player.position().distanceTo(new Vec3(ledge.x(), ledge.y(), ledge.z())) > MAX_DISTANCE) return;
        // Copies the vector so later changes to the caller's instance do not move the stored
        // ledge.
        rig.ledge = new Vector3f(ledge);
        // The tick count is clamped: 0 becomes 1 and 100 becomes 30. At game time 1000 with 12
        // ticks, the vault ends at 1012.
        rig.vaultUntil = player.serverLevel().getGameTime() + Math.min(MAX_TICKS, Math.max(1, ticks));
        rig.set(RigFlags.VAULT, true);
        PowerService.playAnimation(player, ANIMATION);
        player.serverLevel().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PISTON_CONTRACT, SoundSource.PLAYERS, 0.7F, 1.3F);
    }

    /** Clears the vault flag once the server game time reaches the vault's end. */
    static void tick(ServerPlayer player, KrakenRig rig) {
        // Only the flag is cleared; the stored ledge is left as it was.
        if (rig.has(RigFlags.VAULT) && player.serverLevel().getGameTime() >= rig.vaultUntil) {
            rig.set(RigFlags.VAULT, false);
        }
    }
}
