package dev.taltenex.reawakening.omega;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.example.Example;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

/** Shared set-up for the Omega tests: an Omega player at his own spot, facing +z, and mobs placed before him. */
final class OmegaTests {
    private OmegaTests() {}

    /** Logs {@code name} in with Omega Force at {@code level}, standing at (x, 64, 0) and facing +z. */
    static ServerPlayer omega(Example boot, String name, int level, double x) {
        ServerPlayer p = boot.login(name);
        PowerService.setPower(p, "omega_force");
        PowerService.data(p).setMasteryLevel(level);
        // Stamina is filled to the maximum so no press in a test is refused for cost.
        PowerService.data(p).setStamina(PowerService.resource(p).max(p));
        // Yaw 0 faces +z, toward the mobs placed at positive z.
        p.moveTo(x, 64, 0, 0F, 0F);
        return p;
    }

    /** A mob of {@code type} standing at (x, 64, z). */
    static <T extends Mob> T mob(Example boot, EntityType<T> type, double x, double z) {
        T mob = type.create(boot.level);
        // Yaw 180 turns the mob to face -z, back toward a player at z = 0.
        mob.moveTo(x, 64, z, 180F, 0F);
        boot.level.addFreshEntity(mob);
        return mob;
    }
}
