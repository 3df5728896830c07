/*
 * Casts Teth-Adam's slot 4 at mastery 9 looking down from (x, 64, 0) and follows it by tick count:
 * risen by tick 16, struck by 30, hovering through 42, ended by 52. Three iron golems placed near
 * the strike, near its edge and beyond radius 20 measure the falloff, and fires are counted in a
 * box around the strike, once with mobGriefing on and once off.
 */
package dev.taltenex.reawakening.adamfate;

import static com.awakenedmod.awakened.core.PowerService.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.taltenex.reawakening.adam.bolt.MagicBoltEntity;
import dev.taltenex.reawakening.example.Example;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Job 8: Teth-Adam's Judgement (slot 4). */
class JudgementTest {
    private static final Example BOOT = Example.boot(false);

    /** Casts Judgement looking 60 degrees down from (x, 64, 0); returns after the hold. */
    private static ServerPlayer cast(String name, double x) {
        ServerPlayer p = Adams.adam(BOOT, name, x);
        data(p).setMasteryLevel(9);
        p.setXRot(60F);
        // The press is asserted here, so a refused cast fails at once instead of in a later timing
        // check.
        assertTrue(pressAbility(p, 4));
        return p;
    }

    private static int fires(double x) {
        // Counts fire blocks in a 17 by 6 by 19 box: x from x-8 to x+8, y 62 to 67, z -6 to 12.
        int n = 0;
        for (BlockPos at : BlockPos.betweenClosed((int) x - 8, 62, -6, (int) x + 8, 67, 12))
            if (BOOT.level.getBlockState(at).is(Blocks.FIRE)) n++;
        return n;
    }

    /** He rises and hovers; the great bolt and its decoys fall at the look point; damage falls off to radius 20; fires. */
    @Test
    void judgementRisesStrikesAndBurns() {
        Mob centre = Adams.still(BOOT, EntityType.IRON_GOLEM, 0, 4);
        Mob edge = Adams.still(BOOT, EntityType.IRON_GOLEM, 14, 4);
        Mob out = Adams.still(BOOT, EntityType.IRON_GOLEM, 0, 28);
        ServerPlayer p = cast("Judge", 0);
        BOOT.tick(16);
        assertTrue(p.getY() > 68, "risen");
        BOOT.tick(14);
        assertTrue(BOOT.level.getEntitiesOfClass(MagicBoltEntity.class, new AABB(-15, 50, -15, 15, 120, 20)).size() >= 1);
        float hitCentre = centre.getMaxHealth() - centre.getHealth();
        float hitEdge = edge.getMaxHealth() - edge.getHealth();
        // The edge must take over 5 but under three quarters of the centre's damage; a centre hit
        // of 30 caps the edge at 22.5.
        assertTrue(hitCentre > 20F && hitEdge > 5F && hitEdge < hitCentre * 0.75F, "falls off");
        // The golem 28 blocks out lies past radius 20 and is untouched.
        assertEquals(out.getMaxHealth(), out.getHealth());
        double hover = p.getY();
        BOOT.tick(12);
        assertEquals(hover, p.getY(), 0.05, "hovers");
        assertTrue(fires(0) > 0, "mobGriefing: fires");
        BOOT.tick(10);
        assertFalse(power(p).ability(4).isActive(p));
        for (Mob m : new Mob[] {centre, edge, out}) m.discard();
    }

    /** Without mobGriefing the strike lights no fire. */
    @Test
    void noFireWithoutMobGriefing() {
        GameRules.BooleanValue rule = BOOT.level.getGameRules().getRule(GameRules.RULE_MOBGRIEFING);
        // The rule is turned back on before the assert, so a failing count still leaves
        // mobGriefing on for the other tests.
        rule.set(false, BOOT.server);
        cast("Merciful", 200);
        // 45 ticks is well past the strike, which the other test sees by tick 30.
        BOOT.tick(45);
        rule.set(true, BOOT.server);
        assertEquals(0, fires(200));
    }
}
