// Stand-in for NeoForge 1.21.1: IEventBus, written from how reAwakening calls it.
package net.neoforged.bus.api;

import java.io.Serializable;
import java.util.function.Consumer;

public interface IEventBus {
    /** A listener lambda or method reference; serializable so its event type can be read from it. */
    interface Listener<T> extends Consumer<T>, Serializable {
    }

    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> void addListener(EventPriority priority, Consumer<T> listener);

    <T extends Event> void addListener(Class<T> type, Consumer<T> listener);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> listener);

    default <T extends Event> void addListener(Listener<T> listener) {
        addListener(EventPriority.NORMAL, listener);
    }

    default <T extends Event> void addListener(EventPriority priority, Listener<T> listener) {
        addListener(priority, (Consumer<T>) listener);
    }

    void register(Object target);

    <T extends Event> T post(T event);
}
