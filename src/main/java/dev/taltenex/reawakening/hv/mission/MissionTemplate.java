package dev.taltenex.reawakening.hv.mission;

import dev.taltenex.reawakening.hv.faction.Faction;

import java.util.function.BiPredicate;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;

/**
 * A job the faction hands out.
 *
 * @param side     The side the job is offered to. {@code null} — either faction may take it.
 * @param source   Which kind of entity may offer it. {@link MissionSource#EVENT} marks event missions.
 * @param target   Which entities count toward the job.
 * @param item     The item to deliver; {@code null} for non-delivery jobs.
 * @param icon     The icon shown for the job.
 * @param required Target count.
 */
public record MissionTemplate(
        String id,
        Faction side,
        MissionSource source,
        BiPredicate<ServerPlayer, LivingEntity> target,
        Item item,
        int required,
        int renown,
        int emeralds,
        Item bonus,
        Item icon,
        SiteSpec site
) {

    /** The prefix that marks a contract as a link in a chain. */
    public static final String CHAIN_PREFIX = "chain_";

    /**
     * The chain prefix wins over site and item. After it comes the site's objective, then delivery
     * if an item is set, otherwise kill.
     */
    public Objective objective() {
        if (id.startsWith(CHAIN_PREFIX)) return Objective.CHAIN;
        return site != null ? site.objective() : item != null ? Objective.DELIVER : Objective.KILL;
    }

    /** Whether the job belongs to the contract event. */
    public boolean event() {
        return source == MissionSource.EVENT;
    }

    public boolean delivery() {
        // Looks only at item, so a chain template with an item is a delivery here while
        // objective() reports CHAIN.
        return item != null;
    }

    public boolean forSide(Faction faction) {
        // Faction.NONE can take no job, not even one open to either side.
        return faction != Faction.NONE && (side == null || side == faction);
    }

    public boolean hunt() {
        // Decided by the id prefix alone, not by objective().
        return id.startsWith("hunt_");
    }

    public Component title() {
        return Component.translatable("reawakening.hv.mission." + id);
    }

    public Component description() {
        // Uses the template's base count; pass a rolled count to description(int) to show an
        // offer's number.
        return description(required);
    }

    /** The description with the given quantity filled in. */
    public Component description(int count) {
        return Component.translatable("reawakening.hv.mission." + id + ".desc", count);
    }
}
