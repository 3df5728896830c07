// Stand-in for Minecraft 1.21.1: EntityDataSerializer, written from how reAwakening calls it.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    default T copy(T value) { return value; }

    default EntityDataAccessor<T> createAccessor(int id) { return new EntityDataAccessor<>(id, this); }
}
