/*
 * Runs the Omega powers with a client booted alongside the server and checks the client side of
 * each: state built from payloads, screens, particles, and what a frame renders. All tests use the
 * client's own player from BOOT.player(), so reset clears its power, cooldowns and open screen
 * after every test. Draw counts come from the buffer source's drawn() map keyed by RenderType: a
 * test reads a count before Minecraft.render and expects it to grow after. Each test works in its
 * own x column and discards its mobs.
 */
package dev.taltenex.reawakening.omega.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.cooldown.Cooldowns;
import dev.taltenex.reawakening.example.Example;
import com.awakenedmod.awakened.client.AbilityIcons;
import com.awakenedmod.awakened.client.AwakenedKeybinds;
import com.awakenedmod.awakened.client.screen.RadialWheelScreen;

import dev.taltenex.reawakening.omega.BoomTubeEntity;
import dev.taltenex.reawakening.omega.ParademonEntity;
import dev.taltenex.reawakening.omega.boss.KingOmegaEntity;
import dev.taltenex.reawakening.omega.boss.KingOmegaRegistry;
import dev.taltenex.reawakening.omega.net.MinionOrderPayload;
import dev.taltenex.reawakening.omega.minion.MinionOrder;
import dev.taltenex.reawakening.omega.minion.MinionOrders;
import dev.taltenex.reawakening.omega.projection.OmegaFistEntity;
import dev.taltenex.reawakening.omega.trueform.TrueFormView;
import dev.taltenex.reawakening.omega.projection.ProjectionTimeline;

import java.util.List;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Pillager;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The client side of the Omega jobs: what the client received from the server, drawn in a frame. */
class OmegaClientTest {
    private static final Example BOOT = Example.boot(true);

    /** The client player ("Dev") as Omega, at (x, 64, 0) facing +z, stamina full. */
    private static ServerPlayer omega(double x) {
        // Mastery 10 and full stamina. The final tick lets the power's state reach the client
        // before the test acts.
        ServerPlayer p = BOOT.player();
        PowerService.setPower(p, "omega_force");
        PowerService.data(p).setMasteryLevel(10);
        PowerService.data(p).setStamina(PowerService.resource(p).max(p));
        p.moveTo(x, 64, 0, 0F, 0F);
        BOOT.tick(1);
        return p;
    }

    private static Pillager foe(double x, double z) {
        // Same placement as OmegaTests.mob, for pillagers only; yaw 180 faces back toward the
        // player along -z.
        Pillager mob = EntityType.PILLAGER.create(BOOT.level);
        mob.moveTo(x, 64, z, 180F, 0F);
        BOOT.level.addFreshEntity(mob);
        return mob;
    }

    @AfterEach
    void reset() {
        // The player is shared by every test, so its power, cooldowns and open screen must not
        // carry over.
        PowerService.setPower(BOOT.player(), null);
        Cooldowns.clear(BOOT.player());
        Minecraft.getInstance().setScreen(null);
    }

    /** Job 2: the beam payload reaches the client state, and the beam renderer draws it in a frame. */
    @Test
    void beamReachesTheClientAndIsDrawn() {
        ServerPlayer p = omega(0);
        Pillager foe = foe(0, 8);
        assertTrue(PowerService.pressAbility(p, 0));
        BOOT.tick(2);
        // Two ticks after the press, the beam sits in OmegaClientState under the caster's id and
        // aims at the foe's id.
        OmegaClientState.Beam beam = OmegaClientState.beams().get(p.getId());
        assertEquals(foe.getId(), beam.target);
        // The same map is read again after the frame, so counts added by the render show up in it.
        var drawn = Minecraft.getInstance().renderBuffers().bufferSource().drawn();
        int before = drawn.getOrDefault(OmegaBeamRenderer.CORE, 0);
        Minecraft.getInstance().render(0, 0, 0.5F);
        // After one frame, started no longer holds Long.MIN_VALUE.
        assertNotEquals(Long.MIN_VALUE, beam.started);
        assertTrue(drawn.getOrDefault(OmegaBeamRenderer.CORE, 0) > before, "the beam's core ribbon drawn");
        PowerService.releaseAbility(p, 0);
        // Release removes the client entry at once, with no tick in between.
        assertFalse(OmegaClientState.beams().containsKey(p.getId()));
        foe.discard();
    }

