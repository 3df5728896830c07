package dev.taltenex.reawakening.adamfate;

import static com.awakenedmod.awakened.core.PowerService.*;
import static org.junit.jupiter.api.Assertions.*;

import com.awakenedmod.awakened.client.AwakenedKeybinds;
import com.awakenedmod.awakened.client.screen.RadialWheelScreen;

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

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The client side of Black Adam's jobs: what the client received from the server, drawn in a frame. */
class AdamClientTest {
    private static final Example BOOT = Example.boot(true);
    /**
     * frame matches by render type, so each one must be built exactly as the renderers build it.
     */
    private static final RenderType SUIT = RenderType.entityTranslucent(Adams.tex("entity/adam/black_adam_suit"));
    private static final RenderType VEIL = RenderType.entityTranslucent(Adams.tex("entity/adam/sand_veil"));
    /**
     * Uses the same texture as VEIL; only the emissive type shows the charged glow.
     */
    private static final RenderType VEIL_GLOW = RenderType.entityTranslucentEmissive(Adams.tex("entity/adam/sand_veil"));
    private static final RenderType GRAINS = RenderType.entityTranslucent(Adams.tex("entity/adam/sand_grain"));

    /** The client player ("Dev") as a transformed Black Adam at (x, 64, 0) facing +z. */
    private static ServerPlayer adam(double x) {
        ServerPlayer p = BOOT.player();
        setPower(p, "black_adam");
        // Mastery and mana are set before the word, so the form starts with them.
        data(p).setMasteryLevel(6);
        MagicData.getPlayerMagicData(p).setMana(1000F);
        p.moveTo(x, 64, 0, 0F, 0F);
        // One tick applies the power before the word is spoken, and ten more let the
        // transformation land.
        BOOT.tick(1);
        ShazamWord.spoken(p);
        BOOT.tick(10);
        return p;
    }

    @AfterEach
    void reset() {
        CapeCharge.clear(BOOT.player());
        setPower(BOOT.player(), null);
        Cooldowns.clear(BOOT.player());
        Minecraft.getInstance().setScreen(null);
    }

    /** Job 11: the form reaches the client; suit on his arm, suit, cape and sparks on his body; reverting hides them. */
    @Test
    void formReachesTheClientAndIsDrawn() {
        // Each test uses its own x (0, 100, 200, 300), so the scenes stay apart.
        ServerPlayer p = adam(0);
        assertTrue(AdamView.transformed(p.getId()));
        assertEquals(God.SOLOMON, AdamView.god(p.getId()));
        // Seen in first person, only the arm shows the suit.
        assertTrue(Adams.frame(SUIT, false), "the suit on the first-person arm");
        BOOT.tick(10);
        assertTrue(Adams.frame(SUIT, true) && Adams.frame(VEIL, true) && Adams.frame(RenderType.lightning(), true), "suit, cape, sparks");
        // Sixty ticks pass before he speaks the word again to revert.
        BOOT.tick(60);
        ShazamWord.spoken(p);
        BOOT.tick(10);
        assertFalse(AdamView.transformed(p.getId()));
        assertFalse(Adams.frame(SUIT, true));
        setPower(p, null);
        // Replacing the power must also clear the god kept on the client.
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
        // Slices are measured clockwise from the top: sin gives x and minus cos gives y. For
        // example, with eight options, ordinal 2 is 90 degrees, which clicks 60 px right of
        // centre.
        double slice = Math.toRadians(360.0 / wheel.options().size() * God.ZEUS.ordinal());
        Minecraft.getInstance().mouseClicked(wheel.width / 2.0 + 60 * Math.sin(slice), wheel.height / 2.0 - 60 * Math.cos(slice), 0);
        // The key is released only after the click, so the pick happens while the wheel is still
        // open.
        AwakenedKeybinds.SECONDARY_ABILITY.release();
        BOOT.tick(1);
        assertEquals(God.ZEUS, AdamForms.god(p));
        assertEquals(God.ZEUS, AdamView.god(p.getId()));
        assertEquals(1.25, p.getAttributeValue(AttributeRegistry.LIGHTNING_SPELL_POWER), 1e-6);
    }

    /** Job 9: the charge reaches the client as a full intensity, glows on the cape, counts down there; logout forgets it. */
    @Test
    void capeChargeGlowsAndCountsDown() throws InterruptedException {
        ServerPlayer p = adam(200);
        CapeCharge.give(p);
        // A fresh charge arrives on the client at full intensity.
        assertTrue(AdamView.capeCharge(p.getId()) > 0.99F);
        int motes = Minecraft.getInstance().particleEngine.askedCount();
        // Flying and seen from behind, the trail sheds every tick; standing in first person it is a dice roll.
        data(p).setStamina(resource(p).max(p));
        p.getAbilities().mayfly = true;
        p.getAbilities().flying = true;
        Minecraft.getInstance().options.setCameraType(CameraType.THIRD_PERSON_BACK);
        BOOT.tick(10);
        Minecraft.getInstance().options.setCameraType(CameraType.FIRST_PERSON);
        p.getAbilities().flying = false;
        assertTrue(Minecraft.getInstance().particleEngine.askedCount() > motes, "the cape trail sheds sand");
        assertTrue(Adams.frame(VEIL_GLOW, true), "the charged cape glows");
        CapeCharge.clear(p);
        assertEquals(0F, AdamView.capeCharge(p.getId()));
        // Entity id -5 belongs to no one, which tests the client countdown on its own; 10 units
        // count as 500 ms.
        AdamView.setCapeCharge(-5, 10); // counts by wall clock: 500 ms
        assertTrue(AdamView.capeCharge(-5) > 0F);
        // Sleeping 600 ms leaves 100 ms of slack past the 500 ms countdown.
        Thread.sleep(600);
        assertEquals(0F, AdamView.capeCharge(-5), "counted down on the client");
        // Leaving clears the view, and joining again puts the client back for later tests.
        Minecraft.getInstance().leave();
        assertFalse(AdamView.transformed(p.getId()), "logout clears the view");
        Minecraft.getInstance().join(p);
    }

    /** Job 7: the storm and the tomb are drawn; holding the secondary key while the storm is out drives its plume. */
    @Test
    void stormPlumeFollowsTheKeyAndSandIsDrawn() {
        ServerPlayer p = adam(300);
        // Slot 3 calls the storm.
        assertTrue(pressAbility(p, 3));
        SiroccoEntity storm = SiroccoEntity.of(p);
        BOOT.tick(2);
        assertTrue(Adams.frame(GRAINS, false), "the storm drawn");
        AwakenedKeybinds.SECONDARY_ABILITY.press();
        BOOT.tick(1);
        // While the storm is out, the secondary key drives the plume and does not open the wheel.
        assertNull(Minecraft.getInstance().screen, "no wheel while the storm is out");
        assertTrue(storm.plume());
        AwakenedKeybinds.SECONDARY_ABILITY.release();
        BOOT.tick(1);
        assertFalse(storm.plume());
        storm.endNow();
        BOOT.tick(20);
        // Slot 0 raises the tomb once the storm has ended and 20 ticks have passed.
        assertTrue(pressAbility(p, 0));
        BOOT.tick(12);
        assertTrue(Adams.frame(VEIL, false), "the tomb drawn");
        assertTrue(pressAbility(p, 1));
        BOOT.tick(8);
        assertTrue(Adams.frame(RenderType.lightning(), false), "the bolt drawn");
    }
}
