package dev.taltenex.reawakening.surfer;
import dev.taltenex.reawakening.example.Example;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
class TmpTest {
    private static final Example BOOT = Example.boot(false);
    @Test void t() {
        ServerPlayer p = Surfers.surfer(BOOT, "Plain", 300, 300);
        for (int i = 0; i < 4; i++) {
        System.out.println("TMP y=" + p.getY() + " ground=" + p.onGround() + " dm=" + p.getDeltaMovement() + " fly=" + p.getAbilities().flying);
        BOOT.tick(1);
        }
        ServerPlayer q = BOOT.login("Plain2");
        for (int i = 0; i < 4; i++) {
        System.out.println("TMP2 y=" + q.getY() + " ground=" + q.onGround() + " dm=" + q.getDeltaMovement());
        BOOT.tick(1);
        }
    }
}
