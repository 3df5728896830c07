/*
 * Every 20 server ticks this visits each distinct mission owner reachable from an online player,
 * first the player alone and then their party. It shares one set of owner keys across the pass, so
 * a party with several online members is processed once. For each mission it checks the deadline
 * and runs the bounty-hunter step. It then either places a site near the first online member or
 * hands an existing site to tickSite. tickSite dispatches on the objective to herd, destroyed or
 * defend, then fires the one-shot ambush, reinforcement and blackout effects, and the owner is
 * told of changes once, at the end of its pass.
 */
package dev.taltenex.reawakening.hv.mission.site;

import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.MissionCatalog;
import dev.taltenex.reawakening.hv.mission.MissionModifier;
import dev.taltenex.reawakening.hv.mission.MissionOutcome;
import dev.taltenex.reawakening.hv.mission.MissionOwner;
import dev.taltenex.reawakening.hv.mission.MissionState;
import dev.taltenex.reawakening.hv.mission.MissionTemplate;
import dev.taltenex.reawakening.hv.mission.Objective;
import dev.taltenex.reawakening.hv.mission.Parties;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Server-tick driver for mission sites. Once per second walks every online owner's missions, fails expired ones, picks sites for missions that need one, and drives each site's objective. */
@EventBusSubscriber(modid = "reawakening")
public final class SiteTicker {
    /** Distances (block-horizontal) governing each objective. */
    private static final double ARRIVE = 40.0;   // active site spawns when a body is this close
    /**
     * A SCOUT mission completes once the nearest member is within 10 blocks horizontally, and this
     * is checked before site activation, so scouting never spawns the site.
     */
    private static final double SCOUTED = 10.0;  // scout "arrival"
    /**
     * A herd animal counts as delivered once it is within 8 blocks horizontally of the stored home
     * position.
     */
    private static final double HOME = 8.0;      // herd home radius

