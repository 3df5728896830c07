package dev.taltenex.reawakening.npc;

import static org.junit.jupiter.api.Assertions.fail;

import com.awakenedmod.awakened.core.npc.NpcKits;
import com.awakenedmod.awakened.core.npc.PoweredNpc;

import dev.taltenex.reawakening.example.Example;

import java.util.function.BooleanSupplier;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** Places powered NPCs and their foes on the flat level (floor top at y=63) and waits on what they do. */
final class Npcs {
    /**
     * Static helpers only.
     */
    private Npcs() {
    }

    /** An NPC of the kit {@code kitId} standing at (x, 64, z), facing +z, with the given mastery. */
    static PoweredNpc spawn(Example boot, String kitId, double x, double z, int mastery) {
        PoweredNpc npc = (PoweredNpc) NpcKits.get(kitId).type().get().create(boot.level);
        // Mastery is set before the entity joins the level, so its first tick already sees it.
        npc.setMastery(mastery);
        return place(boot, npc, x, z, 0F);
    }

    /** A fresh entity of {@code type} standing at (x, 64, z). */
    static <T extends Entity> T mob(Example boot, EntityType<T> type, double x, double z) {
        // Mobs face yaw 180 (-z), toward an NPC placed behind them at lower z.
        return place(boot, type.create(boot.level), x, z, 180F);
    }

    private static <T extends Entity> T place(Example boot, T entity, double x, double z, float yaw) {
        // y = 64 stands the entity on the floor, whose top is at 63.
        entity.moveTo(x, 64, z, yaw, 0F);
        boot.level.addFreshEntity(entity);
        return entity;
    }

    /** Ticks until {@code done} holds, at most {@code max} ticks; fails with {@code what} otherwise. */
    static void until(Example boot, int max, String what, BooleanSupplier done) {
        for (int i = 0; i < max; i++) {
            if (done.getAsBoolean()) return;
            boot.tick(1);
        }
        // Checked once more after the last tick, so a condition that turns true on the final tick
        // still passes. When max is 0, it is checked once without ticking.
        if (!done.getAsBoolean()) fail("not within " + max + " ticks: " + what);
    }

    /** The name of the move the NPC runs now, or null. */
    static String running(PoweredNpc npc) {
        return npc.npcBrain().running() == null ? null : npc.npcBrain().running().name();
    }
}
