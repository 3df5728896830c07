// Stand-in for Minecraft 1.21.1: GossipType, written from how reAwakening calls it.
package net.minecraft.world.entity.ai.gossip;

/** Kinds of villager gossip about a player: weight toward reputation and the most one villager holds. */
public enum GossipType {
    /**
     * Minecraft has three more types.
     */
    MINOR_NEGATIVE("minor_negative", -1, 200),
    MINOR_POSITIVE("minor_positive", 1, 200);

    public final String id;
    public final int weight;
    public final int max;

    GossipType(String id, int weight, int max) {
        this.id = id;
        this.weight = weight;
        this.max = max;
    }
}
