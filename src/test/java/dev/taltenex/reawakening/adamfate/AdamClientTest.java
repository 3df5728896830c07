package dev.taltenex.reawakening.adamfate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.client.AwakenedKeybinds;
import com.awakenedmod.awakened.client.screen.RadialWheelScreen;
import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.adam.ShazamWord;
import dev.taltenex.reawakening.adam.cape.CapeCharge;
import dev.taltenex.reawakening.adam.form.AdamForms;
import dev.taltenex.reawakening.adam.form.AdamView;
import dev.taltenex.reawakening.adam.god.God;
import dev.taltenex.reawakening.adam.sirocco.SiroccoEntity;
import dev.taltenex.reawakening.cooldown.Cooldowns;
import dev.taltenex.reawakening.example.Example;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.Map;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The client side of Black Adam's jobs: what the client received from the server, drawn in a frame. */
class AdamClientTest {
    private static final Example BOOT = Example.boot(true);
    private static final RenderType SUIT = RenderType.entityTranslucent(tex("black_adam_suit"));
    private static final RenderType VEIL = RenderType.entityTranslucent(tex("sand_veil"));
    private static final RenderType VEIL_GLOW = RenderType.entityTranslucentEmissive(tex("sand_veil"));
    private static final RenderType GRAINS = RenderType.entityTranslucent(tex("sand_grain"));

    private static ResourceLocation tex(String name) {
        return ResourceLocation.fromNamespaceAndPath("reawakening", "textures/entity/adam/" + name + ".png");
    }

    /** The client player ("Dev") as a transformed Black Adam at (x, 64, 0) facing +z. */
    private static ServerPlayer adam(double x) {
        ServerPlayer p = BOOT.player();
        PowerService.setPower(p, "black_adam");
        PowerService.data(p).setMasteryLevel(6);
        MagicData.getPlayerMagicData(p).setMana(1000F);
        p.moveTo(x, 64, 0, 0F, 0F);
        BOOT.tick(1);
        ShazamWord.spoken(p);
        BOOT.tick(10);
        return p;
    }

    /** Whether one frame drew with {@code type} (model cubes count no vertices in the stand-in, so only the use is seen). */
    private static boolean frame(RenderType type) {
        Map<RenderType, Integer> drawn = Minecraft.getInstance().renderBuffers().bufferSource().drawn();
        drawn.remove(type);
        Minecraft.getInstance().render(0, 0, 0.5F);
        return drawn.containsKey(type);
    }

    /** One frame seen from behind the player. */
    private static boolean thirdPerson(RenderType type) {
        Minecraft.getInstance().options.setCameraType(CameraType.THIRD_PERSON_BACK);
        try {
            return frame(type);
        } finally {
            Minecraft.getInstance().options.setCameraType(CameraType.FIRST_PERSON);
        }
    }

    @AfterEach
    void reset() {
        CapeCharge.clear(BOOT.player());
        PowerService.setPower(BOOT.player(), null);
        Cooldowns.clear(BOOT.player());
        Minecraft.getInstance().setScreen(null);
    }

    /** Job 11: the form reaches the client; the suit is drawn on his arm, the suit, cape and sparks on his body; reverting hides them. */
    @Test
    void formReachesTheClientAndIsDrawn() {
        ServerPlayer p = adam(0);
        assertTrue(AdamView.transformed(p.getId()));
        assertEquals(God.SOLOMON, AdamView.god(p.getId()));
        assertTrue(frame(SUIT), "the suit on the first-person arm");
        BOOT.tick(10);
        assertTrue(thirdPerson(SUIT), "the suit layer");
        assertTrue(thirdPerson(VEIL), "the cape layer");
        assertTrue(thirdPerson(RenderType.lightning()), "the spark layer");
        BOOT.tick(60);
        ShazamWord.spoken(p);
        BOOT.tick(10);
        assertFalse(AdamView.transformed(p.getId()));
        assertFalse(thirdPerson(SUIT));
        PowerService.setPower(p, null);
        assertNull(AdamView.god(p.getId()), "a replaced power is forgotten");
    }

    /** Job 10: the secondary key opens the god wheel on the current god; a pick reaches the server and blesses him. */
    @Test
    void godWheelPicksTheBlessing() {
        ServerPlayer p = adam(100);
        AwakenedKeybinds.SECONDARY_ABILITY.press();
        BOOT.tick(1);
        RadialWheelScreen wheel = (RadialWheelScreen) Minecraft.getInstance().screen;
        assertEquals(God.values().length, wheel.options().size());
        assertTrue(wheel.options().get(God.SOLOMON.ordinal()).current());
        double slice = Math.toRadians(360.0 / wheel.options().size() * God.ZEUS.ordinal());
        Minecraft.getInstance().mouseClicked(wheel.width / 2.0 + 60 * Math.sin(slice), wheel.height / 2.0 - 60 * Math.cos(slice), 0);
        AwakenedKeybinds.SECONDARY_ABILITY.release();
        BOOT.tick(1);
        assertEquals(God.ZEUS, AdamForms.god(p));
        assertEquals(God.ZEUS, AdamView.god(p.getId()));
        assertEquals(1.25, p.getAttributeValue(AttributeRegistry.LIGHTNING_SPELL_POWER), 1e-6);
    }

    /** Job 9: the charge reaches the client as a full intensity, glows on the cape, counts down there; logout forgets it. */
    @Test
    void capeChargeGlowsAndCountsDown() {
        ServerPlayer p = adam(200);
        CapeCharge.give(p);
        assertTrue(AdamView.capeCharge(p.getId()) > 0.99F);
        BOOT.tick(10);
        assertTrue(thirdPerson(VEIL_GLOW), "the charged cape glows");
        CapeCharge.clear(p);
        assertEquals(0F, AdamView.capeCharge(p.getId()));
        AdamView.setCapeCharge(-5, 2);
        assertTrue(AdamView.capeCharge(-5) > 0F);
        try {
            Thread.sleep(150);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        assertEquals(0F, AdamView.capeCharge(-5), "counted down on the client");
        Minecraft.getInstance().leave();
        assertFalse(AdamView.transformed(p.getId()), "logout clears the view");
        Minecraft.getInstance().join(p);
    }

    /** Job 7: the storm and the tomb are drawn; holding the secondary key while the storm is out drives its plume. */
    @Test
    void stormPlumeFollowsTheKeyAndSandIsDrawn() {
        ServerPlayer p = adam(300);
        assertTrue(PowerService.pressAbility(p, 3));
        SiroccoEntity storm = SiroccoEntity.of(p);
        BOOT.tick(2);
        assertTrue(frame(GRAINS), "the storm drawn");
        AwakenedKeybinds.SECONDARY_ABILITY.press();
        BOOT.tick(1);
        assertNull(Minecraft.getInstance().screen, "no wheel while the storm is out");
        assertTrue(storm.plume());
        AwakenedKeybinds.SECONDARY_ABILITY.release();
        BOOT.tick(1);
        assertFalse(storm.plume());
        storm.endNow();
        BOOT.tick(20);
        assertTrue(PowerService.pressAbility(p, 0));
        BOOT.tick(12);
        assertTrue(frame(VEIL), "the tomb drawn");
        assertTrue(PowerService.pressAbility(p, 1));
        BOOT.tick(8);
        assertTrue(frame(RenderType.lightning()), "the bolt drawn");
    }
}
