/*
 * Brings a wave of the site's guard mob, or its spawn mob when no guard is set, to a random point
 * 20 blocks from the site. Each member is tagged as a reinforcement for the player's faction,
 * after which the owner is told and a raid horn sounds at the site.
 */
package dev.taltenex.reawakening.hv.mission.site;

import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.MissionOwner;
import dev.taltenex.reawakening.hv.mission.MissionState;
import dev.taltenex.reawakening.hv.mission.MissionTemplate;
import dev.taltenex.reawakening.hv.mission.SiteSpec;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public final class Reinforcements {

    static final int DELAY = 900;

    private static final int MIN = 2;
    private static final int MAX = 4;

    private Reinforcements() {}

    static void arrive(ServerLevel level, MissionOwner owner, ActiveMission mission, MissionTemplate m, ServerPlayer player) {
        SiteSpec site = m.site();
        ResourceLocation mob = site.guard() != null ? site.guard() : site.spawn();
        // With neither a guard nor a spawn mob defined, nothing arrives and no message is sent.
        if (mob == null) {
            return;
        }
        // The site's guard count plus one, clamped to 2..4: 0 guards gives 2, 2 gives 3, and 5
        // gives 4.
        int count = Math.max(MIN, Math.min(MAX, site.guards() + 1));
        BlockPos hold = MissionState.site(mission);
        double a = level.getRandom().nextDouble() * Math.PI * 2;
        // The offset is truncated toward zero. An angle of π/4 gives 14.14 on each axis, so the
        // offset becomes (14, 0, 14).
        BlockPos at = hold.offset((int) (Math.cos(a) * 20), 0, (int) (Math.sin(a) * 20));
        Faction faction = HvPlayers.faction(player);
        for (int i = 0; i < count; i++) {
            // Each member gets its own spot within 4 blocks of the arrival point.
            SiteSpawner.spawn(level, mob, SiteSpawner.spot(level, at, 4),
                    owner, mission, SiteRoles.REINFORCEMENT, faction, player);
        }
        owner.tell(level.getServer(), Component.translatable("reawakening.hv.site.reinforcements").withStyle(ChatFormatting.GOLD));
        // A null player means every nearby player hears the horn.
        level.playSound(null, hold, SoundEvents.RAID_HORN.value(), SoundSource.HOSTILE, 1F, 0.9F);
    }
}