    private SiteTicker() {}

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // Only ticks whose count is a multiple of 20 run; for example tick 40 runs while tick 41
        // returns immediately.
        if (server.getTickCount() % 20 != 0) return; // once per second
        // Shared across all players in this pass, so an owner reached twice, such as a party seen
        // through two members, is ticked only once.
        Set<String> done = new HashSet<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            tickOwner(server, MissionOwner.player(player), done);
            UUID party = Parties.of(player);
            if (party != null) tickOwner(server, MissionOwner.team(party), done);
        }
    }

    private static void tickOwner(MinecraftServer server, MissionOwner owner, Set<String> done) {
        // Set.add returns false for a key already seen in this pass, which skips the owner.
        if (!done.add(owner.key())) return;
        List<ActiveMission> missions = owner.missions(server);
        if (missions == null || missions.isEmpty()) return;
        boolean dirty = false;
        // Overworld game time drives the deadline and bounty checks; tickSite instead uses the
        // site level's own game time.
        long now = server.overworld().getGameTime();
        // Iterates over a copy because failing or completing a mission can change the owner's live
        // list mid-loop.
        for (ActiveMission active : List.copyOf(missions)) {
            MissionTemplate template = MissionCatalog.get(active.template);
            if (template == null) continue;
            // a survival timer ticking out is a failure regardless of site
            long timer = MissionState.deadline(active);
            // A deadline of zero or less means no timer. With a deadline of 12000, the mission
            // fails at time 12001 but not at 12000.
            if (timer > 0 && now > timer) {
                MissionOutcome.fail(server, owner, active, template,
                    Component.translatable("reawakening.hv.fail.time"));
                continue;
            }
            // The compound or keeps dirty true once any step has reported a change.
            dirty |= BountyHunter.tick(server, owner, active, now);
            if (template.site() == null) continue;
            if (!MissionState.hasSite(active)) {
                // pick a site around the first online member
                var players = owner.online(server);
                ServerPlayer focus = players.isEmpty() ? null : players.get(0);
                // With no member online, site placement waits for a later pass.
                if (focus == null) continue;
                // If the picker returns false, the fallback places the site around the focus
                // player's own block position.
                if (!SitePicker.pick(focus.serverLevel(), focus, active, template.site())) {
                    SitePicker.nearby(focus.serverLevel(), focus.blockPosition(), active, template.site());
                }
                // The required count is written only when the state has no "req" entry yet, so an
                // existing value is kept.
                if (!active.state.contains("req")) MissionState.setRequired(active, template.site().minCount());
                // Marked changed after placement whether the picker or the fallback ran.
                dirty = true;
            } else {
                dirty |= ScoutRetarget.check(server, active, template);
                dirty |= tickSite(server, owner, active, template);
            }
        }
        if (dirty) owner.changed(server);
    }

    /** Drives one site's spawn/objective/completion. Returns whether state changed. */
    private static boolean tickSite(MinecraftServer server, MissionOwner owner, ActiveMission active, MissionTemplate template) {
        // An unknown dimension key yields no level, and the site is skipped with nothing changed.
        ServerLevel level = server.getLevel(MissionState.dimensionKey(active));
        if (level == null) return false;
        BlockPos site = MissionState.site(active);
        ServerPlayer player = nearest(server, owner, level, site);
        // With no qualifying member nearby, MAX_VALUE makes every later distance check fail.
        double distance = player == null ? Double.MAX_VALUE : horizontal(player.blockPosition(), site);
        Objective objective = template.site().objective();
        if (objective == Objective.SCOUT) {
            if (distance <= SCOUTED) {
                active.progress = 1;
                MissionOutcome.complete(server, owner, active, template);
            }
            // Returns false even after completion, matching the other objectives, which also
            // return false once complete.
            return false;
        }
        boolean dirty = false;
        if (!MissionState.active(active)) {
            // The site activates only when a member comes within 40 blocks; until then nothing
            // below runs.
            if (player == null || distance > ARRIVE) return false;
            SiteSpawner.activate(level, owner, active, template, player);
            dirty = true;
        }
        // Ambush, reinforcement and wave timestamps are compared against this level's time.
        long now = level.getGameTime();
        if (objective == Objective.HERD) {
            dirty |= herd(server, level, owner, active, template);
        }
        if (objective == Objective.DESTROY) {
            dirty |= destroyed(server, level, owner, active, template);
        }
        if (objective == Objective.DEFEND) {
            dirty |= defend(server, level, owner, active, template, player, distance, now);
        }
        // one-shot ambush springs if its timer fires while the party is still nearby the site
        long ambushAt = MissionState.ambushAt(active);
        // Fires only when a time is set, that time has passed, and the nearest member is within 60
        // blocks. Setting -1 afterwards fails the greater-than-zero test, so it never fires again.
        if (ambushAt > 0 && now >= ambushAt && player != null && distance <= 60.0) {
            SiteSpawner.ambush(level, owner, active, player);
            MissionState.setAmbushAt(active, -1L);
        }
        // reinforcements arrive once, after a delay, if the party is still close
        long reinforce = MissionState.reinforceAt(active);
        // The extra contains check skips reinforcements if the objective step earlier in this call
        // completed the mission and it left the owner's list.
        if (reinforce > 0 && now >= reinforce && player != null && distance <= 60.0 && list(owner, server).contains(active)) {
            Reinforcements.arrive(level, owner, active, template, player);
            MissionState.setReinforceAt(active, -1L);
        }
        // blackout modifier effects around the site
        if (active.has(MissionModifier.BLACKOUT)) Blackout.tick(server, owner, level, site);
        return dirty;
    }

    /** The owner's live mission list (null-safe). */
    private static List<ActiveMission> list(MissionOwner owner, MinecraftServer server) {
        List<ActiveMission> list = owner.missions(server);
        // An empty list instead of null lets callers call contains without a null check.
        return list == null ? List.of() : list;
    }

    /** HERD: counts herd animals brought within range of home; completes once enough have arrived. */
    private static boolean herd(MinecraftServer server, ServerLevel level, MissionOwner owner, ActiveMission active, MissionTemplate template) {
        BlockPos home = MissionState.home(active);
        boolean dirty = false;
        for (Map.Entry<UUID, String> entry : MissionState.spawned(active).entrySet()) {
            // Only entities tagged with the herd role are counted; other spawned roles are ignored
            // here.
            if (!SiteRoles.HERD.equals(entry.getValue())) continue;
            Entity e = level.getEntity(entry.getKey());
            // An unloaded entity, or one farther than 8 blocks from home, stays tracked and can
            // still count on a later pass.
            if (e == null || horizontal(e.blockPosition(), home) > HOME) continue;
            // herd animal is home
            MissionState.removeSpawned(active, entry.getKey());
            SiteRoles.untag(e);
            e.setCustomName(null);
            level.sendParticles(ParticleTypes.HEART, e.getX(), e.getY() + 1.0, e.getZ(), 5, 0.3, 0.3, 0.3, 0.0);
            // Each animal that arrives adds exactly one to progress, and it is untracked so it
            // cannot count twice.
            active.progress++;
            dirty = true;
        }
        // Checked every pass, even when nothing arrived this time.
        if (active.progress >= MissionState.required(active, template)) {
            MissionOutcome.complete(server, owner, active, template);
            return false; // completion removes it
        }
        return dirty;
    }

    /** DESTROY: drops broken target blocks from the persisted list; done when enough are broken or none remain. */
    private static boolean destroyed(MinecraftServer server, ServerLevel level, MissionOwner owner, ActiveMission active, MissionTemplate template) {
        List<BlockPos> blocks = MissionState.blocks(active);
        boolean dirty = false;
        // When the template names no target block, nothing is removed, and completion depends only
        // on progress or an already empty list.
        if (template.site().block() != null) {
            var it = blocks.iterator();
            while (it.hasNext()) {
                BlockPos p = it.next();
                // Unloaded positions are kept because their state cannot be read. A loaded
                // position no longer holding the target block counts as broken.
                if (level.isLoaded(p) && !level.getBlockState(p).is(template.site().block())) {
                    it.remove();
                    active.progress++;
                    dirty = true;
                }
            }
        }
        // The persisted list is rewritten only when something was removed.
        if (dirty) MissionState.setBlocks(active, blocks);
        if (active.progress >= MissionState.required(active, template) || blocks.isEmpty()) {
            // Lifts progress to at least the required count. For example, progress 3 with required
            // 5 and an empty list becomes 5.
            active.progress = Math.max(active.progress, MissionState.required(active, template));
            MissionOutcome.complete(server, owner, active, template);
            return false;
        }
        return dirty;
    }

    /** DEFEND: spawn each successive wave once the prior one is dead, until every wave has been survived. */
    private static boolean defend(MinecraftServer server, ServerLevel level, MissionOwner owner, ActiveMission active, MissionTemplate template, ServerPlayer player, double distance, long now) {
        // Dead or removed attackers are pruned only while a member is within 40 blocks; otherwise
        // their entries stay and keep the wave counted as alive.
        if (player != null && distance <= ARRIVE) {
            // heartbeat: clear dead wave entities
            for (Map.Entry<UUID, String> e : MissionState.spawned(active).entrySet()) {
                if (!SiteRoles.ATTACKER.equals(e.getValue())) continue;
                Entity ent = level.getEntity(e.getKey());
                if (ent == null || ent.isRemoved()) MissionState.removeSpawned(active, e.getKey());
            }
        }
        if (MissionState.countRole(active, SiteRoles.ATTACKER) > 0) return false; // wave still alive
        int wave = MissionState.wave(active);
        // A configured wave count of zero or less is treated as one wave.
        if (wave >= Math.max(1, template.site().waves())) {
            // survived every wave — defended
            active.progress = MissionState.required(active, template);
            MissionOutcome.complete(server, owner, active, template);
            return false;
        }
        // schedule/spawn the next wave 5s after the previous cleared
        long next = MissionState.waveAt(active);
        // A waveAt of zero means no wave is scheduled, so one is set 100 ticks ahead. For example,
        // clearing at 6000 schedules 6100, and the wave spawns on the first one-second pass at or
        // after 6100.
        if (next == 0) {
            MissionState.setWave(active, wave, now + 100);
            return false;
        }
        if (now >= next && player != null && distance <= 60.0) {
            SiteSpawner.wave(level, owner, active, template, player);
            // Advancing the wave and resetting waveAt to zero makes the next cleared wave schedule
            // a fresh delay.
            MissionState.setWave(active, wave + 1, 0);
            // The message shows the wave just spawned as wave+1 out of the configured total.
            owner.tell(server, Component.translatable("reawakening.hv.site.wave", wave + 1, template.site().waves()));
            return true;
        }
        return false;
    }

    /** Closest living, non-spectator online member in the given level. */
    private static ServerPlayer nearest(MinecraftServer server, MissionOwner owner, ServerLevel level, BlockPos pos) {
        ServerPlayer best = null;
        double bestDistance = Double.MAX_VALUE;
        for (ServerPlayer p : owner.online(server)) {
            // Only members in this same level object who are alive and not spectating are
            // considered.
            if (p.level() != level || !p.isAlive() || p.isSpectator()) continue;
            double d = horizontal(p.blockPosition(), pos);
            // The strict less-than keeps the earlier player on ties.
            if (d < bestDistance) { bestDistance = d; best = p; }
        }
        return best;
    }

    /** Distance on the X/Z plane. */
    static double horizontal(BlockPos a, BlockPos b) {
        // Height is ignored; for example (0,64,0) and (3,10,4) give sqrt(9+16) = 5.
        double dx = a.getX() - b.getX(), dz = a.getZ() - b.getZ();
        return Math.sqrt(dx * dx + dz * dz);
    }
}
