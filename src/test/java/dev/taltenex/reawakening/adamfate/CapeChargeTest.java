package dev.taltenex.reawakening.adamfate;

import static org.junit.jupiter.api.Assertions.*;

import dev.taltenex.reawakening.adam.cape.CapeCharge;
import dev.taltenex.reawakening.adam.net.CapeChargePayload;
import dev.taltenex.reawakening.example.Example;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Job 9: the cape charge on the server (its client view is in AdamClientTest). */
class CapeChargeTest {
    private static final Example BOOT = Example.boot(false);

    /** Whether {@code to} was sent {@code adam}'s cape charge with ticks in [min, max]. */
    private static boolean sent(ServerPlayer to, ServerPlayer adam, int min, int max) {
        // Matches on entity id; the [min, max] range allows for a few ticks of timing slack.
        return PacketDistributor.sentTo(to).stream().anyMatch(x -> x instanceof CapeChargePayload c
                && c.player() == adam.getId() && c.ticks() >= min && c.ticks() <= max);
    }

    /** 60 s of charge, sent to him and a watcher, replayed to one who starts tracking; it runs out. */
    @Test
    void chargeIsSentReplayedAndRunsOut() {
        ServerPlayer watcher = BOOT.login("CapeWatcher");
        ServerPlayer p = Adams.adam(BOOT, "Caped", 0);
        CapeCharge.give(p);
        assertTrue(CapeCharge.charged(p));
        // 1200 ticks is 60 s at 20 ticks a second; both the holder and a watcher must get it.
        assertTrue(sent(p, p, 1200, 1200) && sent(watcher, p, 1200, 1200));
        assertTrue(Adams.told(p, "cape_charged"));
        BOOT.tick(100);
        ServerPlayer late = BOOT.login("CapeLate");
        // After 100 ticks about 1100 remain, hence 1090–1110.
        assertTrue(sent(late, p, 1090, 1110), "replayed with what is left");
        BOOT.tick(1100);
        // 100 + 1100 = 1200 ticks, so the charge has just run out.
        assertFalse(CapeCharge.charged(p), "60 s");
    }

    /** A respawn clears the charge (and says so); a logout forgets it. */
    @Test
    void respawnAndLogoutClearIt() {
        ServerPlayer p = Adams.adam(BOOT, "Recaped", 100);
        CapeCharge.give(p);
        // respawn returns a new ServerPlayer, so every later check uses fresh.
        ServerPlayer fresh = BOOT.server.getPlayerList().respawn(p, false, Entity.RemovalReason.KILLED);
        assertFalse(CapeCharge.charged(fresh));
        // A cleared charge is sent as 0 ticks.
        assertTrue(sent(fresh, fresh, 0, 0));
        CapeCharge.give(fresh);
        BOOT.server.getPlayerList().remove(fresh);
        // Logging back in under the same name must not restore the charge.
        ServerPlayer back = BOOT.login("Recaped");
        assertFalse(CapeCharge.charged(back));
    }
}
