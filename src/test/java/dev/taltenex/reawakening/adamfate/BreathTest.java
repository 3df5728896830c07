package dev.taltenex.reawakening.adamfate;

import static com.awakenedmod.awakened.core.PowerService.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.fate.breath.BreathEntity;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Pillager;

import org.junit.jupiter.api.Test;

/** Job 15: Breath of Life (slot 2). */
class BreathTest {
    /**
     * One booted example is shared by every test here, so each test stands at its own x (100, 200)
     * to keep their entities apart.
     */
    private static final Example BOOT = Example.boot(false);

    /** Fate at (x, 64, 0), mastery 4, looking 60 degrees down: the breath lands at his feet. */
    private static ServerPlayer fate(String name, double x) {
        ServerPlayer p = Adams.hero(BOOT, name, "doctor_fate", x);
        data(p).setMasteryLevel(4);
        p.setXRot(60F);
        return p;
    }

    private static List<BreathEntity> breaths(ServerPlayer p) {
        // Looks only within 6 blocks of him, which covers a breath cast at his feet.
        return BOOT.level.getEntitiesOfClass(BreathEntity.class, p.getBoundingBox().inflate(6));
    }

    /** The sanctuary heals him, poisons, weakens and pushes out a foe, cleanses him at its end; then it cools down. */
    @Test
    void sanctuaryHealsRepelsAndCleanses() {
        ServerPlayer p = fate("Breather", 100);
        Pillager foe = Adams.mob(BOOT, EntityType.PILLAGER, 102, 2);
        p.setHealth(10F);
        assertTrue(pressAbility(p, 2));
        // Cast away from any glyph, the sanctuary gets the plain BreathEntity.LIFE.
        assertEquals(BreathEntity.LIFE, breaths(p).get(0).life());
        BOOT.tick(2);
        assertTrue(foe.hasEffect(MobEffects.POISON) && foe.hasEffect(MobEffects.WEAKNESS));
        BOOT.tick(4);
        // The foe starts at (102, 2), about 2.24 from (100, 1); it must end more than 3.5 away.
        assertTrue(Math.hypot(foe.getX() - 100, foe.getZ() - 1) > 3.5, "pushed out");
        BOOT.tick(16);
        assertTrue(p.getHealth() > 13F, "healed");
        // A 400-tick poison outlasts the 140 ticks left, so only the end-of-sanctuary cleanse can
        // clear it.
        p.addEffect(new MobEffectInstance(MobEffects.POISON, 400, 0));
        BOOT.tick(140);
        assertTrue(breaths(p).isEmpty());
        assertFalse(p.hasEffect(MobEffects.POISON), "cleansed at the end");
        assertFalse(pressAbility(p, 2), "cooling down");
        assertTrue(breaths(p).isEmpty());
        foe.discard();
    }

    /** Cast on his glyph, the sanctuary lasts longer. */
    @Test
    void longerOnAGlyph() {
        ServerPlayer p = fate("Inscriber", 200);
        // The tap lays a glyph at his feet, since fate() aims him 60 degrees down.
        pressAbility(p, 1);
        releaseAbility(p, 1);
        assertTrue(pressAbility(p, 2));
        // On a glyph the life is 240 ticks, not LIFE.
        assertEquals(240, breaths(p).get(0).life());
    }
}
