package dev.taltenex.reawakening.hv.elder;

import dev.taltenex.reawakening.hv.camp.PillagerCamps;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Keeps village elders in step with the {@link ElderLedger}: appoints one where a village has
 * none, vacates the seat when an elder dies or leaves, and tells clients who is an elder.
 */
@EventBusSubscriber(modid = "reawakening")
public final class ElderWatch {

    private ElderWatch() {}

    /**
     * Every 100 ticks, checks the village the player stands in (unless a pillager camp is near):
     * a dead recorded elder vacates the seat; once a vacancy is due, an existing elder of the village
     * is re-recorded, or else the non-nitwit adult closest to the village centre is appointed.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Runs once in every 100 player ticks, when the remainder is 37, to keep the village scan
        // infrequent.
        if (player.tickCount % 100 != 37 || player.isSpectator()) return;
        ServerLevel level = player.serverLevel();
        StructureStart village = Elders.villageAt(level, player.blockPosition());
        if (village == null) return;
        if (PillagerCamps.get(level.getServer())
                .at(level.dimension(), player.blockPosition(), 16) != null) return;

        long key = Elders.key(village);
        ElderLedger ledger = ElderLedger.of(level);
        UUID current = ledger.elder(key);
        if (current != null) {
            Entity tracked = level.getEntity(current);
            // A null lookup means the elder is not loaded here; it keeps the seat rather than
            // being vacated.
            if (tracked != null && !tracked.isAlive())
                ledger.vacated(key, current, level.getGameTime());
            // No appointment in the same pass; a vacated seat waits VACANT_TICKS anyway.
            return;
        }
        if (!ledger.due(key, level.getGameTime())) return;

        // Searches 8 blocks beyond the village bounds to include residents standing at the edge.
        AABB bounds = AABB.of(village.getBoundingBox()).inflate(8.0);
        List<Villager> residents = level.getEntitiesOfClass(Villager.class, bounds,
                villager -> villager.isAlive() && !villager.isBaby());
        for (Villager resident : residents) {
            // A villager already flagged for this village is re-recorded without being flagged
            // again.
            if (Elders.is(resident)
                    && resident.getPersistentData().getLong(Elders.VILLAGE) == key) {
                ledger.appointed(key, resident.getUUID());
                return;
            }
        }

        BlockPos centre = village.getBoundingBox().getCenter();
        // Elders of other villages are excluded. Non-nitwits sort first, so a nitwit is chosen
        // only when no one else qualifies; ties go to the smallest horizontal distance to the
        // centre, since each resident's own Y is used.
        residents.stream().filter(resident -> !Elders.is(resident))
                .min(Comparator
                        .comparingInt((Villager resident) ->
                                resident.getVillagerData().getProfession()
                                        == VillagerProfession.NITWIT ? 1 : 0)
                        .thenComparingDouble(resident -> resident.distanceToSqr(
                                centre.getX(), resident.getY(), centre.getZ())))
                .ifPresent(nextElder -> {
                    Elders.appoint(nextElder, key);
                    ledger.appointed(key, nextElder.getUUID());
                });
    }

    @SubscribeEvent
    public static void onLeave(EntityLeaveLevelEvent event) {
        Entity left = event.getEntity();
        if (!(event.getLevel() instanceof ServerLevel level) || !Elders.is(left)) return;
        Entity.RemovalReason reason = left.getRemovalReason();
        if (reason != Entity.RemovalReason.KILLED && reason != Entity.RemovalReason.DISCARDED
                && reason != Entity.RemovalReason.CHANGED_DIMENSION) return;
        // Only death, discarding or a dimension change vacates the seat; unloading does not.
        ElderLedger.of(level).vacated(
                left.getPersistentData().getLong(Elders.VILLAGE),
                left.getUUID(), level.getGameTime());
    }

    /** Tells a player who starts tracking an elder that it is one. */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!Elders.is(event.getTarget()) || !(event.getEntity() instanceof ServerPlayer player)) return;
        // Only a positive flag is ever sent; clients learn elder status when they begin tracking
        // the entity.
        PacketDistributor.sendToPlayer(player, new ElderPayload(event.getTarget().getId(), true));
    }
}
