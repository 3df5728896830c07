package dev.taltenex.reawakening.hv.server;

import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.net.FactionSyncPayload;
import dev.taltenex.reawakening.npc.captain.CaptainType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Which side a powered NPC fights for, and nothing more.
 */
@EventBusSubscriber(modid = "reawakening")
public final class NpcSides {
    private NpcSides() {}

    private static final String TAG = "reawakening_side";

    /** Fraction of each kind that starts on the villain side (the rest start HERO). Default 0.5. */
    private static final Map<String, Double> VILLAIN_CHANCE = Map.of(
            "omega_force_npc", 0.75, "kraken_frame_npc", 0.5, "pyrokinetic_npc", 0.5);

    /** Whether {@code entity} is an awakened powered NPC — by type, not by class. */
    public static boolean designated(Entity entity) {
        if (!(entity instanceof Mob)) {
            return false;
        }
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        // The same namespace and suffix test is used in poweredTypes; keep the two in step.
        return "awakened".equals(id.getNamespace()) && id.getPath().endsWith("_npc");
    }

    /** The NPC's side, or {@link Faction#NONE} if it is not a powered NPC. */
    public static Faction side(Entity entity) {
        return designated(entity) ? Faction.byId(entity.getPersistentData().getInt(TAG)) : Faction.NONE;
    }

    public static void assign(Entity npc, Faction side) {
        // Sides are stored by enum ordinal, so reordering Faction changes the side of every saved
        // NPC.
        npc.getPersistentData().putInt(TAG, side.ordinal());
    }

    /** Every registered awakened powered-NPC type. */
    public static List<EntityType<?>> poweredTypes() {
        List<EntityType<?>> found = new ArrayList<>();
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
            if ("awakened".equals(id.getNamespace()) && id.getPath().endsWith("_npc")) {
                found.add(type);
            }
        }
        return found;
    }

    /**
     * Assigns a side to every NPC that enters the world without one; captains are always villains.
     */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        Entity entity = event.getEntity();
        if (event.getLevel().isClientSide() || !designated(entity)) {
            return;
        }
        if (CaptainType.is(entity)) {
            // Captains are set to villain on every join, overriding any stored side.
            entity.getPersistentData().putInt(TAG, Faction.VILLAIN.ordinal());
            return;
        }
        // A side that is already stored is kept, including the one RaidVillains assigns before
        // spawning.
        if (entity.getPersistentData().contains(TAG)) {
            return; // an existing side is kept
        }
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        // Keyed by path only. Example: omega_force_npc is a villain 75% of the time, and unlisted
        // kinds 50%.
        double chance = VILLAIN_CHANCE.getOrDefault(id.getPath(), 0.5);
        assign(entity, entity.getRandom().nextDouble() < chance ? Faction.VILLAIN : Faction.HERO);
    }

    /** Sends an NPC's side to a client that starts tracking it. */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Persistent data stays on the server, so each tracking client is sent the side here.
        if (designated(event.getTarget()) && event.getEntity() instanceof ServerPlayer player) {
            PacketDistributor.sendToPlayer(player,
                    new FactionSyncPayload(event.getTarget().getId(), side(event.getTarget()).ordinal(), ""));
        }
    }
}
