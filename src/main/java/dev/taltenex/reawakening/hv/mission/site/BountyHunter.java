package dev.taltenex.reawakening.hv.mission.site;

import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.MissionModifier;
import dev.taltenex.reawakening.hv.mission.MissionOwner;
import dev.taltenex.reawakening.hv.mission.MissionState;
import dev.taltenex.reawakening.hv.mission.SiteSpec;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** Sends a powered mob after a player once a Marked mission is taken. It arrives a minute or two in,
 *  so the job has to be finished fast or not taken at all.
 *
 *  If no powered mob can be spawned, a vanilla iron golem comes for villains and a vindicator for
 *  everyone else. */
public final class BountyHunter {

    /** Minimum ticks before the hunter arrives; up to as much again is added at random. */
    private static final int DELAY = 1200;

    private static final ResourceLocation HERO_FALLBACK = ResourceLocation.withDefaultNamespace("vindicator");
    private static final ResourceLocation VILLAIN_FALLBACK = ResourceLocation.withDefaultNamespace("iron_golem");

    private BountyHunter() {}

    /** Decides, at contract time, when the hunter will arrive. */
    public static void schedule(ActiveMission mission, long gameTime, RandomSource random) {
        // Arrival falls 1200 to 2399 ticks out, as nextInt excludes its bound: at game time 5000,
        // between 6200 and 7399. Missions without MARKED get no time here.
        if (mission.has(MissionModifier.MARKED))
            MissionState.setHunterAt(mission, gameTime + DELAY + random.nextInt(DELAY));
    }

    static boolean tick(MinecraftServer server, MissionOwner owner,
                        ActiveMission mission, long gameTime) {
        long arrive = MissionState.hunterAt(mission);
        // A time of zero or less means nothing is pending, including the -1 left after an attempt.
        if (arrive <= 0 || gameTime < arrive) return false;

        // Dead and spectating owners are never chosen as the target.
        List<ServerPlayer> online = new ArrayList<>();
        for (ServerPlayer player : owner.online(server)) {
            if (player.isAlive() && !player.isSpectator()) online.add(player);
        }
        if (online.isEmpty()) return false; // wait for someone to be around to see it

        // The target is picked with the overworld's random, whatever dimension the target is in.
        ServerPlayer target = online.get(server.overworld().getRandom().nextInt(online.size()));
        ServerLevel level = target.serverLevel();

        // About sixteen blocks behind where the player is looking.
        BlockPos behind = target.blockPosition().offset(
                (int) (-target.getLookAngle().x * 16), 0, (int) (-target.getLookAngle().z * 16));
        // The look vector's horizontal parts are scaled by 16 and truncated. Looking due east
        // gives an offset of -16, 0, 0, while looking straight up or down leaves the spot close to
        // the player.
        BlockPos spot = SiteSpawner.spot(level, behind, 4);

        Faction faction = HvPlayers.faction(target);
        Mob hunter = SiteSpawner.spawn(level, SiteSpec.POWERED, spot, owner, mission, SiteRoles.HUNTER, faction, target);
        // The vanilla mob chosen by faction is used only when the powered spawn returns null.
        if (hunter == null) {
            ResourceLocation fallback = faction == Faction.VILLAIN
                    ? VILLAIN_FALLBACK : HERO_FALLBACK;
            hunter = SiteSpawner.spawn(level, fallback, spot, owner, mission, SiteRoles.HUNTER, faction, target);
        }

        // Only one attempt, whether or not a mob appeared.
        MissionState.setHunterAt(mission, -1);
        // The time is spent before this check, so a failed spawn still reports true and is not
        // retried.
        if (hunter == null) return true;

        hunter.setCustomName(Component.translatable("reawakening.hv.hunter", hunter.getDisplayName())
                .withStyle(ChatFormatting.DARK_RED));
        hunter.setCustomNameVisible(true);
        // Recorded only when a hunter appeared; dismiss relies on it to find the level.
        MissionState.setHunterDimension(mission, level.dimension());

        target.displayClientMessage(Component.translatable("reawakening.hv.site.hunter")
                .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD), true);
        level.playSound(null, target.blockPosition(), SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE, 0.4f, 1.6f);
        return true;
    }

    /** Removes the mission's spawned hunters from the dimension the hunter was sent to. */
    public static void dismiss(MinecraftServer server, ActiveMission mission) {
        String dim = MissionState.hunterDimension(mission);
        // Empty means no hunter was ever spawned.
        if (dim.isEmpty()) return;
        ServerLevel level = server.getLevel(ResourceKey.create(
                Registries.DIMENSION, ResourceLocation.parse(dim)));
        if (level == null) return;
        for (Map.Entry<UUID, String> spawned : MissionState.spawned(mission).entrySet()) {
            if (!SiteRoles.HUNTER.equals(spawned.getValue())) continue;
            // Entities the level does not return are skipped, not removed.
            Entity entity = level.getEntity(spawned.getKey());
            if (entity == null) continue;
            level.sendParticles(ParticleTypes.POOF,
                    entity.getX(), entity.getY() + 0.5, entity.getZ(), 8, 0.3, 0.4, 0.3, 0.02);
            entity.discard();
        }
    }
}
