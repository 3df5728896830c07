// Stand-in for NeoForge 1.21.1: LevelTickEvent, written from how reAwakening calls it.
package net.neoforged.neoforge.event.tick;

import java.util.function.BooleanSupplier;

import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

/** Posted around each level's tick (server and client levels). */
public abstract class LevelTickEvent extends Event {
    private final BooleanSupplier hasTime;
    private final Level level;

    protected LevelTickEvent(BooleanSupplier hasTime, Level level) {
        this.hasTime = hasTime;
        this.level = level;
    }

    /** Whether the tick still has time left. */
    public boolean hasTime() {
        return hasTime.getAsBoolean();
    }

    public Level getLevel() {
        return level;
    }

    public static class Pre extends LevelTickEvent {
        public Pre(BooleanSupplier hasTime, Level level) {
            super(hasTime, level);
        }

        /**
         * Extra to NeoForge: hasTime() then always answers true.
         */
        public Pre(Level level) {
            super(() -> true, level);
        }
    }

    public static class Post extends LevelTickEvent {
        public Post(BooleanSupplier hasTime, Level level) {
            super(hasTime, level);
        }

        /**
         * Extra to NeoForge: hasTime() then always answers true.
         */
        public Post(Level level) {
            super(() -> true, level);
        }
    }
}
