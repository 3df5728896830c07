/*
 * Reacts to server events that touch mobs and blocks tagged for a mission site. SiteRoles reads a
 * mob's owner, mission id and role, and the handlers update the mission's progress and spawned
 * list or settle its outcome through MissionOutcome. Deaths drive most outcomes by role, and a
 * player's death fails that player's and team's UNTOUCHABLE missions. Captives are shielded from
 * targeting and from damage not caused by players, and they are freed by a main-hand right-click.
 * Breaking a tracked mission block counts as progress instead of a normal break. Conversions carry
 * the tag over to the new mob, and tagged mobs loaded from disk after their mission ended are
 * discarded or, for herd animals, untagged.
 */
package dev.taltenex.reawakening.hv.mission.site;

import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.MissionCatalog;
import dev.taltenex.reawakening.hv.mission.MissionModifier;
import dev.taltenex.reawakening.hv.mission.MissionOutcome;
import dev.taltenex.reawakening.hv.mission.MissionOwner;
import dev.taltenex.reawakening.hv.mission.MissionState;
import dev.taltenex.reawakening.hv.mission.MissionTemplate;
import dev.taltenex.reawakening.hv.mission.Parties;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import java.util.ArrayList;
import java.util.List;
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
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingConversionEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/** Kill, destroy, capture behavior and herd bookkeeping for site spawns. */
@EventBusSubscriber(modid = "reawakening")
public final class SiteEvents {

    /**
     * Renown given to each online member of the owner when one of them kills a rival.
     */
    private static final int RIVAL_BONUS = 15;

