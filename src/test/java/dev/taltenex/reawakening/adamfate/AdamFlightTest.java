package dev.taltenex.reawakening.adamfate;

import static com.awakenedmod.awakened.core.PowerService.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.taltenex.reawakening.adam.ShazamWord;
import dev.taltenex.reawakening.adam.cape.CapeCharge;
import dev.taltenex.reawakening.adam.form.AdamForms;
import dev.taltenex.reawakening.adam.god.God;
import dev.taltenex.reawakening.example.Example;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** Job 3: Black Adam's flight. */
class AdamFlightTest {
    private static final Example BOOT = Example.boot(false);

    /** Stamina after ten ticks of flight from 50 (regeneration gives 5, one drain tick takes its share). */
    private static float tenTicksFrom50(ServerPlayer p) {
        // Starts from 50, so regeneration can't hit the pool's cap during the ten ticks.
        data(p).setStamina(50F);
        BOOT.tick(10);
        return resource(p).current(p);
    }

    /** Take-off needs a quarter of the pool; flight drains, less with a charged cape, none for Atlas; dry, he is grounded. */
    @Test
    void flightTakesAQuarterAndDrains() {
        ServerPlayer p = Adams.adam(BOOT, "Flyer", 0);
        assertTrue(p.getAbilities().mayfly);
        // 20 is below a quarter of the pool, so take-off is refused on the next tick.
        data(p).setStamina(20F);
        BOOT.tick(1);
        assertFalse(p.getAbilities().mayfly, "below a quarter");
        data(p).setStamina(100F);
        BOOT.tick(1);
        assertTrue(p.getAbilities().mayfly);
        p.getAbilities().flying = true;
        // Lifted to y 80 so he is airborne while the drain is measured.
        p.moveTo(0, 80, 0);
        // 50 + 5 regeneration - 0.75 drain = 54.25.
        assertEquals(54.25F, tenTicksFrom50(p), 1e-3);
        CapeCharge.give(p);
        // A charged cape cuts the drain to 35%: 55 - 0.2625 = 54.7375.
        assertEquals(55F - 0.75F * 0.35F, tenTicksFrom50(p), 1e-3);
        CapeCharge.clear(p);
        AdamForms.pickGod(p, God.ATLAS);
        // Atlas drains nothing: 50 + 5 = 55.
        assertEquals(55F, tenTicksFrom50(p), 1e-3);
        AdamForms.pickGod(p, God.SOLOMON);
        // Stamina is zeroed every tick because regeneration would refill it. Ten ticks is the
        // limit for grounding him.
        for (int i = 0; i < 10 && p.getAbilities().flying; i++) {
            data(p).setStamina(0F);
            BOOT.tick(1);
        }
        assertFalse(p.getAbilities().flying, "exhausted");
        assertTrue(Adams.told(p, "flight.exhausted"));
    }

    /** Reverting in mid-air drops him with grace: no fall damage on landing. */
    @Test
    void revertingInTheAirIsGraced() {
        ServerPlayer p = Adams.adam(BOOT, "Dropped", 40);
        p.getAbilities().flying = true;
        p.moveTo(40, 84, 0);
        // Sixty ticks in the air pass before he speaks the word again.
        BOOT.tick(60);
        ShazamWord.spoken(p);
        BOOT.tick(10);
        assertFalse(AdamForms.transformed(p));
        assertFalse(p.getAbilities().mayfly);
        // Eighty ticks give him time to fall from y 84 to the ground at 64.
        BOOT.tick(80);
        assertTrue(p.onGround() && p.getY() < 65);
        // Full health after landing shows the fall did no damage.
        assertEquals(p.getMaxHealth(), p.getHealth(), 1e-6);
    }
}
