package dev.taltenex.reawakening.hv.server;

import dev.taltenex.reawakening.hv.faction.Renown;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.SpawnUtil;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.Villager;

/**
 * When enough villagers flee from a player at once, the village rings its bell
 * and an iron golem spawns next to the nearest villager and goes after the
 * player. Each player has a cooldown between alarms.
 */
final class VillageAlarm {

    /**
     * The fear threshold: fewer fleeing villagers than this never raise an alarm. It also caps how
     * many nearby golems count as enough defense.
     */
    private static final int NEEDED = 3;
    /**
     * In game ticks: 600 ticks is 30 seconds at 20 ticks per second.
     */
    private static final long COOLDOWN = 600L;

    /**
     * Per player, the game time at which the next alarm may sound. A missing entry means no
     * cooldown.
     */
    private static final Map<UUID, Long> NEXT = new ConcurrentHashMap<>();

    private VillageAlarm() {
    }

    static void raise(ServerPlayer player, int fear) {
        if (fear < NEEDED || !(player.level() instanceof ServerLevel level)) {
            return;
        }
        long now = level.getGameTime();
        Long next = NEXT.get(player.getUUID());
        if (next != null && now < next) {
            return;
        }
        // A famous monster draws a proportionally bigger defense: the alarm
        // scales with renown, not only fear
        int needed = Math.min(NEEDED, 1 + Renown.tier(HvPlayers.data(player).renown) / 2);
        // Only naturally spawned golems within 32 blocks count. Player-built golems never stop an
        // alarm.
        List<IronGolem> guards = level.getEntitiesOfClass(IronGolem.class, player.getBoundingBox().inflate(32.0),
                golem -> golem.isAlive() && !golem.isPlayerCreated());
        if (guards.size() >= needed) {
            return;
        }
        // Somebody nearby for the golem to belong to
        Villager witness = level.getNearestEntity(Villager.class, TargetingConditions.forNonCombat(), player, player.getX(),
                player.getY(), player.getZ(), player.getBoundingBox().inflate(20.0));
        if (witness == null) {
            return;
        }
        // The cooldown starts before the spawn attempt, so a failed spawn still uses it up.
        NEXT.put(player.getUUID(), now + COOLDOWN);
        // The bell and the message happen only if a golem actually spawns.
        SpawnUtil.trySpawnMob(EntityType.IRON_GOLEM, MobSpawnType.MOB_SUMMONED, level, witness.blockPosition(), 10, 8, 6,
                SpawnUtil.Strategy.LEGACY_IRON_GOLEM).ifPresent(golem -> {
                    golem.setTarget(player);
                    level.playSound(null, witness.blockPosition(), SoundEvents.BELL_BLOCK, SoundSource.NEUTRAL, 1.5f, 1.0f);
                    player.displayClientMessage(Component.translatable("reawakening.hv.village_alarm").withStyle(ChatFormatting.RED), true);
                });
    }

    /**
     * Clears the player's cooldown, so their next alarm is not delayed.
     */
    static void forget(UUID player) {
        NEXT.remove(player);
    }
}
