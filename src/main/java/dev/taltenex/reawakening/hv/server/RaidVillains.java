/*
 * Spawns one extra villain-side powered NPC for each of the first two waves of a raid, and later
 * releases it. A raider joining during wave 1 or 2 claims its (raid, wave) pair in HELPED and
 * queues spawnHelper on the server thread. spawnHelper builds a random non-captain powered NPC at
 * that raider's block and tags it with the raid id, which helping reports to NpcFeud. Every 100
 * ticks, pairs whose raid has ended are dropped, their helpers lose the tag, and those with no
 * player nearby are discarded.
 */
package dev.taltenex.reawakening.hv.server;

import com.awakenedmod.awakened.core.npc.PoweredNpc;

import dev.taltenex.reawakening.hv.faction.Faction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.entity.raid.Raider;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Sends a villain-side powered NPC, of a random non-captain type, to each early wave of a raid.
 * Helpers stop helping once their raid is over or stopped.
 */
@EventBusSubscriber(modid = "reawakening")
public final class RaidVillains {
    private RaidVillains() {}

    private static final String TAG = "reawakening_raid_helper";
    /** Waves 1 up to this one get a helper. */
    private static final int EARLY_WAVES = 2;
    /**
     * Radius in blocks of the player check that decides whether a released helper is discarded or
     * only untagged.
     */
    private static final double WATCHED = 24;

    /** Raid keys ("dimension#raidId") and the waves that already got a helper. */
    private static final Map<String, Set<Integer>> HELPED = new ConcurrentHashMap<>();

    /**
     * The presence of the tag alone counts; its int value is the raid id that onJoin and
     * onLevelTick compare against.
     */
    public static boolean helping(Entity entity) {
        return entity.getPersistentData().contains(TAG);
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        Entity entity = event.getEntity();
        // A helper whose raid is gone, over or stopped is no longer helping.
        if (helping(entity)) {
            // This also runs when a saved helper is loaded back in, so a helper whose raid ended
            // while it was unloaded loses the tag on the way in.
            Raid raid = level.getRaids().get(entity.getPersistentData().getInt(TAG));
            if (raid == null || raid.isOver() || raid.isStopped()) {
                entity.getPersistentData().remove(TAG);
            }
            return;
        }
        if (!(entity instanceof Raider raider) || raider.getCurrentRaid() == null) {
            return;
        }
        Raid raid = raider.getCurrentRaid();
        int wave = raider.getWave();
        // Only waves 1 and 2 pass; a wave 3 raider returns here.
        if (wave < 1 || wave > EARLY_WAVES) {
            return;
        }
        // One helper per (raid, wave).
        String raidKey = level.dimension().location() + "#" + raid.getId();
        // With keys like "minecraft:overworld#7", add returns false once the wave is recorded, so
        // only the first raider of each wave to join triggers a spawn.
        if (!HELPED.computeIfAbsent(raidKey, key -> new HashSet<>()).add(wave)) {
            return;
        }
        // Spawned later, outside the join event.
        level.getServer().execute(() -> spawnHelper(level, raid, raider.blockPosition()));
    }

    private static void spawnHelper(ServerLevel level, Raid raid, BlockPos origin) {
        List<EntityType<?>> roster = NpcSides.poweredTypes().stream()
                .filter(type -> !BuiltInRegistries.ENTITY_TYPE.getKey(type).getPath().contains("captain"))
                .toList();
        if (roster.isEmpty()) {
            return;
        }
        // create can return null, and a created entity that is not a PoweredNpc is discarded
        // rather than spawned.
        Entity entity = roster.get(level.getRandom().nextInt(roster.size())).create(level);
        if (!(entity instanceof PoweredNpc helper)) {
            if (entity != null) {
                entity.discard();
            }
            return;
        }
        helper.moveTo(origin.getX() + 0.5, origin.getY(), origin.getZ() + 0.5,
                level.getRandom().nextFloat() * 360, 0);
        EventHooks.finalizeMobSpawn(helper, level, level.getCurrentDifficultyAt(origin),
                MobSpawnType.EVENT, null);
        // Side and tag are written before addFreshEntity so that, when its join event fires,
        // NpcSides keeps VILLAIN instead of rolling one, onJoin here keeps the tag for a live
        // raid, and NpcFeud adds the villager and golem goal.
        NpcSides.assign(helper, Faction.VILLAIN);
        // Mastery 3 or 4.
        helper.setMastery(3 + level.getRandom().nextInt(2));
        helper.getPersistentData().putInt(TAG, raid.getId());
        helper.setPersistenceRequired();
        level.addFreshEntity(helper);
    }

    /** Forgets finished raids and releases their helpers, removing those no player is near. */
    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // Runs when game time modulo 100 is 13, for example at ticks 13, 113 and 213.
        if (!(event.getLevel() instanceof ServerLevel level) || level.getGameTime() % 100 != 13
                || HELPED.isEmpty()) {
            return;
        }
        // Each level only handles keys from its own dimension, since raid ids are looked up in
        // that level.
        String prefix = level.dimension().location() + "#";
        HELPED.keySet().removeIf(key -> {
            if (!key.startsWith(prefix)) {
                return false;
            }
            int raidId = Integer.parseInt(key.substring(prefix.length()));
            Raid raid = level.getRaids().get(raidId);
            if (raid != null && !raid.isOver() && !raid.isStopped()) {
                return false;
            }
            // Unwatched helpers vanish; watched ones just stop helping.
            List<Entity> gone = new ArrayList<>();
            for (Entity entity : level.getAllEntities()) {
                if (helping(entity) && entity.getPersistentData().getInt(TAG) == raidId) {
                    entity.getPersistentData().remove(TAG);
                    if (level.getNearestPlayer(entity, WATCHED) == null) {
                        level.sendParticles(ParticleTypes.POOF, entity.getX(), entity.getY() + 0.8,
                                entity.getZ(), 10, 0.3, 0.5, 0.3, 0.02);
                        gone.add(entity);
                    }
                }
            }
            // Discarding after the scan keeps the entity collection unchanged while it is being
            // iterated.
            gone.forEach(Entity::discard);
            // Returning true removes the key, so each finished raid is processed once.
            return true;
        });
    }

}
