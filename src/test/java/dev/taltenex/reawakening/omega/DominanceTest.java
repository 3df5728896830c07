/*
 * Binds one pillager with Anti-Life, then ticks to fixed points to check the fading warning and
 * the Dominance extension. The client's side is played by receiveFromClient with DominancePayload.
 * lastFading reads the ids in the newest ThrallFadingPayload sent to the master.
 */
package dev.taltenex.reawakening.omega;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.omega.net.DominancePayload;
import dev.taltenex.reawakening.omega.net.ThrallFadingPayload;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Pillager;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Job 6: fading thralls and Dominance. */
class DominanceTest {
    private static final Example BOOT = Example.boot(false);

    /**
     * Only the newest payload counts, so an earlier list is ignored once a later one arrives; if
     * none was sent, the result is an empty list.
     */
    private static List<Integer> lastFading(ServerPlayer p) {
        return PacketDistributor.sentTo(p).stream().filter(ThrallFadingPayload.class::isInstance)
                .map(x -> ((ThrallFadingPayload) x).ids()).reduce((a, b) -> b).orElse(List.of());
    }

    /** 10 s before a thrall fades the master is warned and told its id; Dominance adds 20 s; without it, it fades. */
    @Test
    void fadingWarningAndDominance() {
        ServerPlayer p = OmegaTests.omega(BOOT, "Dominator", 6, 1300);
        // Sent before any thrall exists, Dominance is refused with the "none" key.
        PacketDistributor.receiveFromClient(p, DominancePayload.INSTANCE);
        assertTrue(p.receivedMessageStrings().contains("awakened.omega.dominance.none"));
        Pillager mob = OmegaTests.mob(BOOT, EntityType.PILLAGER, 1300, 8);
        assertTrue(PowerService.pressAbility(p, 2));
        BOOT.tick(380);
        assertTrue(lastFading(p).isEmpty());
        assertFalse(p.receivedMessageStrings().contains("awakened.omega.anti_life.fading"));
        // The warning is absent at 380 ticks but present by 410. With a 10 s (200-tick) warning,
        // that puts the first end between 580 and 610 ticks after binding.
        BOOT.tick(30);
        assertEquals(List.of(mob.getId()), lastFading(p));
        assertTrue(p.receivedMessageStrings().contains("awakened.omega.anti_life.fading"));
        PacketDistributor.receiveFromClient(p, DominancePayload.INSTANCE);
        assertTrue(p.receivedMessageStrings().contains("awakened.omega.dominance.used (1)"));
        // Dominance adds 400 ticks, so the mob still serves at 610 ticks and is free by 1010.
        BOOT.tick(200);
        assertTrue(Enthralled.servesSame(p, mob), "renewed past its first end");
        BOOT.tick(400);
        assertFalse(Enthralled.isThrall(mob), "faded at last");
        mob.discard();
    }
}
