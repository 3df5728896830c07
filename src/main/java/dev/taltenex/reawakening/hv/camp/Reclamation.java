package dev.taltenex.reawakening.hv.camp;

import dev.taltenex.reawakening.hv.cutscene.BellVictory;
import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.mission.chain.Reclaim;
import dev.taltenex.reawakening.hv.mission.site.Ground;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.event.EventHooks;

/**
 * Heroes reclaiming a pillager camp. Three waves of pillager defenders are
 * spawned around the keep, sized by how many heroes have joined; guards or
 * iron golems fight on the heroes' side. Clearing the last wave (which brings
 * the warlord) resettles the camp. The attempt is lost if no hero is near for
 * too long or it runs past the time limit.
 *
 * State is the {@link ReclamationState} riding on the camp; progress is shown
 * on a boss bar.
 */
public final class Reclamation {

    /**
     * Waves are numbered 1..WAVES; reaching WAVES with no defenders left is the win condition in
     * tick.
     */
    static final int WAVES = 3;
    /** Lull between a cleared wave and the next one. */
    private static final long WAVE_GAP = 100L;
    /** How long the camp waits with no hero nearby before the attempt fails. */
    private static final long HEROES_GONE = 2400L;
    /** Upper bound on the whole attempt (one MC day). */
    private static final long TIME_LIMIT = 24000L;
    /** Boss bar visibility radius around the keep. */
    private static final int BAR_RANGE = 96;

    /**
     * Keyed by camp id and held only in memory; a missing bar is rebuilt on the next tick.
     */
    private static final Map<UUID, ServerBossEvent> BARS = new HashMap<>();

    private Reclamation() {
    }

