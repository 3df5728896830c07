// Stand-in for Minecraft 1.21.1: Util, written from how reAwakening calls it.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Supplier;

public final class Util {
    public static final long NANOS_PER_MILLI = 1_000_000L;

    private Util() {}

    /** Milliseconds from a monotonic clock. */
    public static long getMillis() { return System.nanoTime() / NANOS_PER_MILLI; }

    public static long getNanos() { return System.nanoTime(); }

    public static long getEpochMillis() { return System.currentTimeMillis(); }

    public static <T> T make(T object, Consumer<? super T> init) {
        init.accept(object);
        return object;
    }

    public static <T> T make(Supplier<T> factory) { return factory.get(); }
}
