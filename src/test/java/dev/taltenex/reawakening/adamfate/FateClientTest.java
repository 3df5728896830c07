/*
 * Checks with a live client (boot(true)) that what the server sets for Doctor Fate is drawn: the
 * suit, cloak and eye layers, the helm's armour model, the flight trail and the spell renderers.
 * Both tests use the one client player through fate(), which bonds the helm by command, sets
 * mastery 4 and 150 mana, and ticks once. reset() runs after each test to release the bond, empty
 * the inventory of the dropped helm and clear cooldowns, so the next test starts from the same
 * unbonded player.
 */
package dev.taltenex.reawakening.adamfate;

import static com.awakenedmod.awakened.core.PowerService.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.taltenex.reawakening.cooldown.Cooldowns;
import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.fate.FateRegistry;
import dev.taltenex.reawakening.fate.client.HelmOfFateModel;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 19: Doctor Fate's look on the client, from what the server set. */
class FateClientTest {
    private static final Example BOOT = Example.boot(true);

    /** The client player ("Dev") bonded to the helm at (x, 64, 0), mastery 4. */
    private static ServerPlayer fate(double x) {
        // The client draws only this player, so every test must reuse it, which is why reset() has
        // to undo the bond.
        ServerPlayer p = BOOT.player();
        p.moveTo(x, 64, 0, 0F, 0F);
        BOOT.command(p, "reawakened fate bond");
        data(p).setMasteryLevel(4);
        MagicData.getPlayerMagicData(p).setMana(150F);
        // One tick after the bond before the caller checks or casts anything.
        BOOT.tick(1);
        return p;
    }

    @AfterEach
    void reset() {
        BOOT.command(BOOT.player(), "reawakened fate release");
        BOOT.player().getInventory().clearContent(); // the released helm
        // Without this, a slot used in one test could still be cooling down and refuse its press
        // in the next.
        Cooldowns.clear(BOOT.player());
    }

    /** The suit on his arm; suit, cloak and glowing eyes on his body; the helm model for the armour; the trail and the reveal. */
    @Test
    void fateLookIsDrawn() {
        ServerPlayer p = fate(0);
        RenderType suit = RenderType.entityTranslucent(Adams.tex("entity/fate/doctor_fate_suit"));
        assertTrue(Adams.frame(suit, false) && Adams.frame(suit, true), "the suit on the arm and the body");
        assertTrue(Adams.frame(RenderType.entityCutoutNoCull(Adams.tex("entity/fate/cloak_of_destiny")), true), "the cloak layer");
        assertTrue(Adams.frame(RenderType.eyes(Adams.tex("models/armor/helm_of_fate_eyes")), true), "the eyes layer");
        Minecraft mc = Minecraft.getInstance();
        // The player renderer's own model is the default the item extension receives; it returns
        // the model drawn for the helm in its place.
        HumanoidModel<?> original = ((PlayerRenderer) mc.getEntityRenderDispatcher().getRenderer(mc.player)).getModel();
        ItemStack helm = p.getItemBySlot(EquipmentSlot.HEAD);
        HumanoidModel<?> armour = IClientItemExtensions.of(FateRegistry.HELM_OF_FATE.get())
                .getHumanoidArmorModel(mc.player, helm, EquipmentSlot.HEAD, original);
        // Only the head is shown, so the helm model leaves the body to the suit and cloak layers.
        assertTrue(armour instanceof HelmOfFateModel && armour.head.visible && !armour.body.visible);
        // An invisible pillager near his path, there to trigger the reveal motes counted below.
        Mob hidden = Adams.still(BOOT, EntityType.PILLAGER, 4, 4);
        hidden.setInvisible(true);
        p.getAbilities().flying = true;
        p.moveTo(0, 70, 0);
        // Counts particle requests from here on, so motes from earlier ticks are not counted.
        int before = mc.particleEngine.askedCount();
        for (int i = 0; i < 8; i++) {
            p.setDeltaMovement(0, 0, 0.5);
            BOOT.tick(1);
        }
        // The floor is 8 for the eight moving ticks plus 6 for the reveal.
        assertTrue(mc.particleEngine.askedCount() >= before + 8 + 6, "trail and reveal motes");
        hidden.discard();
    }

    /** The glyph, the ankh bolt, the beam and the breath are drawn by their renderers. */
    @Test
    void spellsAreDrawn() {
        ServerPlayer p = fate(100);
        // At 22 degrees down the glyph lands a few blocks ahead on the ground, as GlyphTest
        // checks.
        p.setXRot(22F);
        pressAbility(p, 1);
        releaseAbility(p, 1);
        BOOT.tick(2);
        assertTrue(Adams.frame(RenderType.entityTranslucentEmissive(Adams.tex("fx/glyph_of_osiris")), false), "the glyph");
        p.setXRot(0F);
        pressAbility(p, 0);
        releaseAbility(p, 0);
        assertTrue(Adams.frame(RenderType.entityTranslucentEmissive(Adams.tex("fx/ankh")), false), "the ankh bolt");
        // The beam comes from holding slot 0 for 20 ticks before release, unlike the tap that
        // threw the ankh.
        BOOT.tick(40);
        pressAbility(p, 0);
        BOOT.tick(20);
        releaseAbility(p, 0);
        RenderType beam = RenderType.eyes(Adams.tex("fx/beam_glow"));
        assertTrue(Adams.frame(beam, false), "the beam");
        // After 60 more ticks the beam's render type is no longer used, so frame reports false.
        BOOT.tick(60);
        assertFalse(Adams.frame(beam, false), "the beam is gone");
        // 60 degrees down puts the breath at his feet, as in BreathTest.
        p.setXRot(60F);
        assertTrue(pressAbility(p, 2));
        BOOT.tick(2);
        assertTrue(Adams.frame(RenderType.eyes(Adams.tex("fx/soft_glow")), false), "the breath");
    }
}
