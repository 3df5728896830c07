package dev.taltenex.reawakening.surfer;

import static dev.taltenex.reawakening.surfer.Surfers.sent;
import static dev.taltenex.reawakening.surfer.Surfers.surfer;
import static dev.taltenex.reawakening.surfer.Surfers.told;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.surfer.board.SurfPayload;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** Job 4: the Surfer's cosmic flight. */
class CosmicFlightTest {
    private static final Example BOOT = Example.boot(false);

    private static float stamina(ServerPlayer p) {
        return PowerService.resource(p).current(p);
    }

    /** Takeoff needs a quarter of the stamina; solo flight drains 1 per 10 ticks, the board less. */
    @Test
    void takeoffGateAndDrain() {
        ServerPlayer p = surfer(BOOT, "Drain", 0, 40);
        // 20 is under the takeoff gate and 100 is over it, so mayfly must follow.
        PowerService.data(p).setStamina(20);
        BOOT.tick(1);
        assertFalse(p.getAbilities().mayfly);
        PowerService.data(p).setStamina(100);
        BOOT.tick(1);
        assertTrue(p.getAbilities().mayfly);
        p.teleportTo(0, 80, 40);
        p.getAbilities().flying = true;
        BOOT.tick(1);
        // Reset after the flying tick so the next 10 ticks are measured from exactly 100.
        PowerService.data(p).setStamina(100);
        BOOT.tick(10); // +5 regeneration, -1 solo drain
        // 100 + 5 regeneration - 1 solo drain = 104.
        assertEquals(104f, stamina(p), 1e-3);
        // Solo flight is slower than the board's 0.07.
        assertEquals(0.038f, p.getAbilities().getFlyingSpeed(), 1e-6);
        p.setSprinting(true);
        BOOT.tick(1);
        PowerService.data(p).setStamina(100);
        BOOT.tick(10);
        // 105 is 100 plus 10 ticks of regeneration, so what is missing is board drain, between 0.5
        // and 0.76.
        float boardDrain = 105f - stamina(p);
        assertTrue(boardDrain >= 0.5f && boardDrain < 0.76f, "board drain " + boardDrain);
        assertEquals(0.07f, p.getAbilities().getFlyingSpeed(), 1e-6);
    }

    /** Running dry drops the flier with a message, and the fall grace spares him the landing. */
    @Test
    void exhaustionDropsWithFallGrace() {
        ServerPlayer p = surfer(BOOT, "Dry", 40, 40);
        p.teleportTo(40, 100, 40);
        p.getAbilities().flying = true;
        // Stamina is zeroed every tick because regeneration would refill it; 12 ticks are enough
        // to trigger the drop.
        for (int i = 0; i < 12; i++) {
            PowerService.data(p).setStamina(0);
            BOOT.tick(1);
        }
        assertFalse(p.getAbilities().flying);
        assertTrue(told(p, "awakened.surfer.flight_exhausted"));
        BOOT.tick(60);
        assertTrue(p.onGround());
        // Full health after the fall shows the grace spared the landing.
        assertEquals(p.getMaxHealth(), p.getHealth());
    }

    /** Sprint-flying boosts the board along the look, sends stage 2, and every 48 blocks award mastery. */
    @Test
    void sprintFlyingBoostsTheBoard() {
        ServerPlayer p = surfer(BOOT, "Boost", 80, 40);
        PowerService.data(p).setMasteryLevel(5);
        p.teleportTo(80, 90, 40);
        p.getAbilities().flying = true;
        p.setSprinting(true);
        BOOT.tick(40);
        assertEquals(2, sent(p, SurfPayload.class).get(sent(p, SurfPayload.class).size() - 1).stage());
        // Forty ticks carry the rider more than 48 blocks, enough for one mastery award, while
        // height stays within 0.5.
        assertTrue(p.getZ() > 40 + 48, "rode to z=" + p.getZ());
        assertEquals(90, p.getY(), 0.5);
        assertTrue(PowerService.data(p).masteryXp() >= 1.0);
    }

    /** The guard revokes flight once the power is gone without the power being told. */
    @Test
    void guardRevokesFlightWithoutThePower() {
        ServerPlayer p = surfer(BOOT, "Guard", 120, 40);
        p.getAbilities().flying = true;
        BOOT.tick(1);
        // Clears the id directly in the data, bypassing setPower, so only the guard can notice.
        PowerService.data(p).setPowerId(null);
        BOOT.tick(1);
        assertFalse(p.getAbilities().mayfly);
        assertFalse(p.getAbilities().flying);
    }
}
