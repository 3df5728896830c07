package dev.taltenex.reawakening.adamfate;

import static org.junit.jupiter.api.Assertions.*;

import dev.taltenex.reawakening.adam.bolt.MagicBoltEntity;
import dev.taltenex.reawakening.adam.form.AdamForms;
import dev.taltenex.reawakening.example.Example;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Job 1: the word. */
class ShazamTest {
    private static final Example BOOT = Example.boot(false);

    /** "shazam" in chat: gold SHAZAM!, a bolt after the windup, the form, a heal and a blast; again reverts. */
    @Test
    void chatWordTransformsAfterTheBolt() {
        ServerPlayer p = Adams.hero(BOOT, "Teth", "black_adam", 0);
        Pillager foe = Adams.still(BOOT, EntityType.PILLAGER, 1, 1); // no AI: it must not strike him before the heal
        p.setHealth(10F);
        // Mixed case and punctuation still count as the word.
        BOOT.chat(p, "Shazam!");
        assertTrue(Adams.told(BOOT.player(), "SHAZAM!"));
        // The typed line itself is not passed on, only the gold SHAZAM!.
        assertFalse(Adams.told(p, "Shazam!"));
        BOOT.tick(4);
        assertFalse(AdamForms.transformed(p), "not before the bolt lands");
        BOOT.tick(4); // the bolt lands on the 8th tick
        assertTrue(AdamForms.transformed(p));
        // From 10 to at least 17.
        assertTrue(p.getHealth() >= 17F, "healed");
        assertTrue(foe.getHealth() < foe.getMaxHealth(), "blasted");
        foe.discard();
        assertFalse(BOOT.level.getEntitiesOfClass(MagicBoltEntity.class, new AABB(p.blockPosition()).inflate(40)).isEmpty());
        // Ten ticks later is inside the 60-tick cooldown, so he stays transformed and is told to
        // wait.
        BOOT.chat(p, "shazam");
        BOOT.tick(10);
        assertTrue(AdamForms.transformed(p), "60-tick cooldown");
        assertTrue(Adams.told(p, "word_wait"));
        // 70 ticks after the first word, so the cooldown has passed.
        BOOT.tick(52);
        BOOT.chat(p, "shazam");
        BOOT.tick(10);
        assertFalse(AdamForms.transformed(p));
        // The form's armour comes off with the passives.
        assertEquals(0, p.getAttribute(Attributes.ARMOR).getValue(), 1e-6, "passives ended");
    }

    /** Only the power's holder speaks it; other words pass through. */
    @Test
    void wordNeedsTheHolder() {
        ServerPlayer p = Adams.hero(BOOT, "Plain", "omega_force", 50);
        BOOT.chat(p, "shazam");
        BOOT.tick(12);
        assertFalse(AdamForms.transformed(p));
        // Without the power the word is ordinary chat, seen by others.
        assertTrue(Adams.told(BOOT.player(), "shazam"));
    }
}
