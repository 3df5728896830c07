// Stand-in for Minecraft 1.21.1: DeltaTracker, written from how reAwakening calls it.
package net.minecraft.client;

/** Frame timing. The stand-in renders no frames, so the partial tick is whatever the host last rendered with (the client starts at 1: the current tick). */
public interface DeltaTracker {
    DeltaTracker ZERO = new Timer();
    DeltaTracker ONE = new Timer(1f);

    float getGameTimeDeltaTicks();
    float getGameTimeDeltaPartialTick(boolean runsNormally);
    float getRealtimeDeltaTicks();

    class Timer implements DeltaTracker {
        private float partial;

        public Timer() {}
        public Timer(float partial) { this.partial = partial; }

        public void setPartialTick(float partial) { this.partial = partial; }
        /**
         * Always 1, even for ZERO; the game's ZERO gives 0.
         */
        public float getGameTimeDeltaTicks() { return 1f; }
        public float getGameTimeDeltaPartialTick(boolean runsNormally) { return partial; }
        public float getRealtimeDeltaTicks() { return 1f; }
    }
}
