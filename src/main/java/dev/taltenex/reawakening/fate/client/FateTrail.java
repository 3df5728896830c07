package dev.taltenex.reawakening.fate.client;

import dev.taltenex.reawakening.fate.FateFx;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Sheds a cloak trail behind every nearby player who has the helm on and is
 * moving through the air — not on the ground, not riding, not in water.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class FateTrail {
    private static final double RANGE = 48.0;

    private FateTrail() {}

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null || mc.isPaused()) return;
        for (Player p : mc.level.players()) {
            // Squared comparison avoids a square root: 48 × 48 = 2304.
            if (p.distanceToSqr(mc.player) > RANGE * RANGE) continue;
            // Any helm wearer leaves a trail, bound or not.
            if (p.onGround() || p.isPassenger() || p.isInWater() || !FateLook.helmOn(p)) continue;
            Vec3 move = p.getDeltaMovement();
            // A squared speed of 0.02 is about 0.14 blocks per tick. This also keeps normalize
            // away from a zero vector.
            if (move.lengthSqr() < 0.02) continue;
            // Spawned 0.6 blocks behind the direction of travel, 0.5 up from the feet.
            Vec3 at = p.position().subtract(move.normalize().scale(0.6)).add(0, 0.5, 0);
            FateFx.cloakTrail(mc.level, at, move, p.tickCount);
        }
    }
}