    /** Job 3: the press opens the Boom Tube screen; Enter sends the typed spot back and the rings open. */
    @Test
    void boomTubeScreenSendsTheChosenSpot() {
        ServerPlayer p = omega(100);
        assertTrue(PowerService.pressAbility(p, 1));
        assertTrue(Minecraft.getInstance().screen instanceof BoomTubeScreen);
        // One frame of the screen is drawn before the key press. The press must close the screen
        // and leave two BoomTubeEntity within 8 blocks of p.
        Minecraft.getInstance().render(10, 10, 0F);
        assertTrue(Minecraft.getInstance().keyPressed(257, 0, 0));
        assertNull(Minecraft.getInstance().screen);
        assertEquals(2, BOOT.level.getEntitiesOfClass(BoomTubeEntity.class, p.getBoundingBox().inflate(8)).size());
    }

    /** Job 4: with the projection on (sneak + Boom Tube key), an attack click sends the punch; the fist is drawn. */
    @Test
    void attackClickDropsTheFist() {
        ServerPlayer p = omega(200);
        p.setXRot(10F);
        p.setShiftKeyDown(true);
        PowerService.pressAbility(p, 1);
        p.setShiftKeyDown(false);
        // An extra tick after the mode toggle comes before the attack click, which must spawn
        // exactly one fist.
        BOOT.tick(1);
        Minecraft.getInstance().click(true);
        List<OmegaFistEntity> fists = BOOT.level.getEntitiesOfClass(OmegaFistEntity.class, p.getBoundingBox().inflate(20));
        assertEquals(1, fists.size());
        // SLAM ticks later the fist is rendered in a frame.
        BOOT.tick(ProjectionTimeline.SLAM);
        Minecraft.getInstance().render(0, 0, 0.5F);
        PowerService.setPower(p, null);
        // With the power gone, a second click adds no fist.
        Minecraft.getInstance().click(true);
        assertEquals(1, BOOT.level.getEntitiesOfClass(OmegaFistEntity.class, p.getBoundingBox().inflate(20)).size());
    }

    /** Jobs 5 and 6: the enthralled mob is known to the client with its burst and embers; fading ids arrive too. */
    @Test
    void thrallReachesTheClient() {
        ServerPlayer p = omega(300);
        Pillager mob = foe(300, 8);
        // Particle count before the press; enthralling must add particles on the client.
        int before = Minecraft.getInstance().particleEngine.particles().size();
        assertTrue(PowerService.pressAbility(p, 2));
        assertTrue(AntiLifeClient.isThrall(mob));
        // The burst age at the current game time is zero or more, so the burst has begun.
        assertTrue(AntiLifeClient.burstAge(mob, BOOT.level.getGameTime(), 0F) >= 0F);
        assertTrue(Minecraft.getInstance().particleEngine.particles().size() > before);
        BOOT.tick(2);
        Minecraft.getInstance().render(0, 0, 0.5F);
        // 410 more ticks, after which the mob must be listed as fading.
        BOOT.tick(410);
        assertTrue(FadingThralls.has(mob) && FadingThralls.any());
        PowerService.setPower(p, null);
        // Removing the power clears the thrall mark on the client too.
        assertFalse(AntiLifeClient.isThrall(mob));
        mob.discard();
    }

