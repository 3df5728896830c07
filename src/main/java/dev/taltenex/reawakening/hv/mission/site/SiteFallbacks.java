/*
 * Spawns whatever objective mobs a site still lacks, choosing the work from the template's site
 * objective. An elite objective gets one elite if none is tracked, chosen by faction and then
 * crowned. Rescue, hunt and herd objectives are topped up, first with the template's spawn type
 * and then with a fixed vanilla type. If they are still short, the mission's requirement is
 * lowered to what actually exists. Each mob is placed on ground found near the site.
 */
package dev.taltenex.reawakening.hv.mission.site;

import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.MissionOwner;
import dev.taltenex.reawakening.hv.mission.MissionState;
import dev.taltenex.reawakening.hv.mission.MissionTemplate;
import dev.taltenex.reawakening.hv.mission.SiteSpec;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;

/** Makes sure a site's objective mobs exist, falling back to vanilla types. */
final class SiteFallbacks {

    private SiteFallbacks() {}

    private static final ResourceLocation VINDICATOR =
            ResourceLocation.withDefaultNamespace("vindicator");
    private static final ResourceLocation IRON_GOLEM =
            ResourceLocation.withDefaultNamespace("iron_golem");
    private static final ResourceLocation VILLAGER =
            ResourceLocation.withDefaultNamespace("villager");
    private static final ResourceLocation PILLAGER =
            ResourceLocation.withDefaultNamespace("pillager");
    private static final ResourceLocation ZOMBIE =
            ResourceLocation.withDefaultNamespace("zombie");
    private static final ResourceLocation SHEEP =
            ResourceLocation.withDefaultNamespace("sheep");

    /** Spawns whatever the site's objective still lacks. */
    static void ensure(
            ServerLevel level, MissionOwner owner, ActiveMission mission,
            MissionTemplate template, BlockPos pos, Faction faction, ServerPlayer finder) {
        SiteSpec site = template.site();
        switch (site.objective()) {
            case ELITE -> {
                if (MissionState.countRole(mission, SiteRoles.ELITE) > 0) return;
                // The villain faction gets an iron golem as its elite, and every other faction
                // gets a vindicator.
                var right = faction == Faction.VILLAIN ? IRON_GOLEM : VINDICATOR;
                var elite = SiteSpawner.spawn(level, right, open(level, pos),
                        owner, mission, SiteRoles.ELITE, faction, finder);
                SiteSpawner.crown(elite, template, mission);
            }
            case RESCUE -> topUp(level, owner, mission, template, pos, faction, SiteRoles.CAPTIVE,
                    faction == Faction.VILLAIN ? PILLAGER : VILLAGER);
            case HUNT -> topUp(level, owner, mission, template, pos, faction, SiteRoles.QUARRY, ZOMBIE);
            case HERD -> topUp(level, owner, mission, template, pos, faction, SiteRoles.HERD, SHEEP);
            default -> {}
        }
    }

    /** Top up a multi-target objective using the template spawn or fallback type. */
    private static void topUp(
            ServerLevel level, MissionOwner owner, ActiveMission mission,
            MissionTemplate template, BlockPos pos, Faction faction,
            String role, ResourceLocation base) {
        // need is what progress still lacks. With required 5 and progress 1, need is 4, and one
        // tracked mob means three are spawned.
        int need = MissionState.required(mission, template) - mission.progress;
        for (var type : new ResourceLocation[] { template.site().spawn(), base }) {
            // countRole is read again for the second type, so the vanilla type only fills whatever
            // the template type left uncounted.
            int missing = need - MissionState.countRole(mission, role);
            for (int i = 0; i < missing; i++) {
                one(level, type, open(level, pos), owner, mission, role, faction);
            }
        }
        // Tracked mobs plus finished progress give the most the mission can still reach. With
        // required 5, progress 1 and only two counted, the requirement drops to 3.
        int alive = MissionState.countRole(mission, role) + mission.progress;
        if (alive < MissionState.required(mission, template)) {
            // The requirement never drops below 1.
            MissionState.setRequired(mission, Math.max(1, alive));
        }
    }

    private static Mob one(ServerLevel level, ResourceLocation type, BlockPos pos,
            MissionOwner owner, ActiveMission mission, String role, Faction faction) {
        // Captives and herd animals use their own spawners. Every other role uses the generic
        // spawn with no finder.
        return switch (role) {
            case SiteRoles.CAPTIVE -> SiteSpawner.captive(level, type, pos, owner, mission, faction);
            case SiteRoles.HERD -> SiteSpawner.herdAnimal(level, type, pos, owner, mission, faction);
            default -> SiteSpawner.spawn(level, type, pos, owner, mission, role, faction, null);
        };
    }

    /** Free ground near the site, widening the search before falling back to the site position. */
    private static BlockPos open(ServerLevel level, BlockPos pos) {
        // A close search runs first. If it finds nothing, a wider one follows, and if both fail
        // the site position itself is used.
        BlockPos spot = Ground.near(level, pos, 12, 8);
        if (spot == null) spot = Ground.nearest(level, pos, 32);
        return spot != null ? spot : pos;
    }
}