    private SiteEvents() {}

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        if (dead.level().isClientSide) return;
        MinecraftServer server = dead.level().getServer();
        // A dying player never reaches the role switch. Only their untouchable missions are
        // checked.
        if (dead instanceof ServerPlayer player) {
            untouchable(server, player);
            return;
        }
        if (!SiteRoles.tagged(dead)) return;
        MissionOwner owner = SiteRoles.owner(dead);
        // owner.find looks the mission up by the uid stored on the mob. A missing mission or
        // template ends handling here.
        if (owner == null) return;
        ActiveMission m = owner.find(server, SiteRoles.uid(dead));
        MissionTemplate t = m == null ? null : MissionCatalog.get(m.template);
        if (t == null) return;
        String role = SiteRoles.role(dead);
        // The dead mob is removed before the switch, so the HERD count below already leaves it
        // out.
        MissionState.removeSpawned(m, dead.getUUID());
        switch (role) {
            case SiteRoles.ELITE -> {
                // Progress is set straight to 1 rather than incremented, so a single elite kill
                // always completes the mission.
                m.progress = 1;
                MissionOutcome.complete(server, owner, m, t);
            }
            case SiteRoles.CAPTIVE -> MissionOutcome.fail(server, owner, m, t,
                    Component.translatable("reawakening.hv.fail.captive"));
            case SiteRoles.HERD -> {
                // A herd loss fails the mission only when progress plus the surviving herd can no
                // longer reach the requirement. With required 5 and progress 2, three survivors
                // give 5 and the mission goes on, while two give 4 and it fails. When it goes on,
                // owner.changed is not called.
                if (m.progress + MissionState.countRole(m, SiteRoles.HERD)
                        < MissionState.required(m, t)) {
                    MissionOutcome.fail(server, owner, m, t,
                            Component.translatable("reawakening.hv.fail.herd"));
                }
            }
            case SiteRoles.QUARRY -> {
                // Every quarry death counts, whoever or whatever killed it.
                m.progress++;
                if (m.progress >= MissionState.required(m, t)) {
                    MissionOutcome.complete(server, owner, m, t);
                } else {
                    owner.changed(server);
                }
            }
            case SiteRoles.ATTACKER -> {
                // Attacker kills raise progress but never complete the mission here.
                m.progress++;
                owner.changed(server);
            }
            case SiteRoles.RIVAL -> {
                // getEntity is the causing entity, so a projectile fired by a member still earns
                // the bonus. Kills by outsiders or non-players only trigger owner.changed.
                if (event.getSource().getEntity() instanceof ServerPlayer killer
                        && owner.includes(killer)) {
                    for (var p : owner.online(server)) {
                        p.displayClientMessage(
                                Component.translatable("reawakening.hv.site.rival_down")
                                        .withStyle(ChatFormatting.LIGHT_PURPLE), false);
                        HvPlayers.addRenown(p, RIVAL_BONUS);
                    }
                }
                owner.changed(server);
            }
            case SiteRoles.LIEUTENANT -> {
                if (event.getSource().getEntity() instanceof ServerPlayer killer
                        && owner.includes(killer)) {
                    for (var p : owner.online(server)) {
                        p.displayClientMessage(
                                Component.translatable("reawakening.hv.site.lieutenant_down",
                                        Lieutenant.BONUS)
                                        .withStyle(ChatFormatting.RED), false);
                        // The same Lieutenant.BONUS value appears in the message and is added as
                        // renown for every online member.
                        HvPlayers.addRenown(p, Lieutenant.BONUS);
                    }
                }
                owner.changed(server);
            }
            case SiteRoles.HUNTER -> {
                owner.tell(server, Component.translatable("reawakening.hv.site.hunter_down")
                        .withStyle(ChatFormatting.DARK_RED));
                owner.changed(server);
            }
            default -> {}
        }
    }

    /**
     * The player's personal missions and their team's missions are both checked, since either kind
     * may carry UNTOUCHABLE.
     */
    private static void untouchable(MinecraftServer server, ServerPlayer player) {
        List<MissionOwner> owners = new ArrayList<>();
        owners.add(MissionOwner.player(player));
        UUID team = Parties.of(player);
        if (team != null) owners.add(MissionOwner.team(team));
        for (MissionOwner owner : owners) {
            List<ActiveMission> list = owner.missions(server);
            // A null list means this owner has no missions at all.
            if (list == null) continue;
            // A copy is iterated, so the loop is unaffected if fail alters the owner's list.
            for (ActiveMission m : List.copyOf(list)) {
                MissionTemplate t = MissionCatalog.get(m.template);
                if (t == null || !m.has(MissionModifier.UNTOUCHABLE)) continue;
                MissionOutcome.fail(server, owner, m, t,
                        Component.translatable("reawakening.hv.fail.died", player.getDisplayName()));
            }
        }
    }

    /** Nothing may target a captive. */
    @SubscribeEvent
    public static void onTarget(LivingChangeTargetEvent event) {
        LivingEntity target = event.getNewAboutToBeSetTarget();
        // Cancelling leaves the mob's current target in place instead of switching to the captive.
        if (target != null && SiteRoles.CAPTIVE.equals(SiteRoles.role(target))) {
            event.setCanceled(true);
        }
    }

    /** Captives only take damage caused by players. */
    @SubscribeEvent
    public static void onHurt(LivingIncomingDamageEvent event) {
        if (!SiteRoles.CAPTIVE.equals(SiteRoles.role(event.getEntity()))) return;
        // The check uses the causing entity, not the direct one, so arrows shot by a player still
        // hurt a captive. Fall, fire or mob damage is cancelled.
        if (!(event.getSource().getEntity() instanceof Player)) {
            event.setCanceled(true);
        }
    }

    /**
     * HIGH priority makes this run before normal-priority interaction handlers.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        Entity target = event.getTarget();
        // Only the main-hand event is handled, so one click frees a captive once.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!SiteRoles.CAPTIVE.equals(SiteRoles.role(target))) return;
        // Right-clicking a captive frees it instead of the usual interaction.
        event.setCanceled(true);
        // Cancellation happens on both sides so the client also skips the usual interaction.
        // Everything after the isClientSide check runs only on the server.
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (event.getLevel().isClientSide) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        MinecraftServer server = player.server;
        MissionOwner owner = SiteRoles.owner(target);
        // A player outside the owning party gets an action-bar notice, and the captive stays
        // tagged.
        if (owner == null || !owner.includes(player)) {
            player.displayClientMessage(Component.translatable("reawakening.hv.site.not_yours"), true);
            return;
        }
        ActiveMission m = owner.find(server, SiteRoles.uid(target));
        MissionTemplate t = m == null ? null : MissionCatalog.get(m.template);
        if (t == null) return;
        // The captive is dropped from the spawned list and untagged first. After that, its later
        // death, targeting, damage or reload no longer count as a captive.
        MissionState.removeSpawned(m, target.getUUID());
        SiteRoles.untag(target);
        if (target instanceof Mob mob) {
            // AI is switched back on and the custom name cleared so the freed mob acts as an
            // ordinary one.
            mob.setNoAi(false);
            mob.setCustomName(null);
        }
        ServerLevel level = player.serverLevel();
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, target.getX(),
                target.getY() + 1.2, target.getZ(), 10, 0.4, 0.5, 0.4, 0.0);
        level.playSound(null, target.blockPosition(), SoundEvents.CHAIN_BREAK,
                SoundSource.NEUTRAL, 1.0f, 1.0f);
        m.progress++;
        // Shows progress against the requirement on the action bar, for example 2 of 3 after the
        // second rescue.
        player.displayClientMessage(Component.translatable("reawakening.hv.site.freed",
                m.progress, MissionState.required(m, t)), true);
        if (m.progress >= MissionState.required(m, t)) {
            MissionOutcome.complete(server, owner, m, t);
        } else {
            owner.changed(server);
        }
    }

    /** Breaking a tracked mission block counts toward the mission's progress. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        BlockPos pos = event.getPos();
        List<MissionOwner> owners = new ArrayList<>();
        owners.add(MissionOwner.player(player));
        UUID team = Parties.of(player);
        if (team != null) owners.add(MissionOwner.team(team));
        for (MissionOwner owner : owners) {
            List<ActiveMission> list = owner.missions(player.server);
            if (list == null) continue;
            for (ActiveMission m : List.copyOf(list)) {
                // List.remove returns false for untracked positions, so ordinary block breaks fall
                // through untouched.
                List<BlockPos> blocks = MissionState.blocks(m);
                if (!blocks.remove(pos)) continue;
                MissionTemplate t = MissionCatalog.get(m.template);
                if (t == null) continue;
                // The shortened list is written back, so the same position cannot count twice.
                MissionState.setBlocks(m, blocks);
                // Cancel the regular break and remove the block without drops.
                event.setCanceled(true);
                // destroyBlock with drops set to false removes the block with no items, crediting
                // the player as breaker.
                player.level().destroyBlock(pos, false, player);
                m.progress++;
                player.displayClientMessage(Component.translatable("reawakening.hv.site.smashed",
                        m.progress, MissionState.required(m, t)), true);
                if (m.progress >= MissionState.required(m, t)) {
                    MissionOutcome.complete(player.server, owner, m, t);
                } else {
                    owner.changed(player.server);
                }
                // Returning after the first match means a single break credits only one mission,
                // even if several track the same position.
                return;
            }
        }
    }

    /** Converted mobs inherit the mission tag and role of the original. */
    @SubscribeEvent
    public static void onConvert(LivingConversionEvent.Post event) {
        LivingEntity old = event.getEntity();
        LivingEntity out = event.getOutcome();
        if (old.level().isClientSide || out == null) return;
        // A mob that is already tagged keeps its own tag and is never overwritten.
        if (!SiteRoles.tagged(old) || SiteRoles.tagged(out)) return;
        // The mission and role entries from the old mob's persistent data are copied onto the new
        // mob.
        out.getPersistentData().putString("reawakening_mission",
                old.getPersistentData().getString("reawakening_mission"));
        out.getPersistentData().putString("reawakening_role", SiteRoles.role(old));
        MinecraftServer server = old.level().getServer();
        MissionOwner owner = SiteRoles.owner(old);
        ActiveMission m = owner != null && server != null
                ? owner.find(server, SiteRoles.uid(old)) : null;
        if (m == null) return;
        MissionState.removeSpawned(m, old.getUUID());
        // The old UUID is swapped for the new one under the same role, so role counts stay
        // unchanged across the conversion.
        MissionState.addSpawned(m, out.getUUID(), SiteRoles.role(old));
        owner.changed(server);
    }

    /** Site mobs loaded from disk are dropped once their mission no longer exists. */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        Entity entity = event.getEntity();
        if (event.getLevel().isClientSide) return;
        // Only entities reloaded from disk are checked. Freshly spawned site mobs pass through.
        if (!SiteRoles.tagged(entity) || !event.loadedFromDisk()) return;
        MinecraftServer server = entity.getServer();
        MissionOwner owner = SiteRoles.owner(entity);
        // If the owner has no mission list at all, the entity is left as it is.
        if (server == null || owner == null || owner.missions(server) == null) return;
        if (owner.find(server, SiteRoles.uid(entity)) != null) return; // mission still active
        if (SiteRoles.HERD.equals(SiteRoles.role(entity))) {
            SiteRoles.untag(entity); // stray herd animal stays, no longer tracked
        } else {
            // Cancelling the join keeps the mob out of the level.
            event.setCanceled(true);
        }
    }
}
