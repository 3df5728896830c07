package dev.taltenex.reawakening.adamfate;

import static com.awakenedmod.awakened.core.PowerService.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.fate.ankh.AnkhBeamEntity;
import dev.taltenex.reawakening.fate.ankh.AnkhBoltEntity;
import dev.taltenex.reawakening.fate.glyph.GlyphEntity;
import dev.taltenex.reawakening.fate.glyph.Glyphs;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Job 13: Amon-Ra's Blast (slot 0). */
class AmonRaTest {
    private static final Example BOOT = Example.boot(false);

    private static ServerPlayer fate(String name, double x) {
        ServerPlayer p = Adams.hero(BOOT, name, "doctor_fate", x);
        // Mastery 2 is fixed, because the damage asserted below depends on it.
        data(p).setMasteryLevel(2);
        return p;
    }

    /**
     * Iron golems have high health and, with no AI, stay where they are placed.
     */
    private static Mob golem(double x, double z) {
        return Adams.still(BOOT, EntityType.IRON_GOLEM, x, z);
    }

    /** Plants a glyph 4 blocks ahead (slot 1 tapped while looking down), armed after a second, then looks level. */
    private static GlyphEntity glyph(ServerPlayer p) {
        // At pitch 22 with a 1.62 eye height, the gaze meets the ground about 1.62 / tan 22° ≈ 4
        // blocks ahead.
        p.setXRot(22F);
        pressAbility(p, 1);
        releaseAbility(p, 1);
        p.setXRot(0F);
        // The glyph arms after 20 ticks, and the extra tick lets that land.
        BOOT.tick(21);
        return Glyphs.of(p).get(0);
    }

    /** A tap fires an ankh bolt for its mana, which homes on a foe beside the line of sight. */
    @Test
    void tapFiresAHomingAnkh() {
        ServerPlayer p = fate("Tapper", 0);
        // Two blocks to the side of his line of sight, so only homing can reach it.
        Mob foe = golem(2, 12);
        assertTrue(pressAbility(p, 0));
        releaseAbility(p, 0);
        // A tap costs 4 mana: 1000 to 996.
        assertEquals(996F, MagicData.getPlayerMagicData(p).getMana(), 1e-3);
        assertEquals(1, BOOT.level.getEntitiesOfClass(AnkhBoltEntity.class, p.getBoundingBox().inflate(4)).size());
        BOOT.tick(15);
        // 6 × 1.1 × 1.4375 = 9.4875 damage.
        assertEquals(foe.getMaxHealth() - 6F * 1.1F * 1.4375F, foe.getHealth(), 1e-3, "homed in");
        foe.discard();
    }

    /** A bolt through his glyph forks into three seekers that find the foes to either side. */
    @Test
    void boltForksThroughAGlyph() {
        ServerPlayer p = fate("Forker", 100);
        glyph(p);
        // The foes stand 8 blocks to either side of his line, past the glyph about 4 blocks ahead.
        Mob left = golem(92, 14);
        Mob right = golem(108, 14);
        pressAbility(p, 0);
        releaseAbility(p, 0);
        BOOT.tick(4);
        // The box covers his spot at x 100 and both foes, and counts only the seekers.
        assertEquals(3, BOOT.level.getEntitiesOfClass(AnkhBoltEntity.class, new AABB(80, 50, -5, 120, 80, 30),
                AnkhBoltEntity::seeker).size());
        BOOT.tick(20);
        assertTrue(left.getHealth() < left.getMaxHealth() && right.getHealth() < right.getMaxHealth());
        left.discard();
        right.discard();
    }

    /** A full hold fires the beam by itself: harder, for more mana, erupting his glyph on its line; then it recovers. */
    @Test
    void heldBeamErupsGlyphsOnItsLine() {
        ServerPlayer p = fate("Beamer", 200);
        GlyphEntity rune = glyph(p);
        Mob foe = golem(200, 12);
        float mana = MagicData.getPlayerMagicData(p).getMana();
        assertTrue(pressAbility(p, 0));
        // 56 ticks of holding reach full charge, and the beam then fires by itself.
        BOOT.tick(56);
        // 4 mana when the hold starts plus 14 for the beam.
        assertEquals(mana - 4F - 14F, MagicData.getPlayerMagicData(p).getMana(), 1e-3);
        // 8 × 1.1 × 1.4375 × 2.5 = 31.625 damage.
        assertEquals(foe.getMaxHealth() - 8F * 1.1F * 1.4375F * 2.5F, foe.getHealth(), 1e-2, "full charge: 2.5 times");
        assertEquals(1, BOOT.level.getEntitiesOfClass(AnkhBeamEntity.class, p.getBoundingBox().inflate(4)).size());
        // The glyph may already be gone by now, so either state counts as erupted.
        assertTrue(rune.erupting() || rune.isRemoved(), "the glyph on the line erupted");
        assertTrue(power(p).ability(0).isActive(p), "recovering");
        // Forty-one ticks of recovery end the ability.
        BOOT.tick(41);
        assertTrue(!power(p).ability(0).isActive(p));
        foe.discard();
    }
}
