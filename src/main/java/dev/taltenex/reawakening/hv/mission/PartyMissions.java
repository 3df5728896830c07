package dev.taltenex.reawakening.hv.mission;

import dev.taltenex.reawakening.hv.net.MissionView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Party-owned missions — the shared counterpart of the per-hunter board. A mission
 * accepted under a party belongs to that party: every member's kills advance it,
 * any member may hand in deliveries toward it, and reaching the goal closes it and
 * pays every member online. Party-scaled goals grow with the group's size.
 */
public final class PartyMissions {
    private PartyMissions() {}

    /** The party's shared board, or an empty one when the player runs solo. */
    public static List<ActiveMission> of(ServerPlayer player) {
        UUID party = Parties.of(player);
        if (party == null) return List.of();
        PartyBoard board = PartyBoard.get(player.server);
        // The party may have been disbanded while holding a board — its missions
        // belong to nobody now, so they lapse with it.
        if (Parties.members(player.server, party).isEmpty()) {
            board.forget(party);
            return List.of();
        }
        List<ActiveMission> missions = board.of(party);
        // A listing may have been removed from the catalogue since it was taken.
        if (missions.removeIf(m -> MissionCatalog.get(m.template) == null)) board.setDirty();
        return missions;
    }

    /** The goal a listing asks of this player — party-scaled when they play as one. */
    public static int requiredFor(ServerPlayer player, MissionOffer offer) {
        UUID party = Parties.of(player);
        int base = offer.required();
        if (offer.template().objective() == Objective.DEFEND) {
            base *= Math.max(1, offer.template().site().waves());
            if (offer.modifiers().contains(MissionModifier.OVERRUN)) base = (int) Math.ceil(base * 1.5);
        }
        return party != null && offer.template().objective().partyScaled()
                ? base * Parties.size(player.server, party) : base;
    }

    /** The full goal of a listing accepted by a party of the given size. */
    public static int required(MinecraftServer server, UUID party, ActiveMission mission, MissionTemplate template) {
        int base = MissionState.required(mission, template);
        return template.objective().partyScaled() ? base * Parties.size(server, party) : base;
    }

    static void add(ServerPlayer player, UUID party, ActiveMission mission, MissionTemplate template) {
        PartyBoard board = PartyBoard.get(player.server);
        board.of(party).add(mission);
        board.setDirty();
        Parties.tell(player.server, party, Component.translatable("reawakening.hv.party.accepted",
                player.getDisplayName(), template.title(), required(player.server, party, mission, template)));
        Parties.syncAll(player.server, party);
    }

    /**
     * The mission leaves the board before cleanup and forfeits. Any double-or-nothing stake is
     * forfeited only for members online now, and only while the template still exists.
     */
    static void abandon(ServerPlayer acting, String uid) {
        UUID party = Parties.of(acting);
        if (party == null) return;
        PartyBoard board = PartyBoard.get(acting.server);
        ActiveMission mission = find(board.of(party), uid);
        if (mission == null) return;
        board.of(party).remove(mission);
        board.setDirty();
        MissionOutcome.cleanup(acting.server, mission, false);
        MissionTemplate template = MissionCatalog.get(mission.template);
        if (template != null) DoubleOrNothing.forfeit(Parties.online(acting.server, party), mission, template);
        if (template != null) {
            Parties.tell(acting.server, party, Component.translatable("reawakening.hv.party.abandoned",
                    acting.getDisplayName(), template.title()));
        }
        Parties.syncAll(acting.server, party);
    }

    /**
     * Each kill can advance several shared missions at once.
     */
    static void killed(ServerPlayer killer, LivingEntity victim) {
        UUID party = Parties.of(killer);
        if (party == null) return;
        PartyBoard board = PartyBoard.get(killer.server);
        boolean dirty = false;
        // This iterates a copy because finish removes from the live board list.
        for (ActiveMission m : List.copyOf(board.of(party))) {
            MissionTemplate t = MissionCatalog.get(m.template);
            if (t == null || !Missions.counts(killer, m, t, victim)) continue;
            m.progress++;
            dirty = true;
            // The goal is recomputed per kill, so a party that shrank below its progress completes
            // on the next counted kill.
            if (m.progress >= required(killer.server, party, m, t)) finish(killer.server, party, board, m, t);
        }
        // Sync happens once after the loop, not once per mission advanced.
        if (dirty) {
            board.setDirty();
            Parties.syncAll(killer.server, party);
        }
    }