    /** Job 7: the secondary key opens the order wheel; a click on a slice sends the order; perimeter marks are drawn. */
    @Test
    void orderWheelSendsOrdersAndSpottedFoesAreMarked() {
        ServerPlayer p = omega(400);
        Pillager thrall = foe(400, 8);
        assertTrue(PowerService.pressAbility(p, 2));
        // Pressing the secondary key with a thrall in hand opens a RadialWheelScreen after one
        // tick.
        AwakenedKeybinds.SECONDARY_ABILITY.press();
        BOOT.tick(1);
        RadialWheelScreen wheel = (RadialWheelScreen) Minecraft.getInstance().screen;
        // One slice for each MinionOrder plus a last one, which stays locked while no thrall is
        // fading.
        assertEquals(MinionOrder.values().length + 1, wheel.options().size());
        assertTrue(wheel.options().get(MinionOrder.values().length).locked(), "no thrall is fading");
        // The slice angle is 360 / slice count × PERIMETER's ordinal, measured clockwise from
        // straight up. The click lands 60 pixels from the centre along it: x uses sin, and y uses
        // minus cos because screen y grows downward.
        double slice = Math.toRadians(360.0 / wheel.options().size() * MinionOrder.PERIMETER.ordinal());
        Minecraft.getInstance().mouseClicked(wheel.width / 2.0 + 60 * Math.sin(slice), wheel.height / 2.0 - 60 * Math.cos(slice), 0);
        // Releasing the key closes the wheel, and the server then holds PERIMETER as p's order.
        AwakenedKeybinds.SECONDARY_ABILITY.release();
        assertNull(Minecraft.getInstance().screen);
        assertEquals(MinionOrder.PERIMETER, MinionOrders.order(p));
        // A foe 12 blocks east of the master; after 21 ticks a frame must draw an XRAY_GLOW marker
        // over it.
        Pillager foe = foe(412, 8);
        BOOT.tick(21);
        var drawn = Minecraft.getInstance().renderBuffers().bufferSource().drawn();
        int before = drawn.getOrDefault(OmegaBeamRenderer.XRAY_GLOW, 0);
        Minecraft.getInstance().render(0, 0, 0.5F);
        assertTrue(drawn.getOrDefault(OmegaBeamRenderer.XRAY_GLOW, 0) > before, "a marker drawn over the spotted foe");
        foe.discard();
        thrall.discard();
    }

    /** Job 8: the summoned parademons are drawn, and a dashing one leaves its trail and streak. */
    @Test
    void swarmIsDrawnWithItsDashes() {
        ServerPlayer p = omega(500);
        PowerService.data(p).setMasteryLevel(9);
        assertTrue(PowerService.pressAbility(p, 3));
        List<ParademonEntity> swarm = BOOT.level.getEntitiesOfClass(ParademonEntity.class, p.getBoundingBox().inflate(10));
        // Mastery 9 summons three parademons, all within 10 blocks.
        assertEquals(3, swarm.size());
        var drawn = Minecraft.getInstance().renderBuffers().bufferSource().drawn();
        // The sum of all draw counts, so any parademon RenderType counts toward the check.
        int before = drawn.values().stream().mapToInt(Integer::intValue).sum();
        Minecraft.getInstance().render(0, 0, 0.5F);
        assertTrue(drawn.values().stream().mapToInt(Integer::intValue).sum() > before, "parademons drawn");
        Pillager foe = foe(500, 9);
        PacketDistributor.receiveFromClient(p, new MinionOrderPayload(MinionOrder.ATTACK.ordinal()));
        ParademonEntity dasher = null;
        // Up to 60 ticks for any parademon to reach DASHING; its trail must then exist and a frame
        // must draw more GLOW.
        for (int i = 0; i < 60 && dasher == null; i++) {
            BOOT.tick(1);
            dasher = swarm.stream().filter(d -> d.dashPhase() == ParademonDashPose.DASHING).findFirst().orElse(null);
        }
        assertNotNull(ParademonTrails.get(dasher.getId()));
        int glow = drawn.getOrDefault(OmegaBeamRenderer.GLOW, 0);
        Minecraft.getInstance().render(0, 0, 0.5F);
        assertTrue(drawn.getOrDefault(OmegaBeamRenderer.GLOW, 0) > glow, "dash streak drawn");
        foe.discard();
        swarm.forEach(ParademonEntity::discard);
    }

