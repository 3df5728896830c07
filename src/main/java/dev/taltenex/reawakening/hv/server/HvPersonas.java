/*
 * Sets and clears a player's persona name on the server. set normalises the raw text, then checks
 * in order for a syntax problem, a name held by another player in PersonaLedger, and a clash with
 * another online player's account name, ignoring case. A rejected name leaves the persona
 * unchanged and sends the client its current persona with the rejection key; an accepted one is
 * moved in the ledger, stored and announced.
 */
package dev.taltenex.reawakening.hv.server;

import dev.taltenex.reawakening.hv.faction.HvData;
import dev.taltenex.reawakening.hv.faction.Personas;
import dev.taltenex.reawakening.hv.net.PersonaStatePayload;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public final class HvPersonas {

    private HvPersonas() {}

    public static String persona(ServerPlayer player) {
        return HvPlayers.data(player).persona;
    }

    /** Returns the rejection key, or null when the persona was applied. */
    public static String set(ServerPlayer player, String raw) {
        String name = Personas.normalize(raw);
        String rejection = problem(player, name);
        if (rejection != null) {
            PacketDistributor.sendToPlayer(player,
                    new PersonaStatePayload(persona(player), rejection));
            return rejection;
        }
        apply(player, name);
        return null;
    }

    public static void clear(ServerPlayer player) {
        apply(player, "");
    }

    private static String problem(ServerPlayer player, String name) {
        String syntax = Personas.problem(name);
        if (syntax != null) return syntax;
        if (PersonaLedger.of(player.server).takenByOther(name, player.getUUID())) {
            return Personas.ERR_TAKEN;
        }
        for (ServerPlayer online : player.server.getPlayerList().getPlayers()) {
            if (online != player && online.getGameProfile().getName().equalsIgnoreCase(name)) {
                return Personas.ERR_PLAYER;
            }
        }
        return null;
    }

    private static void apply(ServerPlayer player, String name) {
        HvData data = HvPlayers.data(player);
        // Setting the same name again leaves the ledger alone but still resyncs the player.
        if (name.equals(data.persona)) {
            HvPlayers.sync(player);
            return;
        }
        PersonaLedger.of(player.server).move(player.getUUID(), data.persona, name);
        // Read before the assignment below, so it tells a first persona from a rename.
        boolean first = data.persona.isEmpty();
        data.persona = name;

        // clear passes the empty string, which shows no message.
        if (!name.isEmpty()) {
            player.displayClientMessage(Component.translatable(
                    first ? "reawakening.hv.persona.set" : "reawakening.hv.persona.renamed",
                    Component.literal(name).withStyle(data.faction.format, ChatFormatting.BOLD)),
                    false);
        }
        HvPlayers.sideChanged(player);
    }
}
