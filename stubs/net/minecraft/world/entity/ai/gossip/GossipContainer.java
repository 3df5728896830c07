// Stand-in for Minecraft 1.21.1: GossipContainer, written from how reAwakening calls it.
package net.minecraft.world.entity.ai.gossip;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/** A villager's gossip: per player, an amount of each gossip type (capped at the type's max). */
public class GossipContainer {
    private final Map<UUID, Map<GossipType, Integer>> gossips = new HashMap<>();

    public void add(UUID target, GossipType type, int amount) {
        gossips.computeIfAbsent(target, k -> new EnumMap<>(GossipType.class))
                .merge(type, amount, (a, b) -> Math.max(0, Math.min(type.max, a + b)));
    }

    /** Sum of amount × weight over the gossip types that pass the filter. */
    public int getReputation(UUID target, Predicate<GossipType> filter) {
        int total = 0;
        for (Map.Entry<GossipType, Integer> e : gossips.getOrDefault(target, Map.of()).entrySet()) {
            if (filter.test(e.getKey())) {
                total += e.getValue() * e.getKey().weight;
            }
        }
        return total;
    }
}
