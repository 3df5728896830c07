/*
 * Boots with a client and checks what the client shows as server-side surfer actions play out.
 * Each test drives the server player, ticks, and then reads the client entity with the same id,
 * the view and animation state keyed by that id, and HUD labels. frame renders one full client
 * frame, and drawnBy runs a single player's renderer into a fresh buffer. Both return
 * per-render-type counts keyed by the type's name, which drew matches against texture fragments.
 */
package dev.taltenex.reawakening.surfer;

import static dev.taltenex.reawakening.surfer.Surfers.surfer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.client.AbilityIcons;
import com.awakenedmod.awakened.core.PowerService;
import com.awakenedmod.awakened.core.power.Power;
import com.awakenedmod.awakened.core.power.PowerRegistry;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.surfer.board.SurfView;
import dev.taltenex.reawakening.surfer.client.SurferAnimations;
import dev.taltenex.reawakening.surfer.flight.client.FlightMotion;
import dev.taltenex.reawakening.surfer.mode.SurferModeView;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Job 14 and the client halves of jobs 3-12: what the client shows from the views the server sent. */
class SurferClientTest {
    private static final Example BOOT = Example.boot(true);

    private static Minecraft mc() {
        return Minecraft.getInstance();
    }

    private static AbstractClientPlayer view(ServerPlayer p) {
        // Looks up the client copy by the server entity's id. The cast fails if that id is not a
        // client player.
        return (AbstractClientPlayer) mc().level.getEntity(p.getId());
    }

    /** Vertices per render type (by its name) that one full client frame drew. */
    private static Map<String, Integer> frame() {
        MultiBufferSource.BufferSource buffers = mc().renderBuffers().bufferSource();
        // Clearing the recorded counts first limits the map to what this one frame drew.
        buffers.drawn().clear();
        mc().render(0, 0, 1f);
        Map<String, Integer> drawn = new HashMap<>();
        buffers.drawn().forEach((type, count) -> drawn.put(type.toString(), count));
        return drawn;
    }

    /** Render types (by name) that one player's renderer asked for, layers included. */
    private static Map<String, Integer> drawnBy(AbstractClientPlayer player) {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        mc().getEntityRenderDispatcher().getRenderer(player).render(player, 0f, 1f, new PoseStack(), buffers, 0xF000F0);
        // endBatch flushes pending batches so their counts are recorded before they are read.
        buffers.endBatch();
        Map<String, Integer> drawn = new HashMap<>();
        buffers.drawn().forEach((type, count) -> drawn.put(type.toString(), count));
        return drawn;
    }

    private static int drew(Map<String, Integer> drawn, String texture) {
        // Each matching render type adds its count plus one. A type that was requested but drew no
        // vertices still gives 1, so "> 0" means requested and "> 1" means vertices were drawn.
        return drawn.entrySet().stream().filter(e -> e.getKey().contains(texture))
                .mapToInt(e -> e.getValue() + 1).sum();
    }

    private static ResourceLocation skillClip(ServerPlayer p) {
        return SurferAnimations.skill(view(p)).clip();
    }

    private static String key(Component c) {
        // Compares by translation key rather than text. The cast fails for components that are not
        // mutable.
        return ((MutableComponent) c).getKey();
    }

    /** Job 14: the silver skin, and in blade form the greatsword, are drawn from the mode sent; the held item comes back. */
    @Test
    void lookFollowsTheModeSent() {
        ServerPlayer s = surfer(BOOT, "Silver", 3, 3);
        // The iron sword lets the blade checks confirm that the held item survives drawing the
        // greatsword.
        s.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        BOOT.tick(1);
        assertTrue(SurferModeView.holds(s.getId()));
        Map<String, Integer> board = drawnBy(view(s));
        assertTrue(drew(board, "surfer/silver_skin") > 0);
        assertEquals(0, drew(board, "greatsword"));
        Surfers.blade(BOOT, s);
        assertTrue(SurferModeView.blade(s.getId()));
        assertFalse(view(s).getMainHandItem().isEmpty());
        assertTrue(drew(drawnBy(view(s)), "greatsword") > 0);
        assertFalse(view(s).getMainHandItem().isEmpty());
        // The hat layer of the player model must stay visible in blade form.
        assertTrue(((PlayerRenderer) mc().getEntityRenderDispatcher().getRenderer(view(s))).getModel().hat.visible);
        PowerService.setPower(s, null);
        BOOT.tick(1);
        assertFalse(SurferModeView.holds(s.getId()));
    }

