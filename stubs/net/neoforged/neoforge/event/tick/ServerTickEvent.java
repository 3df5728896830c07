// Stand-in for NeoForge 1.21.1: ServerTickEvent, written from how reAwakening calls it.
package net.neoforged.neoforge.event.tick;

import java.util.function.BooleanSupplier;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

/** Posted by the server around each tick. */
public abstract class ServerTickEvent extends Event {
    private final BooleanSupplier hasTime;
    private final MinecraftServer server;

    protected ServerTickEvent(BooleanSupplier hasTime, MinecraftServer server) {
        this.hasTime = hasTime;
        this.server = server;
    }

    /** Whether the tick still has time left. */
    public boolean hasTime() {
        return hasTime.getAsBoolean();
    }

    public MinecraftServer getServer() {
        return server;
    }

    public static class Pre extends ServerTickEvent {
        public Pre(BooleanSupplier hasTime, MinecraftServer server) {
            super(hasTime, server);
        }

        /**
         * Unlike NeoForge, whose ServerTickEvent takes only the supplier and the server, this stub
         * adds this constructor, with which hasTime always returns true.
         */
        public Pre(MinecraftServer server) {
            super(() -> true, server);
        }
    }

    public static class Post extends ServerTickEvent {
        public Post(BooleanSupplier hasTime, MinecraftServer server) {
            super(hasTime, server);
        }

        public Post(MinecraftServer server) {
            super(() -> true, server);
        }
    }
}
