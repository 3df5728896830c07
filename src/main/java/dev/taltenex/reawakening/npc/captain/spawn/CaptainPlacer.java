package dev.taltenex.reawakening.npc.captain.spawn;

import com.awakenedmod.awakened.core.npc.PoweredNpc;

import dev.taltenex.reawakening.npc.captain.PillagerCaptainKit;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

/** Places a captain near a spawn spot from a task queued on the server. */
final class CaptainPlacer {

    static final String OUTPOST_TAG = "reawakening_outpost";

    /** Lowest mastery a placed captain gets. */
    private static final int MIN_MASTERY = 5;

    private CaptainPlacer() {}

    /** {@code outpostKey} is stored under {@link #OUTPOST_TAG}; {@code home} restricts the captain to 24 blocks around it. {@code onDone} gets whether the captain was added. */
    static void queue(ServerLevel level, Vec3 at, MobSpawnType reason,
                      @Nullable Long outpostKey, @Nullable BlockPos home, Consumer<Boolean> onDone) {
        MinecraftServer server = level.getServer();
        // Placement runs later as a server task rather than inside the caller; onDone is called
        // from that task with the result.
        server.tell(new TickTask(server.getTickCount(),
                () -> onDone.accept(place(level, at, reason, outpostKey, home))));
    }

    private static boolean place(ServerLevel level, Vec3 at, MobSpawnType reason,
                                 @Nullable Long outpostKey, @Nullable BlockPos home) {
        PoweredNpc captain = PillagerCaptainKit.INSTANCE.type().get().create(level);
        // Every false return skips finalizing and adding, and onDone receives false.
        if (captain == null) return false;
        if (!spot(level, captain, at)) return false;
        // Finalizing happens after a spot is chosen, so difficulty is read at the captain's final
        // block.
        EventHooks.finalizeMobSpawn(captain, level, level.getCurrentDifficultyAt(captain.blockPosition()), reason, null);
        // Runs after finalizeMobSpawn, so a lower mastery from finalizing is raised to 5 while a
        // higher one is kept.
        captain.setMastery(Math.max(captain.mastery(), MIN_MASTERY));
        if (outpostKey != null) captain.getPersistentData().putLong(OUTPOST_TAG, outpostKey);
        if (home != null) captain.restrictTo(home, 24);
        // The add result is what onDone receives.
        return level.addFreshEntity(captain);
    }

    /** Up to eight tries at random points around {@code at}, the last at {@code at} itself; a spot needs no collision and a sturdy block below. */
    private static boolean spot(ServerLevel level, PoweredNpc captain, Vec3 at) {
        for (int attempt = 0; attempt < 8; attempt++) {
            double angle = level.random.nextDouble() * Math.PI * 2.0;
            // Attempts 0 to 6 use a radius of 1.5 to 2.5 at a random angle; attempt 7 uses radius
            // 0, landing on at itself. Height stays at.y on every try.
            double radius = attempt == 7 ? 0.0 : 1.5 + level.random.nextDouble();
            captain.moveTo(at.x + Math.cos(angle) * radius, at.y, at.z + Math.sin(angle) * radius,
                    level.random.nextFloat() * 360.0F, 0.0F);
            BlockPos feet = captain.blockPosition().below();
            if (level.noCollision(captain) && level.getBlockState(feet).isFaceSturdy(level, feet, Direction.UP)) {
                // Head and body yaw are set to the random yaw from moveTo, so all three face the
                // same way.
                captain.setYHeadRot(captain.getYRot());
                captain.yBodyRot = captain.getYRot();
                return true;
            }
        }
        // All eight tries failed; the captain is never added.
        return false;
    }
}
