/*
 * Tests the projection mode. A ProjectionPunchPayload received from the client spawns one
 * OmegaFistEntity above the aimed floor and costs 12 stamina; at ProjectionTimeline.SLAM ticks the
 * fist damages and launches the foe and breaks the floor block. projector switches the mode on the
 * way a client would, by sneaking while pressing slot 1, and fists counts fists in a box around
 * the test's column. The refusal test runs its cases in sequence on one player: each case starts
 * from the state the one before left.
 */
package dev.taltenex.reawakening.omega;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.destruction.Destruction;
import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.omega.net.ProjectionPunchPayload;
import dev.taltenex.reawakening.omega.net.ProjectionStatePayload;
import dev.taltenex.reawakening.omega.projection.OmegaFistEntity;
import dev.taltenex.reawakening.omega.projection.ProjectionTimeline;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Job 4: the Boom Tube projection, the Omega fist. */
class ProjectionTest {
    private static final Example BOOT = Example.boot(false);

    /** An Omega at x, looking slightly down, with the projection mode toggled on by sneak + the Boom Tube key. */
    private static ServerPlayer projector(String name, double x) {
        // Mastery 5 and a pitch of 10 aim slightly down, so the aimed floor lies a short way ahead
        // along +z. Sneak is released after the press, so later steps see a normal stance.
        ServerPlayer p = OmegaTests.omega(BOOT, name, 5, x);
        p.setXRot(10F);
        p.setShiftKeyDown(true);
        PowerService.pressAbility(p, 1);
        p.setShiftKeyDown(false);
        return p;
    }

    private static List<OmegaFistEntity> fists(double x) {
        // The box spans 10 blocks in x around the column, y 50..80 and z -5..30, enough to hold a
        // fist aimed along +z from z 0.
        return BOOT.level.getEntitiesOfClass(OmegaFistEntity.class, new AABB(x - 5, 50, -5, x + 5, 80, 30));
    }

    /** A punch drops the fist on the aimed foe: damage and knockback at the slam, and a crater. */
    @Test
    void fistSlamsTheAimedFloor() {
        ServerPlayer p = projector("Fister", 800);
        assertTrue(p.receivedMessageStrings().contains("awakened.omega.projection.on"));
        Pillager foe = OmegaTests.mob(BOOT, EntityType.PILLAGER, 800, 12);
        foe.setNoAi(true); // it stays under the fist
        float stamina = PowerService.resource(p).current(p);
        PacketDistributor.receiveFromClient(p, ProjectionPunchPayload.INSTANCE);
        assertEquals(1, fists(800).size());
        // The crater spot is the block under the fist, recorded before the slam.
        BlockPos floor = BlockPos.containing(fists(800).get(0).position()).below();
        assertEquals(stamina - 12F, PowerService.resource(p).current(p), 0.01F);
        // One tick short of SLAM the foe still has full health, so the hit lands exactly on the
        // slam tick.
        BOOT.tick(ProjectionTimeline.SLAM - 1);
        assertEquals(foe.getMaxHealth(), foe.getHealth());
        BOOT.tick(1);
        // The slam takes more than 8 health, and a positive y velocity is the knockback.
        assertTrue(foe.getHealth() < foe.getMaxHealth() - 8F, "hit: " + foe.getHealth());
        assertTrue(foe.getDeltaMovement().y > 0);
        assertTrue(BOOT.level.getBlockState(floor).isAir());
        foe.discard();
    }

    /** No crater without destruction; the 1.5 s cooldown, the stamina and unlock checks and the mode switched off refuse. */
    @Test
    void fistRefusals() {
        ServerPlayer p = projector("Puncher", 900);
        // With destruction off for p the fist still comes down, but the floor block must survive.
        Destruction.set(p, false);
        PacketDistributor.receiveFromClient(p, ProjectionPunchPayload.INSTANCE);
        // A second punch in the same tick meets the 1.5 s cooldown, so there is still just one
        // fist.
        PacketDistributor.receiveFromClient(p, ProjectionPunchPayload.INSTANCE);
        assertEquals(1, fists(900).size(), "cooldown");
        BlockPos floor = BlockPos.containing(fists(900).get(0).position()).below();
        // 31 ticks are longer than the 30-tick (1.5 s) cooldown, so the punches below are not
        // refused for cooldown.
        BOOT.tick(31);
        assertFalse(BOOT.level.getBlockState(floor).isAir());
        // 5 stamina is below the 12 a punch costs, so the punch is refused with no_stamina.
        PowerService.data(p).setStamina(5F);
        PacketDistributor.receiveFromClient(p, ProjectionPunchPayload.INSTANCE);
        assertTrue(p.receivedMessageStrings().contains("awakened.feedback.no_stamina"));
        PowerService.data(p).setStamina(100F);
        // Mastery 2 is below the 5 projector used. The punch is answered by a
        // ProjectionStatePayload(false) as the last packet sent, which switches the mode off.
        PowerService.data(p).setMasteryLevel(2);
        PacketDistributor.receiveFromClient(p, ProjectionPunchPayload.INSTANCE);
        assertEquals(new ProjectionStatePayload(false), PacketDistributor.sentTo(p).get(PacketDistributor.sentTo(p).size() - 1),
                "locked: the mode is switched off");
        PowerService.data(p).setMasteryLevel(5);
        // Mastery is back at 5, but the mode stays off, so no fist is added and the count stays at
        // the one fist from before.
        PacketDistributor.receiveFromClient(p, ProjectionPunchPayload.INSTANCE);
        assertEquals(1, fists(900).size(), "mode off");
    }
}
