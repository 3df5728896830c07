package dev.taltenex.reawakening.hv.mission;

import dev.taltenex.reawakening.hv.mission.site.BountyHunter;
import dev.taltenex.reawakening.hv.mission.site.SiteDebris;
import dev.taltenex.reawakening.hv.mission.site.SiteRoles;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Completion and failure of missions, and the cleanup routine both share.
 */
public final class MissionOutcome {

    private MissionOutcome() {}

    /** Turn a finished job in: strip it down and pay every online member. */
    public static void complete(MinecraftServer server, MissionOwner owner, ActiveMission mission, MissionTemplate template) {
        List<ActiveMission> missions = owner.missions(server);
        // The remove fails if the mission is already gone, so a repeat complete or fail pays
        // nothing twice. It also does nothing while a player owner is offline.
        if (missions == null || !missions.remove(mission)) return;
        cleanup(server, mission, true);
        // Cleanup has already run, so payment sees the mission stripped from the world.
        for (ServerPlayer member : owner.online(server)) Missions.pay(member, template, mission);
        owner.changed(server);
    }

    /** Fail a job: strip it down, tell every online member and forfeit any wager. */
    public static void fail(MinecraftServer server, MissionOwner owner, ActiveMission mission, MissionTemplate template, Component cause) {
        List<ActiveMission> missions = owner.missions(server);
        if (missions == null || !missions.remove(mission)) return;
        cleanup(server, mission, false);
        for (ServerPlayer member : owner.online(server)) {
            member.displayClientMessage(Component.translatable("reawakening.hv.mission.failed",
                    template.title(), cause).withStyle(ChatFormatting.RED), false);
            member.level().playSound(null, member.getX(), member.getY(), member.getZ(),
                    SoundEvents.VILLAGER_NO, SoundSource.PLAYERS, 0.8F, 0.7F);
        }
        // Runs after the failure messages and covers only members who are online.
        DoubleOrNothing.forfeit(owner.online(server), mission, template);
        owner.changed(server);
    }

    /**
     * Strip a mission back out of the world.
     *
     * <p>Captives and herd animals always stay. Other spawned entities are removed, unless the mission
     * succeeded and a player is nearby.</p>
     */
    public static void cleanup(MinecraftServer server, ActiveMission mission, boolean success) {
        // Runs even for missions without a site; everything below needs one.
        BountyHunter.dismiss(server, mission);
        if (!MissionState.hasSite(mission)) return;
        ServerLevel level = server.getLevel(MissionState.dimensionKey(mission));
        if (level == null) return;

        for (Map.Entry<UUID, String> entry : MissionState.spawned(mission).entrySet()) {
            Entity entity = level.getEntity(entry.getKey());
            if (entity == null) continue;
            String role = entry.getValue();
            // Captives and herd animals are never discarded.
            boolean removable = !SiteRoles.CAPTIVE.equals(role) && !SiteRoles.HERD.equals(role);
            boolean witnessed = level.getNearestPlayer(entity, 24.0) != null;
            // Discarded on failure, or on success when no player is within 24 blocks.
            if (removable && (!success || !witnessed)) {
                level.sendParticles(ParticleTypes.POOF, entity.getX(), entity.getY() + 0.5,
                        entity.getZ(), 8, 0.3, 0.4, 0.3, 0.02);
                entity.discard();
            } else {
                // Stays behind: drop the mission tag.
                SiteRoles.untag(entity);
                // Captives get their AI back once they are no longer mission entities.
                if (SiteRoles.CAPTIVE.equals(role) && entity instanceof Mob mob) mob.setNoAi(false);
            }
        }

        // Blocks the mission built are scheduled for removal.
        List<BlockPos> built = MissionState.built(mission);
        // Built blocks are scheduled whether the mission succeeded or not.
        if (!built.isEmpty()) SiteDebris.schedule(level, built);
        // Site blocks are removed only on failure. Each is skipped if its chunk is unloaded or the
        // block is no longer the site's block.
        if (!success && mission.state.contains("blocks")) {
            // On failure, remove the site's blocks that are still in place.
            SiteSpec site = null;
            // An unknown template id skips block removal.
            MissionTemplate template = MissionCatalog.get(mission.template);
            if (template != null) site = template.site();
            if (site != null && site.block() != null)
                for (BlockPos pos : MissionState.blocks(mission)) {
                    BlockState blockState = level.getBlockState(pos);
                    if (level.isLoaded(pos) && blockState.is(site.block()))
                        level.removeBlock(pos, false);
                }
        }
    }
}
