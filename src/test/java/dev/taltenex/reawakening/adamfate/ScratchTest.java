package dev.taltenex.reawakening.adamfate;

import dev.taltenex.reawakening.adam.form.AdamForms;
import dev.taltenex.reawakening.example.Example;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import org.junit.jupiter.api.Test;

class ScratchTest {
    private static final Example BOOT = Example.boot(false);

    @Test
    void scratch() {
        ServerPlayer p = Adams.hero(BOOT, "Teth", "black_adam", 0);
        var foe = Adams.mob(BOOT, EntityType.PILLAGER, 1, 1);
        p.setHealth(10F);
        BOOT.chat(p, "Shazam!");
        for (int i = 0; i < 12; i++) { BOOT.tick(1); System.out.println("T" + i + " " + p.getHealth() + " " + AdamForms.transformed(p) + " foe " + foe.getHealth() + " y " + p.getY()); }
    }
}
