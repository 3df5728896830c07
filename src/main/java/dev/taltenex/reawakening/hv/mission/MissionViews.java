/*
 * Turns one held mission into the view synced to a client. It carries modifier labels, the marker
 * position (the herd's home while a herd runs), up to 32 visible spawned entity ids, the seconds
 * left and the renown on offer.
 */
package dev.taltenex.reawakening.hv.mission;

import dev.taltenex.reawakening.hv.mission.site.SiteRoles;
import dev.taltenex.reawakening.hv.net.MissionView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Builds the synced view of one mission. */
public final class MissionViews {
    private MissionViews() {
    }

    /**
     * Reads mission state without changing it. Progress and the required count come from the
     * caller, so deliveries can pass a count taken from the inventory.
     */
    public static MissionView build(ServerPlayer reader, ActiveMission active, MissionTemplate template, int progress,
                                    int required, boolean canHandIn, int partySize) {
        List<Component> names = new ArrayList<>();
        // Modifier ids that no longer resolve are skipped rather than failing the view.
        for (String id : active.modifiers) {
            MissionModifier modifier = MissionModifier.byId(id);
            if (modifier != null) names.add(modifier.label());
        }
        // These defaults are sent unchanged when the mission has no site.
        String dimension = "";
        BlockPos site = BlockPos.ZERO;
        if (MissionState.hasSite(active)) {
            BlockPos at = MissionState.site(active);
            dimension = MissionState.dimension(active);
            site = new BlockPos(at.getX(), at.getY(), at.getZ());
            // an active herd points at its home instead of the site
            if (template.objective() == Objective.HERD && MissionState.active(active))
                site = new BlockPos(MissionState.home(active).getX(), MissionState.home(active).getY(),
                        MissionState.home(active).getZ());
        }
        List<String> present = new ArrayList<>();
        // blackout hides every spawned entity except hunters
        boolean blackout = active.has(MissionModifier.BLACKOUT);
        // a small defence pool is worth showing, a crowd is a wave not a dot
        boolean attacking = template.objective() == Objective.DEFEND
                && MissionState.countRole(active, SiteRoles.ATTACKER) > 0
                && MissionState.countRole(active, SiteRoles.ATTACKER) <= 3;
        for (Map.Entry<UUID, String> entry : MissionState.spawned(active).entrySet()) {
            boolean stormer = attacking && SiteRoles.ATTACKER.equals(entry.getValue());
            boolean concealed = blackout && !SiteRoles.HUNTER.equals(entry.getValue()) && !stormer;
            // The && binds before the ||. An entity is dropped when its role is not shown and it
            // is not a stormer, or when blackout conceals it.
            if (!SiteRoles.shown(entry.getValue()) && !stormer
                    || concealed) continue;
            // Caps the id list at 32 entries; any further entities are left off the view.
            if (present.size() >= 32) break;
            present.add(entry.getKey().toString());
        }
        long now = reader.server.overworld().getGameTime();
        long deadline = MissionState.deadline(active);
        int timeLeft = 0;
        // without a deadline, a pending swift-bonus cutoff serves as the clock
        if (deadline <= 0 && MissionState.swiftBy(active) > now)
            deadline = MissionState.swiftBy(active);
        if (deadline <= 0) {
            timeLeft = -1;
        } else {
            // Converts ticks to seconds by dividing by 20, so a deadline 1200 ticks away sends 60.
            // A passed deadline clamps to 0, while -1 marks a mission with no clock.
            timeLeft = (int) Math.max(0, (deadline - now) / 20);
        }
        // Rounds to the nearest whole point, so 10 renown times 1.25 gives 12.5, which becomes 13.
        int pot = Math.round(template.renown() * MissionState.renownMultiplier(active));
        return new MissionView(active.uid, template.title(), template.description(required), active.giverName(),
                BuiltInRegistries.ITEM.getKey(template.icon()).toString(), progress, required, pot, canHandIn,
                template.delivery(), partySize, active.giverId, names, dimension, site.getX(), site.getY(), site.getZ(),
                present, timeLeft, MissionView.SIDE, List.of());
    }
}
