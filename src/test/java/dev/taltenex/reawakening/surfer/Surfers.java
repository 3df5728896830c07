package dev.taltenex.reawakening.surfer;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.example.Example;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.network.PacketDistributor;

/** Shared steps of the Surfer tests: a fresh surfer at its own spot, payloads and messages it got. */
final class Surfers {
    private Surfers() {
    }

    /** Logs a fresh player in at (x, 64, z) with the Silver Surfer power at mastery 10, facing +z. */
    static ServerPlayer surfer(Example boot, String name, double x, double z) {
        // Each caller passes its own name and x, so players never share a spot.
        ServerPlayer p = boot.login(name);
        p.teleportTo(x, 64, z);
        p.setYRot(0);
        p.setXRot(0);
        PowerService.setPower(p, SilverSurferPower.ID);
        // Mastery 10 and stamina 150 are set after the power is given and before any tick.
        PowerService.data(p).setMasteryLevel(10);
        PowerService.data(p).setStamina(150);
        // Two ticks let the passive tick run, so callers can check the mode and flight at once.
        boot.tick(2);
        return p;
    }

    /** Morphs the surfer into blade form (slot 0). */
    static void blade(Example boot, ServerPlayer p) {
        PowerService.pressAbility(p, 0);
        boot.tick(1);
    }

    /** A vindicator standing still at (x, 64, z). */
    static Mob foe(Example boot, double x, double z) {
        Mob mob = EntityType.VINDICATOR.create(boot.level);
        mob.moveTo(x, 64, z, 0, 0);
        // No AI keeps the foe where it was placed, so distances in the tests stay fixed.
        mob.setNoAi(true);
        boot.level.addFreshEntity(mob);
        return mob;
    }

    /** The payloads of one type sent to a player, oldest first. */
    static <T extends CustomPacketPayload> List<T> sent(ServerPlayer p, Class<T> type) {
        // Every payload sent to the player, filtered by type; order is the send order.
        return PacketDistributor.sentTo(p).stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** Whether the player was told a translatable message with this key. */
    static boolean told(ServerPlayer p, String key) {
        for (Component c : p.receivedMessages) {
            // Only a top-level MutableComponent's own key counts; its arguments and other
            // component kinds never match.
            if (c instanceof MutableComponent m && key.equals(m.getKey())) return true;
        }
        return false;
    }
}
