package dev.taltenex.reawakening.hv.server;

import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.omega.Enthralled;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * Hero-side powered NPCs, and mobs enthralled by them, do not start fights with hero players.
 * Fighting back stays on.
 */
@EventBusSubscriber(modid = "reawakening")
public final class NpcTruce {
    /** Per-NPC record of players it holds a grudge against, with the tick the grudge ends. */
    private static final String GRUDGES = "reawakening_grudges";
    /**
     * 2400 ticks is two minutes at 20 tps.
     */
    private static final int GRUDGE_TICKS = 2400;

    private NpcTruce() {}

    @SubscribeEvent
    public static void onTarget(LivingChangeTargetEvent event) {
        if (!(event.getNewAboutToBeSetTarget() instanceof ServerPlayer player)
                || HvPlayers.faction(player) != Faction.HERO) {
            return;
        }
        // The NPC itself, or the NPC an enthralled mob serves.
        Entity owner = actingFor(event.getEntity());
        // Only hero-side NPCs, and mobs enthralled by them, are held back.
        if (owner == null || NpcSides.side(owner) != Faction.HERO) {
            return;
        }
        // Fighting back is allowed: the mob was hurt by the player, or its NPC holds a grudge.
        if (event.getEntity().getLastHurtByMob() == player || grudge(owner, player)) {
            return;
        }
        event.setCanceled(true);
    }

    /** Hurting an NPC earns one: for the next couple of minutes it will go for its attacker. */
    @SubscribeEvent
    public static void onDamage(LivingDamageEvent.Post event) {
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) {
            return;
        }
        Entity owner = actingFor(event.getEntity());
        if (owner == null || NpcSides.side(owner) != Faction.HERO) {
            return;
        }
        long now = player.level().getGameTime();
        // getCompound returns a detached empty tag when none is stored, so the result must be put
        // back.
        CompoundTag grudges = owner.getPersistentData().getCompound(GRUDGES);
        // Expired entries are pruned only when a new hit lands.
        for (String who : List.copyOf(grudges.getAllKeys())) { // copy: expired entries are removed while iterating
            if (grudges.getLong(who) < now) {
                grudges.remove(who);
            }
        }
        // Every hit resets the grudge to end GRUDGE_TICKS from now. Entries are keyed by UUID
        // string.
        grudges.putLong(player.getUUID().toString(), now + GRUDGE_TICKS);
        owner.getPersistentData().put(GRUDGES, grudges);
    }

    private static boolean grudge(Entity npc, ServerPlayer player) {
        // The end tick is inclusive, which matches the pruning above, since that removes only ends
        // strictly before now.
        return npc.getPersistentData().getCompound(GRUDGES).getLong(player.getUUID().toString())
                >= player.level().getGameTime();
    }

    /** The NPC that owns this mob's loyalties: itself, or the NPC that enthralled it. */
    private static Entity actingFor(LivingEntity mob) {
        if (NpcSides.designated(mob)) {
            return mob;
        }
        UUID carrierId;
        try {
            // Enthralled may fail to link when its dependencies are missing.
            carrierId = Enthralled.side(mob);
        } catch (LinkageError noSixes) {
            return null;
        }
        // The carrier is looked up only in the mob's own server level, so it must be loaded there.
        if (carrierId == null || !(mob.level() instanceof ServerLevel level)) {
            return null;
        }
        Entity carrier = level.getEntity(carrierId);
        return carrier != null && NpcSides.designated(carrier) ? carrier : null;
    }
}
