// Stand-in for Minecraft 1.21.1: SynchedEntityData, written from how reAwakening calls it.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

/** Plain per-entity value table keyed by accessor id; ids are handed out per class, continuing the superclass's. */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();

    private final SyncedDataHolder holder;
    private final Map<Integer, Object> values;
    private boolean dirty;

    private SynchedEntityData(SyncedDataHolder holder, Map<Integer, Object> values) {
        this.holder = holder;
        this.values = values;
    }

    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> owner, EntityDataSerializer<T> serializer) {
        int id = nextId(owner);
        // Ids have no upper bound here, while Minecraft throws once an id passes 254.
        NEXT_ID.put(owner, id + 1);
        return serializer.createAccessor(id);
    }

    private static int nextId(Class<?> owner) {
        Integer own = NEXT_ID.get(owner);
        if (own != null) return own;
        Class<?> sup = owner.getSuperclass();
        return sup == null || !SyncedDataHolder.class.isAssignableFrom(sup) ? 0 : nextId(sup);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.id())) throw new IllegalArgumentException("Unknown synched data id " + accessor.id() + " for " + holder);
        return (T) values.get(accessor.id());
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) { set(accessor, value, false); }

    public <T> void set(EntityDataAccessor<T> accessor, T value, boolean force) {
        if (!values.containsKey(accessor.id())) throw new IllegalArgumentException("Unknown synched data id " + accessor.id() + " for " + holder);
        Object old = values.put(accessor.id(), value);
        if (force || !java.util.Objects.equals(old, value)) {
            dirty = true;
            holder.onSyncedDataUpdated(accessor);
        }
    }

    public boolean has(EntityDataAccessor<?> accessor) { return values.containsKey(accessor.id()); }

    public boolean isDirty() { return dirty; }

    public static class Builder {
        private final SyncedDataHolder holder;
        private final Map<Integer, Object> values = new HashMap<>();

        public Builder(SyncedDataHolder holder) { this.holder = holder; }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (values.containsKey(accessor.id())) throw new IllegalArgumentException("Duplicate synched data id " + accessor.id());
            values.put(accessor.id(), value);
            return this;
        }

        /**
         * Ids the holder's class never defined are accepted here, while Minecraft's build throws
         * for them.
         */
        public SynchedEntityData build() { return new SynchedEntityData(holder, values); }
    }
}
