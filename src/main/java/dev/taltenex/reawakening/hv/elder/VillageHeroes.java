/*
 * Spawns hero-faction powered NPCs as village residents and tracks them through a per-level
 * ledger. Each player triggers a check every 100 ticks: the player's village is found, the check
 * stops if a pillager camp is reported near the player, the ledger is pruned and checked for count
 * and cooldown, and then one resident may be spawned near the village centre. Residents carry
 * their village key and home position in persistent data. onJoin reads that data to restore the
 * home restriction, and onLeave reports kills, discards and dimension changes to the ledger.
 */
package dev.taltenex.reawakening.hv.elder;

import com.awakenedmod.awakened.core.npc.PoweredNpc;

import dev.taltenex.reawakening.hv.camp.PillagerCamps;
import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.mission.site.Ground;
import dev.taltenex.reawakening.hv.server.NpcSides;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Keeps up to two hero residents per village, spawned while a player stands in it.
 * Villages with a pillager camp nearby get none.
 */
@EventBusSubscriber(modid = "reawakening")
public final class VillageHeroes {

    /**
     * Persistent-data key for the village key; with "_pos" appended, it holds the packed home
     * position. Both are written in spawn and read by onJoin, onLeave and resident.
     */
    static final String HOME = "reawakening_village_hero";
    private static final int RESIDENTS = 2, HOME_RADIUS = 40;

    private VillageHeroes() {}

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Uses the player's own tickCount, so only remainder 61 passes; for example, 161 passes
        // and 160 does not. Spectators never cause spawns.
        if (player.tickCount % 100 != 61 || player.isSpectator()) return;
        ServerLevel level = player.serverLevel();
        StructureStart village = Elders.villageAt(level, player.blockPosition());
        if (village == null) return;
        if (PillagerCamps.get(level.getServer()).at(level.dimension(), player.blockPosition(), 16) != null) return;

        long key = Elders.key(village);
        VillageHeroLedger ledger = VillageHeroLedger.of(level);
        // Pruning runs first, so the count and cooldown checks below see the ledger after it.
        ledger.prune(key, level);
        // Caps a village at RESIDENTS (2) entries, and only spawns when the ledger says the
        // village is due at the current game time.
        if (ledger.count(key) >= RESIDENTS || !ledger.due(key, level.getGameTime())) return;

        BlockPos home = Elders.centre(level, village);
        BlockPos at = Ground.near(level, home, 14, 10);
        // With no ground found, nothing happens until this player's next 100-tick check.
        if (at == null) return;
        PoweredNpc resident = spawn(level, at, home, key);
        // Records the resident only when spawn returned one, stamped with the current game time.
        if (resident != null) ledger.add(key, resident.getUUID(), level.getGameTime());
    }

    /**
     * Picks a random non-captain powered type, places and finalizes it, then sets its faction,
     * mastery and home data before adding it. Returns null when no type is eligible or the created
     * entity is not a PoweredNpc.
     */
    private static PoweredNpc spawn(ServerLevel level, BlockPos at, BlockPos home, long key) {
        // Captains are never picked as village residents.
        List<EntityType<?>> villagers = NpcSides.poweredTypes().stream()
                .filter(type -> !BuiltInRegistries.ENTITY_TYPE.getKey(type).getPath().contains("captain"))
                .toList();
        if (villagers.isEmpty()) return null;
        EntityType<?> type = villagers
                .get(level.getRandom().nextInt(villagers.size()));
        var entity = type.create(level);
        // An entity of another class is discarded so it never stays in the level.
        if (!(entity instanceof PoweredNpc resident)) {
            if (entity != null) entity.discard();
            return null;
        }
        // The +0.5 offsets centre the NPC on the block, and its yaw is random from 0 to 360
        // degrees.
        resident.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, level.getRandom().nextFloat() * 360f, 0f);
        EventHooks.finalizeMobSpawn(resident, level, level.getCurrentDifficultyAt(at),
                MobSpawnType.EVENT, null);
        // Faction, mastery and home data come after finalizeMobSpawn, so they are the last values
        // written before the entity is added.
        NpcSides.assign(resident, Faction.HERO);
        // Random mastery from 3 to 6.
        resident.setMastery(3 + level.getRandom().nextInt(4));
        resident.getPersistentData().putLong(HOME, key);
        // asLong packs the home position; onJoin unpacks it with BlockPos.of.
        resident.getPersistentData().putLong(HOME + "_pos", home.asLong());
        // Kept from despawning; its loss is recorded in onLeave.
        resident.setPersistenceRequired();
        // addFreshEntity fires EntityJoinLevelEvent, so onJoin applies the home restriction
        // straight away.
        level.addFreshEntity(resident);
        return resident;
    }

    /** Restores the home restriction of a resident when it joins a level. */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()
                || !(event.getEntity() instanceof PoweredNpc resident)) return;
        // Only entities stamped by spawn carry HOME; other powered NPCs are left alone.
        if (!resident.getPersistentData().contains(HOME)) return;
        // Reapplied on every join, including loads from saved chunks, keeping the resident within
        // HOME_RADIUS (40) of its home.
        resident.restrictTo(BlockPos.of(resident.getPersistentData().getLong(HOME + "_pos")), HOME_RADIUS);
        resident.goalSelector.addGoal(6, new MoveTowardsRestrictionGoal(resident, 1.0));
    }

    /** Records a resident as lost when killed, discarded or moved to another dimension; unloading doesn't count. */
    @SubscribeEvent
    public static void onLeave(EntityLeaveLevelEvent event) {
        Entity entity = event.getEntity();
        // Client levels and unstamped entities are ignored.
        if (!(event.getLevel() instanceof ServerLevel level) || !entity.getPersistentData().contains(HOME)) return;
        Entity.RemovalReason reason = entity.getRemovalReason();
        // Unloading reasons return here, so a resident saved with its chunk keeps its ledger slot.
        if (reason != Entity.RemovalReason.KILLED && reason != Entity.RemovalReason.DISCARDED
                && reason != Entity.RemovalReason.CHANGED_DIMENSION) return;
        VillageHeroLedger.of(level).lost(entity.getPersistentData().getLong(HOME), entity.getUUID(), level.getGameTime());
    }

    /**
     * True only for a live entity whose UUID matches id and whose stored village key equals key.
     */
    static boolean resident(Entity entity, long key, UUID id) {
        return entity != null && !entity.isRemoved() && entity.getUUID().equals(id)
                && entity.getPersistentData().getLong(HOME) == key;
    }

}
