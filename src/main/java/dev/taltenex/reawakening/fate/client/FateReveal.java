/*
 * Runs after each client tick and bails out early when there is no player or level, the game is
 * paused, the tick is off-cycle, or the local player is not the helm's bound wearer. Otherwise it
 * gathers the invisible living entities near the player and spawns three particles at random
 * points inside each one's bounding box.
 */
package dev.taltenex.reawakening.fate.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * While the bearer wears the helm, every few ticks each invisible living thing
 * within range gets a few end-rod motes to mark where it stands.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class FateReveal {
    private static final double RANGE = 24.0;

    private FateReveal() {}

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;
        // With tickCount % 4 the effect runs on one tick in four, which is five times a second at
        // 20 ticks per second.
        if (mc.isPaused() || mc.player.tickCount % 4 != 0) return;
        if (!FateLook.wearing(mc.player)) return;

        // inflate grows the player's box by 24 on every side, so the search area is a cube, not a
        // sphere, and corner entities up to about 24·√3 blocks away still count.
        List<LivingEntity> hidden = mc.level.getEntitiesOfClass(
                LivingEntity.class, mc.player.getBoundingBox().inflate(RANGE),
                e -> e != mc.player && e.isInvisible() && e.isAlive());
        for (LivingEntity mark : hidden) {
            AABB box = mark.getBoundingBox();
            for (int i = 0; i < 3; i++) {
                // nextDouble is in [0, 1), so each coordinate lands inside the box; for a box 0.6
                // wide starting at x = 10 it falls in [10, 10.6).
                double x = box.minX + mc.level.random.nextDouble() * box.getXsize();
                double y = box.minY + mc.level.random.nextDouble() * box.getYsize();
                double z = box.minZ + mc.level.random.nextDouble() * box.getZsize();
                // The only velocity is 0.01 upward, so each mote drifts slowly up from where it
                // spawned.
                mc.level.addParticle(ParticleTypes.END_ROD, x, y, z, 0, 0.01, 0);
            }
        }
    }
}
