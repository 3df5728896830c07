/*
 * Sends the mission screen's requests to the server, each as one HvActionPayload made of an action
 * code and a single string argument.
 */
package dev.taltenex.reawakening.hv.client.missions;

import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.net.HvActionPayload;

import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The screen's outgoing requests to the server, one typed packet each. Action codes:
 * 0 choose faction, 1 abandon, 2 refresh, 4 persona.
 */
final class HvActions {

    private HvActions() {
    }

    static void choose(Faction faction) {
        // Any faction other than VILLAIN, null included, goes out as "hero".
        PacketDistributor.sendToServer(
                new HvActionPayload(HvActionPayload.CHOOSE,
                        faction == Faction.VILLAIN ? "villain" : "hero"));
    }

    static void persona(String key) {
        // The key is sent exactly as given, with no check on this side.
        PacketDistributor.sendToServer(new HvActionPayload(HvActionPayload.PERSONA, key));
    }

    static void abandon(String key) {
        PacketDistributor.sendToServer(new HvActionPayload(HvActionPayload.ABANDON, key));
    }

    static void refresh() {
        // Refresh carries no argument, so an empty string fills the slot.
        PacketDistributor.sendToServer(new HvActionPayload(HvActionPayload.REFRESH, ""));
    }
}
