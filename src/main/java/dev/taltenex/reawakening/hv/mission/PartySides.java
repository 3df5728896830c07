package dev.taltenex.reawakening.hv.mission;

import com.awakenedmod.awakened.core.team.TeamActions;
import com.awakenedmod.awakened.core.team.TeamService;

import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Keeps each party on one side: about once a second, a member whose declared
 * faction differs from the party's side is removed from the party and told why.
 *
 * <p>Only declared sides count. A player with no faction yet isn't removed from a
 * group for it.
 */
@EventBusSubscriber(modid = "reawakening")
public final class PartySides {
    private PartySides() {}

    @SubscribeEvent
    public static void onTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // Runs once every 20 ticks, on tick 7 of each cycle.
        if (server.getTickCount() % 20 != 7) return;
        try {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                Faction mine = HvPlayers.faction(player);
                // Players with no declared faction are never removed.
                if (mine == Faction.NONE) continue;
                UUID team = TeamService.teamOf(server, player.getUUID());
                if (team == null) continue;
                Faction leads = sideOf(server, team);
                // A party whose online members have no declared side keeps everyone.
                if (leads == Faction.NONE || leads == mine) continue;
                // The player is removed before being told, and the message names the party's side.
                TeamActions.forceRemove(server, player.getUUID());
                player.displayClientMessage(Component.translatable("reawakening.hv.party.wrong_side",
                        Component.translatable("reawakening.hv.faction." + leads.name().toLowerCase(Locale.ROOT))
                ).withStyle(ChatFormatting.RED), false);
            }
        } catch (LinkageError ignored) {
            // Party system unavailable — there's nothing to keep tidy.
        }
    }

    /** The side a party is on: the online leader's, else the first online member's with a declared one. */
    private static Faction sideOf(MinecraftServer server, UUID team) {
        // The leader counts only while online and declared. Otherwise members are checked in the
        // order membersOf returns them, so the result can change as people log in or out.
        UUID leader = TeamService.leaderOf(server, team);
        ServerPlayer leading = leader == null ? null : server.getPlayerList().getPlayer(leader);
        if (leading != null && HvPlayers.faction(leading) != Faction.NONE) return HvPlayers.faction(leading);
        for (UUID member : TeamService.membersOf(server, team)) {
            ServerPlayer present = server.getPlayerList().getPlayer(member);
            if (present != null && HvPlayers.faction(present) != Faction.NONE)
                return HvPlayers.faction(present);
        }
        return Faction.NONE;
    }
}
