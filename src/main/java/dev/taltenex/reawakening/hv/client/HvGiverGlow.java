package dev.taltenex.reawakening.hv.client;

import dev.taltenex.reawakening.hv.net.MissionView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Outlines, on the client, the targets of open missions and the givers of completed missions
 * awaiting hand-in, as tracked in {@link HvClientState}.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class HvGiverGlow {

    /** Every entity this class has currently outlined, so cleanup never needs a full scan. */
    private static final Map<UUID, GlowTeam> GLOWING = new HashMap<>();

    private HvGiverGlow() {}

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            // With no level the outlined instances are gone, so only the bookkeeping is dropped.
            GLOWING.clear();
            return;
        }
        // Scans every 10 game ticks, half a second at 20 ticks per second, instead of every tick.
        if (mc.level.getGameTime() % 10 != 0) {
            return;
        }

        Map<UUID, GlowTeam> wanted = wanted();
        // Nothing to add or remove, so the entity scan is skipped.
        if (wanted.isEmpty() && GLOWING.isEmpty()) {
            return;
        }

        Scoreboard scoreboard = mc.level.getScoreboard();
        // Lets the final sweep tell entities dealt with now apart from ones not rendered this
        // scan.
        Set<UUID> handledThisScan = new HashSet<>();
        for (Entity entity : mc.level.entitiesForRendering()) {
            UUID id = entity.getUUID();
            GlowTeam want = wanted.get(id);
            String scoreboardName = entity.getScoreboardName();
            PlayerTeam current = scoreboard.getPlayersTeam(scoreboardName);

            if (want != null) {
                handledThisScan.add(id);
                PlayerTeam team = want.team(scoreboard);
                // Joins a glow team only when the entity has no team or is moving between the two
                // glow teams.
                if (current == null || (current != team && GlowTeam.owns(current))) {
                    // Leave an unrelated team alone rather than overwriting the entity's
                    // existing display colour.
                    scoreboard.addPlayerToTeam(scoreboardName, team);
                }
                // Skips entities already glowing so the flag is not rewritten on every scan.
                if (!entity.isCurrentlyGlowing()) {
                    ClientGlowFlag.set(entity, true);
                }
                GLOWING.put(id, want);
            } else if (GLOWING.remove(id) != null) {
                ClientGlowFlag.set(entity, false);
                // Leaves membership of any non-glow team untouched.
                if (GlowTeam.owns(current)) {
                    scoreboard.removePlayerFromTeam(scoreboardName, current);
                }
            }
        }

        // Forget outlined entities that were not seen this scan and are no longer wanted.
        GLOWING.keySet().removeIf(id -> !wanted.containsKey(id) && !handledThisScan.contains(id));
    }

    /** Who should currently be outlined, and in which colour, from the replicated missions. */
    private static Map<UUID, GlowTeam> wanted() {
        Map<UUID, GlowTeam> out = new HashMap<>();
        for (MissionView view : HvClientState.missions()) {
            // Completed missions contribute no targets.
            if (view.complete()) {
                continue;
            }
            for (String targetId : view.targets()) {
                UUID targetUuid = parse(targetId);
                if (targetUuid != null) {
                    out.put(targetUuid, GlowTeam.TARGET);
                }
            }
        }
        // Runs after the target pass, so a giver who is also a target ends up in the gold hand-in
        // team.
        for (MissionView view : HvClientState.missions()) {
            if (view.turnIn() && view.complete()) {
                UUID giverId = parse(view.giverId());
                if (giverId != null) {
                    out.put(giverId, GlowTeam.HAND_IN);
                }
            }
        }
        return out;
    }

    private static UUID parse(String raw) {
        // Null, empty and malformed ids all give null, and the entry is skipped.
        if (raw == null || raw.isEmpty()) {
            return null;
        }
        try {
            return UUID.fromString(raw);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