    /** Starts the reclamation of the camp, or adds the hero to one already running. */
    public static void start(ServerLevel level, Camp camp, ServerPlayer hero) {
        PillagerCamps data = PillagerCamps.get(level.getServer());
        // A hero joining a running attempt is added once; the wave and timers are left as they
        // are.
        if (camp.reclamation != null) {
            if (!camp.reclamation.heroes.contains(hero.getUUID())) {
                camp.reclamation.heroes.add(hero.getUUID());
            }
            data.changed();
            return;
        }
        ReclamationState r = new ReclamationState();
        r.startedAt = level.getGameTime();
        // Leaves 60 ticks (3 seconds) before wave 1.
        r.nextWaveAt = level.getGameTime() + 60L; // short lull before the first wave
        r.heroes.add(hero.getUUID());
        camp.reclamation = r;

        // The garrison still on the ground becomes the first defenders.
        AABB reach = new AABB(camp.centre).inflate(camp.radius + 24, 48, camp.radius + 24);
        // The box reaches radius+24 sideways and 48 up and down, so garrison mobs wandering past
        // the camp edge are caught too.
        for (Mob m : level.getEntitiesOfClass(Mob.class, reach,
                e -> e.isAlive() && CampRoles.is(e, camp, CampRoles.GARRISON))) {
            // They are retagged as defenders, so wave 1 counts them and waveSize includes them.
            CampRoles.tag(m, camp, CampRoles.DEFENDER);
            r.defenders.add(m.getUUID());
        }
        data.changed();

        tell(level, camp, Component.translatable("reawakening.camp.reclaim.begins").withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
        level.playSound(null, camp.centre, SoundEvents.RAID_HORN.value(), SoundSource.NEUTRAL, 8.0F, 1.3F);
    }

    /** @return always true */
    static boolean tick(ServerLevel level, Camp camp) {
        ReclamationState r = camp.reclamation;
        long now = level.getGameTime();

        // Prune dead.
        r.allies.removeIf(id -> { var e = level.getEntity(id); return e == null || !e.isAlive(); });
        // getEntity finds only loaded entities, so a defender in an unloaded chunk is dropped here
        // and stops holding the wave open.
        r.defenders.removeIf(id -> { var e = level.getEntity(id); return e == null || !e.isAlive(); });

        // Heroes near the camp keep it from being abandoned; those on the reclaim mission join in.
        boolean anyNear = false;
        for (ServerPlayer p : level.players()) {
            if (HvPlayers.faction(p) != Faction.HERO || !camp.contains(level.dimension(), p.blockPosition(), 64)) {
                continue;
            }
            anyNear = true;
            if (!r.heroes.contains(p.getUUID()) && Reclaim.on(p, camp)) {
                r.heroes.add(p.getUUID());
            }
        }
        // Keeps the first tick with no hero near; any hero near resets it to 0 (the "near"
        // marker).
        r.heroesGoneSince = anyNear ? 0 : (r.heroesGoneSince == 0 ? now : r.heroesGoneSince);
        // Abandoned after more than 2400 ticks (2 minutes) with no hero within 64 blocks.
        if (r.heroesGoneSince > 0 && now - r.heroesGoneSince > HEROES_GONE) {
            lose(level, camp, "abandoned");
            return true;
        }
        if (now - r.startedAt > TIME_LIMIT) {
            lose(level, camp, "time");
            return true;
        }

        // Lull → next wave.
        if (r.wave == 0) {
            // Wave 1 follows the timer alone, even if the old garrison is still alive.
            if (now >= r.nextWaveAt) wave(level, camp, 1);
        } else if (r.defenders.isEmpty()) {
            // Checked before scheduling a lull, so clearing the last wave wins at once.
            if (r.wave >= WAVES) {
                win(level, camp);
                return true;
            }
            // wave() sets nextWaveAt to 0, so the first tick after a clear schedules the lull and
            // announces it exactly once.
            if (r.nextWaveAt == 0) {
                r.nextWaveAt = now + WAVE_GAP; // 5s lull before the next wave
                tell(level, camp, Component.translatable("reawakening.camp.reclaim.cleared", r.wave, WAVES).withStyle(ChatFormatting.AQUA));
            } else if (now >= r.nextWaveAt) {
                wave(level, camp, r.wave + 1);
            }
        }

        march(level, camp, r);
        bar(level, camp, r);
        return true;
    }

    private static void wave(ServerLevel level, Camp camp, int wave) {
        ReclamationState r = camp.reclamation;
        r.wave = wave;
        // Marks that no lull is scheduled; tick relies on this.
        r.nextWaveAt = 0;
        // Composition: each wave leans harder, and a bigger hero party draws bigger.
        int party = Math.max(0, r.heroes.size() - 1);
        List<EntityType<?>> comp = new ArrayList<>();
        switch (wave) {
            case 1 -> {
                for (int i = 0; i < 3 + party; i++) comp.add(i % 2 == 0 ? EntityType.PILLAGER : EntityType.VINDICATOR);
            }
            case 2 -> {
                for (int i = 0; i < 3 + party; i++) comp.add(EntityType.PILLAGER);
                comp.add(EntityType.VINDICATOR);
                comp.add(EntityType.VINDICATOR);
                comp.add(EntityType.EVOKER);
            }
            default -> { // wave 3 and beyond
                for (int i = 0; i < 3 + party; i++) comp.add(EntityType.VINDICATOR);
                comp.add(EntityType.PILLAGER);
                comp.add(EntityType.PILLAGER);
                comp.add(EntityType.RAVAGER);
            }
        }
        for (EntityType<?> type : comp) {
            // Spawn spread is max(8, radius/2): radius 10 gives 8, radius 30 gives 15. A spot that
            // cannot be found drops that mob, so a wave can come out smaller.
            BlockPos pos = Ground.near(level, camp.centre, Math.max(8, camp.radius / 2), 12);
            if (pos == null) {
                continue;
            }
            Mob mob = (Mob) type.create(level);
            if (mob == null) {
                continue;
            }
            mob.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.getRandom().nextFloat() * 360.0F, 0.0F);
            // Runs before the mob is added, as a normal event spawn.
            EventHooks.finalizeMobSpawn(mob, level, level.getCurrentDifficultyAt(pos),
                    MobSpawnType.EVENT, null);
            defender(level, camp, mob);
        }
        if (wave == WAVES) {
            // The final wave brings the warlord beside the keep.
            BlockPos stand = CampLife.besideKeep(level, camp);
            Mob warlord = stand == null ? null : CampLife.spawnCaptain(level, stand);
            if (warlord != null) {
                warlord.setCustomName(Component.translatable("reawakening.camp.warlord")
                        .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
                // The warlord is tagged and tracked here rather than through defender().
                CampRoles.tag(warlord, camp, CampRoles.DEFENDER);
                r.defenders.add(warlord.getUUID());
            }
        }
        // Taken after all spawns and the warlord, and it counts every live defender, leftovers
        // included. It is the denominator of the boss-bar fraction.
        r.waveSize = r.defenders.size();

        allies(level, camp, wave);

        tell(level, camp, Component.translatable("reawakening.camp.reclaim.wave", wave, WAVES)
                .withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
        level.playSound(null, camp.centre, SoundEvents.RAID_HORN.value(), SoundSource.HOSTILE, 6.0F, 0.9F);
    }

    private static void defender(ServerLevel level, Camp camp, Mob mob) {
        // The tag goes on before the add. Only mobs the level accepted are tracked, so a rejected
        // one cannot block the wave from clearing.
        CampRoles.tag(mob, camp, CampRoles.DEFENDER);
        mob.setPersistenceRequired();
        mob.restrictTo(camp.centre, camp.radius + 8);
        if (level.addFreshEntity(mob)) {
            camp.reclamation.defenders.add(mob.getUUID());
        }
    }

    /**
     * Allies for a wave, placed on the heroes' side of the camp: with guards
     * available, 4 guards in wave 1 and 2 in wave 2; iron golems number 2
     * (none in wave 1 when guards come), 2 and 3.
     */
    private static void allies(ServerLevel level, Camp camp, int wave) {
        ReclamationState r = camp.reclamation;
        boolean guards = CampAllies.guards();
        int golems = wave == 1 ? (guards ? 0 : 2) : wave == 2 ? 2 : 3;
        int guardmen = guards ? (wave == 1 ? 4 : wave == 2 ? 2 : 0) : 0;
        double theta = heroSide(level, camp);
        List<LivingEntity> fresh = new ArrayList<>();
        // Indices below guardmen spawn guards; the rest spawn golems.
        for (int i = 0; i < guardmen + golems; i++) {
            // A small fan on an arc around the keep, toward where the hero stands.
            double ang = theta + (level.getRandom().nextDouble() - 0.5) * 0.8;
            int rr = camp.radius + 12;
            BlockPos p = Ground.surface(level, camp.centre.getX() + (int) Math.round(Math.cos(ang) * rr),
                    camp.centre.getZ() + (int) Math.round(Math.sin(ang) * rr));
            if (p == null) {
                // Fallback: search within 8 blocks of the exact hero-side point.
                p = Ground.near(level, camp.centre.offset((int) Math.round(Math.cos(theta) * rr), 0,
                        (int) Math.round(Math.sin(theta) * rr)), 8, 10);
            }
            if (p == null) {
                continue;
            }
            LivingEntity a = i < guardmen ? CampAllies.guard(level, p) : CampAllies.golem(level, p);
            if (a == null) {
                continue;
            }
            CampRoles.tag(a, camp, CampRoles.ALLY);
            if (level.addFreshEntity(a)) {
                r.allies.add(a.getUUID());
                fresh.add(a);
            }
        }
        if (!fresh.isEmpty()) {
            // One message for the whole group.
            tell(level, camp, Component.translatable(guardmen > 0 ? "reawakening.camp.reclaim.guards"
                    : "reawakening.camp.reclaim.golems").withStyle(ChatFormatting.BLUE));
        }
    }

    /** Angle (radians) from the keep toward the first claiming hero in this level, else a random one. */
    private static double heroSide(ServerLevel level, Camp camp) {
        for (UUID h : camp.reclamation.heroes) {
            if (level.getPlayerByUUID(h) instanceof ServerPlayer p && p.level() == level) {
                // atan2(dz, dx), matching cos→x and sin→z in allies(). A hero due +x gives 0.
                return Math.atan2(p.getZ() - camp.centre.getZ(), p.getX() - camp.centre.getX());
            }
        }
        return level.getRandom().nextDouble() * Math.PI * 2;
    }

    /**
     * Light steering: allies without a live target take the nearest defender
     * within 48 blocks, and idle ones walk back to the camp centre.
     */
    private static void march(ServerLevel level, Camp camp, ReclamationState r) {
        List<LivingEntity> defenders = new ArrayList<>();
        for (UUID id : r.defenders) {
            if (level.getEntity(id) instanceof LivingEntity le) defenders.add(le);
        }
        for (UUID id : r.allies) {
            if (!(level.getEntity(id) instanceof Mob m)) continue;
            LivingEntity current = m.getTarget();
            // Allies with a live target keep it.
            if (current != null && current.isAlive()) continue;
            LivingEntity pick = null;
            // 48² = 2304, so only defenders strictly inside 48 blocks are picked.
            double best = 48 * 48;
            for (LivingEntity d : defenders) {
                double dist = d.distanceToSqr(m);
                if (dist < best) {
                    best = dist;
                    pick = d;
                }
            }
            if (pick != null) {
                m.setTarget(pick);
            } else if (m.getNavigation().isDone()) {
                m.getNavigation().moveTo(camp.centre.getX() + 0.5, camp.centre.getY(), camp.centre.getZ() + 0.5, 1.0);
            }
        }
    }

    private static void win(ServerLevel level, Camp camp) {
        ReclamationState r = camp.reclamation;
        // Online heroes are collected before the state is cleared, then rewarded after
        // resettlement.
        List<ServerPlayer> heroes = new ArrayList<>();
        for (UUID id : r.heroes) {
            if (level.getServer().getPlayerList().getPlayer(id) instanceof ServerPlayer hp) {
                heroes.add(hp);
            }
        }
        for (UUID id : r.allies) {
            Entity e = level.getEntity(id);
            if (e != null) {
                // Allies are untagged and left in the world; lose() discards them instead.
                CampRoles.untag(e);
            }
        }
        camp.reclamation = null;
        CampTakeover.remove(level, camp);
        CampResettle.resettle(level, camp);

        MutableComponent showpiece = Component.literal(camp.centre.getX() + ", " + camp.centre.getZ()).withStyle(ChatFormatting.WHITE);
        for (ServerPlayer sp : level.players()) {
            sp.displayClientMessage(Component.translatable("reawakening.camp.reclaimed", showpiece)
                    .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD), false);
        }
        for (ServerPlayer hp : heroes) {
            Reclaim.won(hp, camp);
        }
        // Victory bell cutscene for those nearby.
        BellVictory.start(BellVictory.near(level, camp.centre, camp.radius + 96), level, camp.centre, BellVictory.Style.RECLAIMED);
    }

    private static void lose(ServerLevel level, Camp camp, String why) {
        ReclamationState r = camp.reclamation;
        for (UUID id : r.allies) {
            Entity e = level.getEntity(id);
            if (e != null) {
                level.sendParticles(ParticleTypes.POOF, e.getX(), e.getY() + 1, e.getZ(), 10, 0.4, 0.6, 0.4, 0.02);
                e.discard();
            }
        }
        for (UUID id : r.defenders) {
            Entity e = level.getEntity(id);
            if (e != null) {
                CampRoles.tag(e, camp, CampRoles.GARRISON); // surviving defenders go back to the garrison
            }
        }
        // camp.reclamation is cleared before heroes are told, so anything their notice triggers
        // sees no attempt running.
        List<UUID> heroes = List.copyOf(r.heroes);
        camp.reclamation = null;
        clearBar(camp);
        PillagerCamps.get(level.getServer()).changed();
        tell(level, camp, Component.translatable("reawakening.camp.reclaim.lost." + why).withStyle(ChatFormatting.RED));
        for (UUID id : heroes) {
            if (level.getServer().getPlayerList().getPlayer(id) instanceof ServerPlayer hp) {
                Reclaim.lost(hp, camp, why);
            }
        }
    }

    private static void bar(ServerLevel level, Camp camp, ReclamationState r) {
        ServerBossEvent bar = BARS.computeIfAbsent(camp.id, id -> {
            var b = new ServerBossEvent(Component.empty(), BossEvent.BossBarColor.BLUE, BossEvent.BossBarOverlay.NOTCHED_10);
            b.setDarkenScreen(false);
            return b;
        });
        // Lull shown: before wave 1, or a cleared wave with the next one scheduled. The number is
        // the upcoming wave, capped at WAVES.
        if (r.wave == 0 || (r.defenders.isEmpty() && r.nextWaveAt > 0)) {
            bar.setName(Component.translatable("reawakening.camp.reclaim.bar.next",
                    Math.min(WAVES, r.wave + 1), WAVES).withStyle(ChatFormatting.AQUA));
            bar.setProgress(1.0F);
        } else {
            bar.setName(Component.translatable("reawakening.camp.reclaim.bar",
                    r.wave, WAVES, r.defenders.size()).withStyle(ChatFormatting.AQUA));
            // The fraction is remaining over waveSize: 2 left of 8 gives 0.25. It is clamped to 1,
            // and 0 when waveSize is 0.
            bar.setProgress(r.waveSize <= 0 ? 0F : Math.min(1F, r.defenders.size() / (float) r.waveSize));
        }
        // Iterates a copy because removePlayer changes the bar's player set. Players in other
        // levels are dropped too.
        for (ServerPlayer sp : List.copyOf(bar.getPlayers())) {
            if (sp.level() != level || !camp.contains(level.dimension(), sp.blockPosition(), BAR_RANGE)) {
                bar.removePlayer(sp);
            }
        }
        // level.players() covers only this level; players already shown the bar are passed again
        // each tick.
        for (ServerPlayer sp : level.players()) {
            if (camp.contains(level.dimension(), sp.blockPosition(), BAR_RANGE)) {
                bar.addPlayer(sp);
            }
        }
    }

    static void clearBar(Camp camp) {
        ServerBossEvent bar = BARS.remove(camp.id);
        if (bar != null) {
            bar.removeAllPlayers();
        }
    }

    private static void tell(ServerLevel level, Camp camp, Component msg) {
        for (ServerPlayer sp : level.players()) {
            if (camp.contains(level.dimension(), sp.blockPosition(), BAR_RANGE)) {
                sp.displayClientMessage(msg, false);
            }
        }
    }
}
