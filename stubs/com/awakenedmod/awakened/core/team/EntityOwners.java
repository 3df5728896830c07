// Stand-in for the Awakened engine: EntityOwners, written from how reAwakening calls it.
package com.awakenedmod.awakened.core.team;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import net.minecraft.world.entity.Entity;

/** Who owns an entity: the first registered resolver that knows. */
public final class EntityOwners {
    private static final Map<String, Function<Entity, UUID>> RESOLVERS = new LinkedHashMap<>();

    private EntityOwners() {}

    public static void register(String kind, Function<Entity, UUID> resolver) { RESOLVERS.put(kind, resolver); }

    public static UUID ownerOf(Entity entity) {
        if (entity == null) return null;
        for (Function<Entity, UUID> r : RESOLVERS.values()) {
            UUID owner = r.apply(entity);
            if (owner != null) return owner;
        }
        return null;
    }
}