    /** Job 14 with job 4: a board rider gets the board, the aura, the shower and the ride clip; losing the power clears the stage. */
    @Test
    void boardRideIsDrawn() {
        ServerPlayer s = surfer(BOOT, "Rider", -3, 3);
        s.teleportTo(-3, 70, 3);
        s.getAbilities().flying = true;
        s.setSprinting(true);
        // Ten ticks of sprint-flying at y 70 put the rider on the board, so either ride clip may
        // be current.
        BOOT.tick(10);
        assertTrue(SurfView.riding(s.getId()));
        assertTrue(FlightMotion.board(s.getId(), 1f) > 0f);
        ResourceLocation clip = SurferAnimations.flight(view(s)).clip();
        assertTrue(SurferAnimations.RIDE.equals(clip) || SurferAnimations.TUCK.equals(clip), String.valueOf(clip));
        Map<String, Integer> drawn = drawnBy(view(s));
        assertTrue(drew(drawn, "surfer/board.png") > 0);
        assertTrue(drew(drawn, "flight_aura") > 0);
        // The flare is checked in a full frame, not drawnBy, since the single-renderer pass only
        // covers the player's renderer and its layers.
        assertTrue(drew(frame(), "board_flare") > 1);
        assertFalse(mc().particleEngine.particles().isEmpty());
        PowerService.setPower(s, null);
        BOOT.tick(1);
        assertFalse(SurfView.flying(s.getId()));
    }

    /** Jobs 5, 9, 11 on the client: the beam, raise and charge poses play and their renderers draw. */
    @Test
    void boardSkillsPoseAndDraw() {
        ServerPlayer s = surfer(BOOT, "Caster", 40, 40);
        PowerService.pressAbility(s, 1);
        BOOT.tick(2);
        assertEquals(SurferAnimations.BEAM, skillClip(s));
        assertTrue(drew(frame(), "beam_helix") > 1);
        // Releasing ability 1 ends the held beam before ability 3 is pressed.
        PowerService.releaseAbility(s, 1);
        PowerService.pressAbility(s, 3);
        BOOT.tick(12);
        assertEquals(SurferAnimations.RAISE, skillClip(s));
        assertTrue(drew(frame(), "board_meteor") > 1);
        BOOT.tick(60);
        PowerService.pressAbility(s, 4);
        BOOT.tick(2);
        assertEquals(SurferAnimations.BANG_CHARGE, skillClip(s));
        assertTrue(drew(frame(), "bigbang_shell") > 1);
        // The second press of ability 4 cancels the charge before the power is removed.
        PowerService.pressAbility(s, 4);
        PowerService.setPower(s, null);
    }

    /** Jobs 6, 10, 12 on the client: slash, guard and nova poses play; the slash and the nova are drawn. */
    @Test
    void bladeSkillsPoseAndDraw() {
        ServerPlayer s = surfer(BOOT, "Blader", -40, 40);
        Surfers.blade(BOOT, s);
        PowerService.pressAbility(s, 1);
        BOOT.tick(1);
        assertEquals(SurferAnimations.SLASH_H, skillClip(s));
        assertTrue(drew(frame(), "blade_slash_glow") > 1);
        BOOT.tick(20);
        PowerService.pressAbility(s, 3);
        BOOT.tick(1);
        assertEquals(SurferAnimations.GUARD, skillClip(s));
        BOOT.tick(40);
        PowerService.pressAbility(s, 4);
        BOOT.tick(2);
        assertEquals(SurferAnimations.NOVA_CHARGE, skillClip(s));
        assertTrue(drew(frame(), "bigbang_ring") > 1);
        BOOT.tick(40);
        // The nova is released after 42 ticks of charge, and its drawing is checked on the next
        // frame.
        PowerService.releaseAbility(s, 4);
        BOOT.tick(1);
        assertTrue(drew(frame(), "beam_core") > 1);
        PowerService.setPower(s, null);
    }

    /** Job 3 and 14 for the client's own surfer: HUD names, costs and icons follow the form; first person shows the silver arm, then the blade. */
    @Test
    void hudAndFirstPersonFollowTheForm() {
        // The labels are read through mc().player, so this player must be the client's own.
        ServerPlayer dev = BOOT.player();
        PowerService.setPower(dev, SilverSurferPower.ID);
        PowerService.data(dev).setMasteryLevel(10);
        BOOT.tick(2);
        Power power = PowerRegistry.get(SilverSurferPower.ID);
        assertEquals("ability.awakened.cosmic_beams", key(power.ability(1).displayName(mc().player)));
        assertEquals("6", power.ability(1).costLabel(mc().player));
        assertTrue(drew(frame(), "surfer/silver_skin") > 0);
        // Ability 0 switches to blade form. Slot 1's name, cost and icon then follow the blade,
        // and slot 0 offers the board morph with a cost label ending in "s".
        PowerService.pressAbility(dev, 0);
        BOOT.tick(1);
        assertEquals("ability.awakened.cosmic_rays", key(power.ability(1).displayName(mc().player)));
        assertEquals("8", power.ability(1).costLabel(mc().player));
        assertEquals("ability.awakened.surfer_morph_board", key(power.ability(0).displayName(mc().player)));
        assertTrue(power.ability(0).costLabel(mc().player).endsWith("s"));
        assertTrue(AbilityIcons.icon("cosmic_beams").getPath().endsWith("cosmic_rays.png"));
        assertTrue(drew(frame(), "greatsword") > 0);
        PowerService.pressAbility(dev, 1);
        BOOT.tick(1);
        // Right after the press, slot 1's cost label reads "0.6s" rather than the "8" shown
        // before.
        assertEquals("0.6s", power.ability(1).costLabel(mc().player));
        PowerService.setPower(dev, null);
        BOOT.tick(1);
    }
}
