// Stand-in for Minecraft 1.21.1: SyncedDataHolder, written from how reAwakening calls it.
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
    void onSyncedDataUpdated(EntityDataAccessor<?> accessor);
}
