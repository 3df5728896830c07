package dev.taltenex.reawakening.npc;

import com.awakenedmod.awakened.core.npc.PoweredNpc;

import dev.taltenex.reawakening.example.Example;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;

class ProbeTest {
    private static final Example BOOT = Example.boot(false);

    void run(String label, String kit, int mastery, double x, double d, int ticks, EntityType<? extends LivingEntity> type) {
        PoweredNpc cap = Npcs.spawn(BOOT, kit, x, 0.5, mastery);
        LivingEntity z = Npcs.mob(BOOT, type, x, 0.5 + d);
        var w = BOOT.login("W" + label);
        w.setGameMode(net.minecraft.world.level.GameType.CREATIVE);
        w.moveTo(x + 10, 64, 0.5);
        for (int i = 0; i < ticks; i++) {
            BOOT.tick(1);
            System.out.println(label + " " + i + " " + cap.npcBrain().state() + " run " + Npcs.running(cap)
                    + " z " + z.position() + " hp " + z.getHealth() + " cap " + cap.position() + " tgt " + (cap.getTarget() == null ? null : cap.getTarget().getType())
                    + " ents " + BOOT.level.getEntitiesOfClass(Entity.class, cap.getBoundingBox().inflate(20), e -> e != cap && e != z && !(e instanceof net.minecraft.world.entity.player.Player)));
        }
        System.out.println(label + " payloads " + net.neoforged.neoforge.network.PacketDistributor.sentTo(w));
    }

    @Test void kraken() { run("kraken", "kraken_frame_npc", 6, 1000.5, 6, 120, EntityType.RAVAGER); }
    @Test void omega() { run("omega", "omega_force_npc", 9, 1100.5, 10, 200, EntityType.RAVAGER); }
}
