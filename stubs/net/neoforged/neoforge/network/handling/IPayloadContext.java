// Stand-in for NeoForge 1.21.1: IPayloadContext, written from how reAwakening calls it.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The receiving side's player: the local player for client-bound payloads, the sender for server-bound ones. */
    Player player();

    /** Runs the work at once (one JVM, one thread). */
    default CompletableFuture<Void> enqueueWork(Runnable work) {
        // NeoForge hands it to the game's main-thread executor instead.
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