    /** Shared deliverable missions waiting at this source, the deliverer's own stock counted. */
    static List<ActiveMission> handInable(ServerPlayer player, MissionSource source) {
        List<ActiveMission> out = new ArrayList<>();
        for (ActiveMission m : of(player)) {
            MissionTemplate t = MissionCatalog.get(m.template);
            if (t != null && t.delivery() && t.source() == source
                    && player.getInventory().countItem(t.item()) > 0) out.add(m);
        }
        return out;
    }

    /**
     * One member's turn-in against a shared delivery mission: the items count toward
     * the party's progress, and completing it pays the whole party.
     */
    static Missions.HandIn handIn(ServerPlayer player, String uid, LivingEntity mob) {
        UUID party = Parties.of(player);
        if (party == null) return Missions.HandIn.MISSING;
        PartyBoard board = PartyBoard.get(player.server);
        ActiveMission mission = find(board.of(party), uid);
        MissionTemplate template = mission == null ? null : MissionCatalog.get(mission.template);
        if (template == null || !template.delivery() || template.source() != MissionSource.of(mob))
            return Missions.HandIn.MISSING;
        // Take no more than the remaining goal or the player's stock. For example, a goal of 12
        // with progress 9 and 5 items in hand takes 3.
        int need = required(player.server, party, mission, template) - mission.progress;
        // When the goal is already met (need ≤ 0, such as after the party shrank), nothing is
        // taken and the mission still finishes below.
        int taken = need <= 0 ? 0 : Missions.take(player, template,
                Math.min(need, player.getInventory().countItem(template.item())));
        // Only a hand-in that still needed items yet moved none is refused.
        if (taken <= 0 && need > 0) return Missions.HandIn.MISSING;
        mission.progress += taken;
        board.setDirty();
        Missions.thank(player, mob);
        if (mission.progress >= required(player.server, party, mission, template)) {
            finish(player.server, party, board, mission, template);
            Parties.syncAll(player.server, party);
            return Missions.HandIn.DONE;
        }
        Parties.tell(player.server, party, Component.translatable("reawakening.hv.party.delivered",
                player.getDisplayName(), taken, template.title(),
                mission.progress, required(player.server, party, mission, template)));
        Parties.syncAll(player.server, party);
        return Missions.HandIn.PARTIAL;
    }

    /**
     * The mission is removed before payment, so it cannot be finished or paid twice. Offline
     * members receive nothing.
     */
    private static void finish(MinecraftServer server, UUID party, PartyBoard board,
                               ActiveMission mission, MissionTemplate template) {
        board.of(party).remove(mission);
        board.setDirty();
        MissionOutcome.cleanup(server, mission, true);
        // Every member online is paid.
        for (ServerPlayer member : Parties.online(server, party)) Missions.pay(member, template, mission);
    }

    static List<MissionView> views(ServerPlayer player) {
        UUID party = Parties.of(player);
        List<MissionView> out = new ArrayList<>();
        if (party == null) return out;
        int size = Parties.size(player.server, party);
        for (ActiveMission m : of(player)) {
            MissionTemplate t = MissionCatalog.get(m.template);
            if (t == null) continue;
            int need = required(player.server, party, m, t);
            // Progress is capped at the goal, so a party that shrank never shows more than 100%.
            int progress = Math.min(need, m.progress);
            // This parses as complete OR (delivery AND holding the item).
            boolean deliverable = progress >= need || t.delivery()
                    && player.getInventory().countItem(t.item()) > 0;
            out.add(MissionViews.build(player, m, t, progress, need, deliverable, size));
        }
        return out;
    }

    /**
     * Returns the first mission with this uid, or null when none matches.
     */
    private static ActiveMission find(List<ActiveMission> missions, String uid) {
        for (ActiveMission m : missions) if (m.uid.equals(uid)) return m;
        return null;
    }
}
