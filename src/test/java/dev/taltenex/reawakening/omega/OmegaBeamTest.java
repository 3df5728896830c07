/*
 * Checks the slot 0 beams on the server. While held, they hurt and ignite the aimed pillager. They
 * end on release, after six seconds, or when stamina is empty, and a later press is refused until
 * the cooldown passes. Times are counted in ticks at 20 to the second: 60 ticks is the 3 s
 * cooldown and 120 ticks the six-second run.
 */
package dev.taltenex.reawakening.omega;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.example.Example;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Job 2: Omega Beams (slot 0). */
class OmegaBeamTest {
    private static final Example BOOT = Example.boot(false);

    /** Held beams burn the aimed mob every 5 ticks; release ends them and starts the 3 s cooldown. */
    @Test
    void beamsBurnTheTargetThenCoolDown() {
        ServerPlayer p = OmegaTests.omega(BOOT, "Beamer", 0, 0);
        Pillager foe = OmegaTests.mob(BOOT, EntityType.PILLAGER, 0, 8);
        float health = foe.getHealth();
        assertTrue(PowerService.pressAbility(p, 0));
        // Eleven ticks cover two of the 5-tick hits. The check asks for at least 3.9 lost rather
        // than exactly 4, which leaves room for float rounding.
        BOOT.tick(11);
        assertTrue(foe.getHealth() <= health - 3.9F, "two hits: " + foe.getHealth());
        assertTrue(foe.isOnFire());
        PowerService.releaseAbility(p, 0);
        BOOT.tick(1);
        // One tick after release, a press is refused and a message containing "cooldown" arrives;
        // 60 more ticks (3 s) allow a press again.
        assertFalse(PowerService.pressAbility(p, 0));
        assertTrue(p.receivedMessageStrings().stream().anyMatch(m -> m.contains("cooldown")), p.receivedMessageStrings().toString());
        BOOT.tick(60);
        assertTrue(PowerService.pressAbility(p, 0));
        PowerService.releaseAbility(p, 0);
        foe.discard();
    }

    /** The beam arcs round a wall between caster and target; it ends by itself after six seconds, or when stamina runs out. */
    @Test
    void beamsArcRoundCoverAndEndByThemselves() {
        ServerPlayer p = OmegaTests.omega(BOOT, "Arcer", 0, 100);
        Pillager foe = OmegaTests.mob(BOOT, EntityType.PILLAGER, 100, 10);
        float health = foe.getHealth();
        assertTrue(PowerService.pressAbility(p, 0));
        // The wall is built after the press, at z 5 across x 98..102 and y 64..67, between the
        // caster at z 0 and the foe at z 10.
        for (int x = 98; x <= 102; x++) for (int y = 64; y <= 67; y++) // the target is now behind cover
            BOOT.level.setBlockAndUpdate(new BlockPos(x, y, 5), Blocks.STONE.defaultBlockState());
        BOOT.tick(6);
        assertTrue(foe.getHealth() < health, "hit round the wall");
        foe.setHealth(foe.getMaxHealth());
        // With the 6 ticks already run, 126 ticks have now passed since the press, beyond the
        // 120-tick (six-second) limit.
        BOOT.tick(120);
        assertFalse(PowerService.power(p).ability(0).isActive(p));
        // Another 60 ticks let the cooldown lapse before the stamina case.
        BOOT.tick(60);
        assertTrue(PowerService.pressAbility(p, 0));
        // Stamina is set to zero before each of 20 ticks, so the pool stays empty the whole time.
        for (int i = 0; i < 20; i++) {
            PowerService.data(p).setStamina(0F);
            BOOT.tick(1);
        }
        assertFalse(PowerService.power(p).ability(0).isActive(p), "no stamina left to hold it");
        foe.discard();
    }
}