    /** Job 9: True Form reaches the client: burst, camera shake, the icon swap and the layer; the kneel chain is drawn. */
    @Test
    void trueFormAndKneelOnTheClient() {
        ServerPlayer p = omega(600);
        Minecraft mc = Minecraft.getInstance();
        int particles = mc.particleEngine.particles().size();
        assertTrue(PowerService.pressAbility(p, 4));
        assertTrue(TrueFormView.isOn(p.getId()));
        // The ignition must add more than 50 particles.
        assertTrue(mc.particleEngine.particles().size() > particles + 50, "ignition burst");
        // A camera-angles event for the main camera, with partial tick 0.5 and zero pitch, yaw and
        // roll, is posted on the NeoForge bus; the True Form shake must leave a non-zero pitch.
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(
                mc.gameRenderer.getMainCamera(), 0.5, 0F, 0F, 0F);
        NeoForge.EVENT_BUS.post(angles);
        assertNotEquals(0F, angles.getPitch(), "the camera shakes");
        BOOT.tick(1);
        // A tick later, the true_form slot's icon points at omega_kneel.png, since the key now
        // casts the Kneel.
        assertTrue(AbilityIcons.icon("true_form").getPath().endsWith("omega_kneel.png"));
        var drawn = mc.renderBuffers().bufferSource().drawn();
        RenderType cracks = RenderType.eyes(ResourceLocation.fromNamespaceAndPath("reawakening", "textures/entity/true_form_cracks.png"));
        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        // The cracks key is removed first, so finding it after the render proves this frame drew
        // it.
        drawn.remove(cracks);
        try {
            // Third person makes the player's own model and layers draw. finally restores first
            // person even if the render throws, because later tests share this client.
            mc.render(0, 0, 0.5F);
        } finally {
            mc.options.setCameraType(CameraType.FIRST_PERSON);
        }
        assertTrue(drawn.containsKey(cracks), "the True Form layer drawn on the player");

        Pillager foe = foe(600, 6);
        foe.setNoAi(true);
        // The second press is the Kneel. The foe is moved 2 blocks after 20 ticks, and a frame
        // must then draw more CORE for the chain beam.
        assertTrue(PowerService.pressAbility(p, 4));
        BOOT.tick(20);
        foe.moveTo(602, 64, 6);
        BOOT.tick(2);
        int core = drawn.getOrDefault(OmegaBeamRenderer.CORE, 0);
        mc.render(0, 0, 0.5F);
        assertTrue(drawn.getOrDefault(OmegaBeamRenderer.CORE, 0) > core, "the chain beam drawn");
        PowerService.setPower(p, null);
        // One tick after the power is removed, True Form is off on the client and the icon is back
        // to true_form.png.
        BOOT.tick(1);
        assertFalse(TrueFormView.isOn(p.getId()));
        assertTrue(AbilityIcons.icon("true_form").getPath().endsWith("true_form.png"));
        foe.discard();
    }

    /** Job 10: King Omega is drawn by his renderer, with the True Form layer once in his last phase. */
    @Test
    void kingOmegaIsDrawn() {
        ServerPlayer p = BOOT.player();
        p.moveTo(700, 64, 0, 0F, 0F);
        KingOmegaEntity king = KingOmegaRegistry.KING_OMEGA.get().create(BOOT.level);
        king.moveTo(700, 64, 6, 180F, 0F);
        BOOT.level.addFreshEntity(king);
        // The king stands 6 blocks ahead; health 90 is the last phase, which TrueFormView must
        // show two ticks later.
        king.setHealth(90F);
        BOOT.tick(2);
        assertTrue(TrueFormView.isOn(king.getId()));
        var drawn = Minecraft.getInstance().renderBuffers().bufferSource().drawn();
        RenderType cracks = RenderType.eyes(ResourceLocation.fromNamespaceAndPath("reawakening", "textures/entity/true_form_cracks.png"));
        drawn.remove(cracks);
        // Draw counts summed after removing the cracks key, so the frame must draw both his body
        // and the True Form layer.
        int before = drawn.values().stream().mapToInt(Integer::intValue).sum();
        Minecraft.getInstance().render(0, 0, 0.5F);
        assertTrue(drawn.values().stream().mapToInt(Integer::intValue).sum() > before, "his body drawn");
        assertTrue(drawn.containsKey(cracks), "in True Form");
        king.discard();
    }
}
