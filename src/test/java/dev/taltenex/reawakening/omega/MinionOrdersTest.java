/*
 * Drives a thrall through each minion order by feeding MinionOrderPayload packets into the server
 * as if p's client sent them, then ticking the world and checking where the thrall stands, what it
 * targets and what the master is told or sent. Each test makes an Omega player with
 * OmegaTests.omega, puts a pillager eight blocks ahead of him and presses slot 2, after which that
 * pillager obeys the orders. Each test works in its own x column and ends by clearing the power
 * and discarding its mobs, because the world in BOOT outlives the test.
 */
package dev.taltenex.reawakening.omega;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.omega.minion.MinionOrder;
import dev.taltenex.reawakening.omega.net.BoomTubeOpenPayload;
import dev.taltenex.reawakening.omega.net.MinionOrderPayload;
import dev.taltenex.reawakening.omega.net.SpottedPayload;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Job 7: minion orders over {@link MinionOrderPayload}. */
class MinionOrdersTest {
    /**
     * One booted world shared by both tests; the client test boots with true instead.
     */
    private static final Example BOOT = Example.boot(false);

    /**
     * Delivers the order as if it came from p's client. The payload carries only the ordinal, so
     * reordering the MinionOrder constants changes which order every test sends.
     */
    private static void order(ServerPlayer p, MinionOrder order) {
        PacketDistributor.receiveFromClient(p, new MinionOrderPayload(order.ordinal()));
    }

    /** Orders steer a thrall: follow brings it after the master, stay holds it, attack sets it on a foe, line up walks it to the line, perimeter reports the foe. */
    @Test
    void ordersSteerTheThrall() {
        // Mastery 6 at x 1400; the thrall below stands 8 blocks ahead along +z.
        ServerPlayer p = OmegaTests.omega(BOOT, "General", 6, 1400);
        Pillager thrall = OmegaTests.mob(BOOT, EntityType.PILLAGER, 1400, 8);
        // Slot 2 makes the mob in front a thrall, and the first check shows that it then follows.
        assertTrue(PowerService.pressAbility(p, 2));
        // The master steps 20 blocks behind the start, so after 60 ticks (3 s) a following thrall
        // must have reached negative z.
        p.moveTo(1400, 64, -20, 0F, 0F);
        BOOT.tick(60);
        assertTrue(thrall.getZ() < 0, "followed to " + thrall.position());
        order(p, MinionOrder.STAY);
        assertTrue(p.receivedMessageStrings().contains("awakened.omega.order.issued (awakened.omega.order.stay)"));
        // Position saved for the STAY check: after the master walks back to z 0, the thrall must
        // still be within 1.5 blocks of it.
        Vec3 held = thrall.position();
        p.moveTo(1400, 64, 0, 0F, 0F);
        BOOT.tick(60);
        assertTrue(thrall.position().distanceTo(held) < 1.5, "held at " + held + ", now " + thrall.position());

        // The foe stands 12 blocks east of the thrall, and ATTACK must make it the thrall's target
        // within 2 ticks.
        Pillager foe = OmegaTests.mob(BOOT, EntityType.PILLAGER, thrall.getX() + 12, thrall.getZ());
        order(p, MinionOrder.ATTACK);
        BOOT.tick(2);
        assertEquals(foe, thrall.getTarget());

        order(p, MinionOrder.PERIMETER);
        // The test waits 21 ticks before it expects both the spotted message and the
        // SpottedPayload.
        BOOT.tick(21);
        assertTrue(p.receivedMessageStrings().stream().anyMatch(m -> m.startsWith("awakened.omega.order.spotted")));
        // Reducing to the last match takes the newest SpottedPayload, which must list the foe's id
        // and no other.
        SpottedPayload spotted = (SpottedPayload) PacketDistributor.sentTo(p).stream()
                .filter(SpottedPayload.class::isInstance).reduce((a, b) -> b).orElseThrow();
        assertEquals(List.of(foe.getId()), spotted.ids());
        PowerService.data(p).setMasteryLevel(6);
        // Slot 1 is the Boom Tube; its open payload must offer a point with id "spotted:" plus the
        // foe's id, so the perimeter report becomes a travel target.
        assertTrue(PowerService.pressAbility(p, 1));
        BoomTubeOpenPayload open = (BoomTubeOpenPayload) PacketDistributor.sentTo(p).stream()
                .filter(BoomTubeOpenPayload.class::isInstance).reduce((a, b) -> b).orElseThrow();
        assertTrue(open.points().stream().anyMatch(pt -> pt.id().equals("spotted:" + foe.getId())));

        foe.discard();
        thrall.moveTo(1410, 64, 20);
        // The foe is gone and the thrall has been moved to 10 east and 20 south. LINE_UP clears
        // the target at once, before any tick.
        order(p, MinionOrder.LINE_UP);
        assertNull(thrall.getTarget());
        double before = thrall.position().distanceTo(p.position());
        BOOT.tick(60);
        // The distance to the master must shrink by more than 3 blocks within 60 ticks.
        assertTrue(thrall.position().distanceTo(p.position()) < before - 3, "walked toward the line: " + thrall.position());
        PowerService.setPower(p, null);
        thrall.discard();
    }

    /** Formation gathers the thrall at the floor under the crosshair; protect sets it on a foe that nears the master. */
    @Test
    void formationAndProtect() {
        ServerPlayer p = OmegaTests.omega(BOOT, "Marshal", 6, 1500);
        Pillager thrall = OmegaTests.mob(BOOT, EntityType.PILLAGER, 1500, 8);
        assertTrue(PowerService.pressAbility(p, 2));
        // Yaw -90 faces +x and pitch 10 tilts the view down, so the aimed floor point lies east of
        // x 1500, about z 0.
        p.moveTo(1500, 64, 0, -90F, 10F); // looking at the floor some nine blocks toward +x
        order(p, MinionOrder.FORMATION);
        BOOT.tick(160);
        // After 160 ticks the thrall must be past x 1506 and below z 4, which means near the aimed
        // point.
        assertTrue(thrall.getX() > 1506 && thrall.getZ() < 4, "gathered at the point: " + thrall.position());
        order(p, MinionOrder.PROTECT);
        // The foe is placed 6 blocks west of the master with its AI off, so it stays put; PROTECT
        // must set the thrall on it within 6 ticks.
        Pillager foe = OmegaTests.mob(BOOT, EntityType.PILLAGER, 1494, 0);
        foe.setNoAi(true);
        BOOT.tick(6);
        assertEquals(foe, thrall.getTarget());
        foe.discard();
        PowerService.setPower(p, null);
        thrall.discard();
    }
}
