// Stand-in for Minecraft 1.21.1: TickTask, written from how reAwakening calls it.
package net.minecraft.server;

/** A task queued on the server for the tick after {@code tick}. */
public class TickTask implements Runnable {
    private final int tick;
    private final Runnable runnable;

    public TickTask(int tick, Runnable runnable) { this.tick = tick; this.runnable = runnable; }
    public int getTick() { return tick; }
    @Override public void run() { runnable.run(); }
}
