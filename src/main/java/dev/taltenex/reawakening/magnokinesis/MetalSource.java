package dev.taltenex.reawakening.magnokinesis;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Where the next piece of metal comes from: nearby ore, carried ingots, or any
 * other metal block in reach. {@link #peek} and {@link #take} consult the sources
 * in the same order.
 */
public final class MetalSource {
    private MetalSource() {}

    /** The metal taken, and whether it came from carried ingots. */
    public record Taken(MetalKind kind, boolean fromPack) {}

    /**
     * The kind of metal that would be taken next, or {@code null} if none is
     * available: nearby ore first, then carried ingots, then any world source.
     */
    public static MetalKind peek(ServerPlayer player) {
        MetalField.Reading field = MetalField.read(player);
        // Ore outranks carried ingots, which in turn outrank other world blocks. take must keep
        // this same order.
        if (field.hasSource() && field.ore()) {
            return field.sourceKind();
        }

        // This only looks; nothing is spent.
        MetalAmmo.Round round = MetalAmmo.find(player);
        if (round != null) return round.kind();

        // Any world source counts here, ore or not.
        return field.hasSource() ? field.sourceKind() : null;
    }

    public static boolean available(ServerPlayer player) {
        return peek(player) != null;
    }

    /**
     * Takes one piece of metal — nearby ore first, then carried ingots, then any
     * other world source. Block removal goes through {@link MetalHarvest}.
     */
    public static Taken take(ServerLevel level, ServerPlayer player) {
        MetalField.Reading field = MetalField.read(player);
        // If the harvest is refused, the search falls through to carried ingots instead of
        // failing.
        if (field.hasSource() && field.ore()
                && MetalHarvest.take(level, player, field.source(), field.sourceKind())) {
            return new Taken(field.sourceKind(), false);
        }

        MetalAmmo.Round round = MetalAmmo.find(player);
        if (round != null && MetalAmmo.spend(player, round)) {
            // Carried metal counts toward the charge, so the cached reading is now out of date.
            MetalField.invalidate(player);
            return new Taken(round.kind(), true);
        }

        // Any world source qualifies here, ore or not.
        MetalField.Reading fresh = MetalField.read(player);
        if (fresh.hasSource() && MetalHarvest.take(level, player, fresh.source(), fresh.sourceKind())) {
            return new Taken(fresh.sourceKind(), false);
        }
        return null;
    }
}
