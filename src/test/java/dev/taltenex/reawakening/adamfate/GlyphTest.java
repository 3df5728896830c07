package dev.taltenex.reawakening.adamfate;

import static com.awakenedmod.awakened.core.PowerService.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.fate.glyph.GlyphEntity;
import dev.taltenex.reawakening.fate.glyph.Glyphs;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Jobs 14 and 16: Glyph of Osiris (slot 1) and the sealed pages (slots 3-4). */
class GlyphTest {
    private static final Example BOOT = Example.boot(false);

    private static ServerPlayer fate(String name, double x, int level) {
        ServerPlayer p = Adams.hero(BOOT, name, "doctor_fate", x);
        data(p).setMasteryLevel(level);
        return p;
    }

    /** A tap of slot 1 while looking {@code pitch} degrees down; the cooldown is let run. */
    private static void tap(ServerPlayer p, float pitch) {
        p.setXRot(pitch);
        pressAbility(p, 1);
        releaseAbility(p, 1);
        BOOT.tick(13);
    }

    /** A glyph lands on the aimed ground (under a roof too), arms after a second, and bursts under a foe: holy damage, knocked up, slowed. */
    @Test
    void glyphArmsThenBurstsUnderAFoe() {
        ServerPlayer p = fate("Rune", 100, 2);
        tap(p, 22F);
        GlyphEntity glyph = Glyphs.of(p).get(0);
        // From (100, 64, 0) at pitch 22 the glyph lands about 4 blocks out on z.
        assertEquals(4, glyph.getZ(), 0.3);
        // 1000 at full (see sealedPagesRefuse), so the glyph cost 8.
        assertEquals(992F, MagicData.getPlayerMagicData(p).getMana(), 1e-3);
        // The golem stands on the glyph, at z 4.
        Mob foe = Adams.still(BOOT, EntityType.IRON_GOLEM, 100, 4);
        // 13 + 4 = 17 ticks after the cast, still short of the one second it takes to arm.
        BOOT.tick(4);
        assertFalse(glyph.erupting(), "not yet armed");
        BOOT.tick(6);
        assertTrue(glyph.erupting());
        BOOT.tick(3);
        // 10 x 1.1 x 1.4375 is about 15.81 damage.
        assertEquals(foe.getMaxHealth() - 10F * 1.1F * 1.4375F, foe.getHealth(), 1e-2);
        assertTrue(foe.hasEffect(MobEffects.MOVEMENT_SLOWDOWN) && foe.getDeltaMovement().y > 0);
        foe.discard();
        // A stone roof at y 67 over the aimed area; looking up at -45 must still put the glyph on
        // the floor.
        for (BlockPos roof : BlockPos.betweenClosed(99, 67, -1, 100, 67, 4)) BOOT.level.setBlock(roof, Blocks.STONE.defaultBlockState(), 3);
        p.setXRot(-45F);
        pressAbility(p, 1);
        releaseAbility(p, 1);
        BOOT.tick(20); // a whole second, so the next tests keep their mana tick
        assertEquals(64, Glyphs.of(p).get(0).getY(), 0.1, "under a roof, on the floor");
        // The roof is taken away so later tests on the shared level are not affected.
        for (BlockPos roof : BlockPos.betweenClosed(99, 67, -1, 100, 67, 4)) BOOT.level.removeBlock(roof, false);
    }

    /** At most three glyphs (a fourth fades the oldest); a hold erupts them all for free; with none, or no ground, it refuses. */
    @Test
    void threeAtMostHoldEruptsAndRefusals() {
        ServerPlayer p = fate("Scribe", 200, 2);
        // Four taps at falling pitch lay four glyphs at growing distances; the fourth fades the
        // first.
        for (float pitch : new float[] {40F, 30F, 22F, 15F}) tap(p, pitch);
        List<GlyphEntity> laid = Glyphs.of(p);
        assertEquals(3, laid.size());
        // Mana set to 100 so the check below shows the eruption took none.
        MagicData.getPlayerMagicData(p).setMana(100F);
        // No release, so after 8 ticks this counts as a hold.
        pressAbility(p, 1);
        BOOT.tick(8);
        assertTrue(laid.stream().allMatch(GlyphEntity::erupting));
        assertEquals(100F, MagicData.getPlayerMagicData(p).getMana(), 1e-3, "erupting is free");
        // 30 ticks later the erupted glyphs are gone, so the next hold finds none.
        BOOT.tick(30);
        pressAbility(p, 1);
        BOOT.tick(8);
        assertTrue(Adams.told(p, "glyph.none"));
        BOOT.tick(13);
        // Straight up there is no ground to land on, so nothing is laid.
        tap(p, -90F);
        assertTrue(Adams.told(p, "glyph.no_ground"));
        assertTrue(Glyphs.of(p).isEmpty());
    }

    /** Job 16: the sealed pages refuse, and take no mana. */
    @Test
    void sealedPagesRefuse() {
        // Even at mastery 10 the pages stay sealed.
        ServerPlayer p = fate("Reader", 300, 10);
        assertFalse(pressAbility(p, 3));
        assertFalse(pressAbility(p, 4));
        // One sealed_page message per refused slot.
        assertEquals(2, p.receivedMessageStrings().stream().filter(m -> m.contains("sealed_page")).count());
        assertEquals(1000F, MagicData.getPlayerMagicData(p).getMana(), 1e-3);
    }
}
