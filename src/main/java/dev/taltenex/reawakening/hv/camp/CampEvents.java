package dev.taltenex.reawakening.hv.camp;

import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Event hooks for pillager camps: keeping stray villagers out, protecting
 * captives and refugees, freeing captives, and reacting to deaths of camp members.
 */
@EventBusSubscriber(modid = "reawakening")
public final class CampEvents {

    private CampEvents() {}

    /**
     * A villager without a camp role may not join the level inside a camp.
     */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent e) {
        // Client-side joins and non-villagers pass untouched; only server levels are checked.
        if (!(e.getEntity() instanceof Villager v) || !(e.getLevel() instanceof ServerLevel sl)) return;
        String role = CampRoles.role(v);
        // the camp's own captives, refugees and settlers are allowed in
        if (CampRoles.CAPTIVE.equals(role) || CampRoles.REFUGEE.equals(role)
                || CampRoles.SETTLER.equals(role)) return;
        // A margin of 0 refuses only villagers inside the camp's own area, not those just outside
        // it.
        Camp camp = PillagerCamps.get(sl.getServer()).at(sl.dimension(), v.blockPosition(), 0);
        if (camp == null) return;
        // Cancelling the join keeps the villager out of the level entirely.
        e.setCanceled(true);
    }

    /** No mob may pick a captive as its target. */
    @SubscribeEvent
    public static void onTarget(LivingChangeTargetEvent e) {
        LivingEntity target = e.getNewAboutToBeSetTarget();
        // role() gives an empty string for untagged mobs, so comparing from the constant never
        // meets a null.
        if (target != null && CampRoles.CAPTIVE.equals(CampRoles.role(target))) e.setCanceled(true);
    }

    /**
     * Captives and refugees take damage only from players; every other source,
     * including hits with no attacking entity, is cancelled before it applies.
     */
    @SubscribeEvent
    public static void onHurt(LivingIncomingDamageEvent e) {
        LivingEntity victim = e.getEntity();
        String role = CampRoles.role(victim);
        if (!CampRoles.CAPTIVE.equals(role)
                && !CampRoles.REFUGEE.equals(role)) return;
        Entity attacker = e.getSource().getEntity();
        if (attacker instanceof Player) return;
        e.setCanceled(true);
    }

    /** Freeing a captive is a right-click, and so is opening a villager's trades.
     *  Taken at {@code HIGH} and cancelled, so the trade menu the villager would
     *  otherwise open never gets the chance. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onInteract(PlayerInteractEvent.EntityInteract e) {
        Entity target = e.getTarget();
        // Off-hand interactions are ignored, so one click frees a captive once, not once per hand.
        if (e.getHand() != InteractionHand.MAIN_HAND || !CampRoles.CAPTIVE.equals(CampRoles.role(target))) return;
        // This runs on both sides before the side check, so the client also gets SUCCESS and opens
        // no trade screen.
        e.setCanceled(true);
        e.setCancellationResult(InteractionResult.SUCCESS);
        // The client stops here; freeing happens only on the server.
        if (!(e.getEntity() instanceof ServerPlayer player) || !(target instanceof Villager villager)) return;
        // The captive stays caged and tagged, so another player can still free it.
        if (HvPlayers.faction(player) == Faction.VILLAIN) {
            player.displayClientMessage(
                    Component.translatable("reawakening.camp.captive.villain")
                            .withStyle(ChatFormatting.RED), true);
            return;
        }
        UUID id = CampRoles.camp(target);
        Camp camp = id == null ? null : PillagerCamps.get(player.server).byId(id);
        if (camp == null) {
            // a captive whose camp no longer exists simply stops being a captive
            CampRoles.untag(villager);
            villager.setNoAi(false);
            return;
        }
        CampLife.free(player.serverLevel(), camp, villager, player);
    }

    /** A fallen captain starts the camp's captain timer and is announced to nearby
     *  players; a dead captive is removed from the camp's captive list. */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent e) {
        Entity dead = e.getEntity();
        if (!(dead.level() instanceof ServerLevel sl)) return;
        String role = CampRoles.role(dead);
        // Untagged entities have an empty role, so most deaths stop here.
        if (role.isEmpty()) return;
        UUID id = CampRoles.camp(dead);
        Camp camp = id == null ? null : PillagerCamps.get(sl.getServer()).byId(id);
        if (camp == null) return;
        if (CampRoles.CAPTAIN.equals(role)) {
            // Game time, not a countdown, so the replacement delay passes even while no player
            // keeps the camp running.
            camp.captainFellAt = sl.getGameTime();
            PillagerCamps.get(sl.getServer()).changed();
            MutableComponent line =
                    Component.translatable("reawakening.camp.captain_down")
                            .withStyle(ChatFormatting.GOLD);
            // Only players within the camp's area widened by 64 hear of it.
            for (ServerPlayer p : sl.players())
                if (camp.contains(sl.dimension(), p.blockPosition(), 64))
                    p.displayClientMessage(line, false);
        } else if (CampRoles.CAPTIVE.equals(role)) {
            // Freed captives were already removed in CampLife.free, so this covers captives killed
            // while still caged.
            camp.captives.remove(dead.getUUID());
            PillagerCamps.get(sl.getServer()).changed();
        }
    }
}
