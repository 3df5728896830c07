/*
 * Records which offers a player, and the player's party, have taken from a given entity on the
 * current day, so taken can report them. Keys are strings of the form day/uuid/template id.
 */
package dev.taltenex.reawakening.hv.mission;

import dev.taltenex.reawakening.hv.server.HvPlayers;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

final class TakenOffers {
    private TakenOffers() {}

    private static String key(long day, LivingEntity entity, MissionTemplate template) {
        return day + "/" + entity.getUUID() + "/" + template.id();
    }

    /**
     * The day index comes from day time, so 50000 ticks is day 2.
     */
    private static long today(ServerPlayer player) {
        return player.level().getDayTime() / 24000L;
    }

    static boolean taken(ServerPlayer player, LivingEntity entity, MissionTemplate template) {
        String key = key(today(player), entity, template);
        if (HvPlayers.data(player).taken.contains(key)) return true;
        UUID partyId = Parties.of(player);
        // Party entries count too, so a template that one member took is reported as taken for the
        // others.
        return partyId != null && PartyBoard.get(player.server).taken(partyId).contains(key);
    }

    static void mark(ServerPlayer player, LivingEntity entity, MissionTemplate template) {
        long today = today(player);
        String key = key(today, entity, template);
        add(HvPlayers.data(player).taken, today, key);
        UUID partyId = Parties.of(player);
        if (partyId == null) return;
        PartyBoard board = PartyBoard.get(player.server);
        add(board.taken(partyId), today, key);
        board.setDirty();
        for (ServerPlayer other : Parties.online(player.server, partyId)) {
            // The calling player already got the key above, and the identity check skips that
            // player.
            if (other != player) add(HvPlayers.data(other).taken, today, key);
        }
    }

    private static void add(List<String> list, long day, String key) {
        String prefix = day + "/";
        // Entries from other days are dropped before adding, which keeps each list to today's
        // keys.
        list.removeIf(entry -> !entry.startsWith(prefix));
        if (!list.contains(key)) list.add(key);
    }
}
