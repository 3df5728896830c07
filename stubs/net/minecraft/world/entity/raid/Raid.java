// Stand-in for Minecraft 1.21.1: Raid, written from how reAwakening calls it.
package net.minecraft.world.entity.raid;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.phys.AABB;

/**
 * A raid on the village around a centre. Every tick while it goes on: players within 96 blocks become heroes and see
 * the raid bar; dead raiders leave it. When no raider is alive, the next wave comes after a 300-tick pause (wave n:
 * n + 2 illagers 24 blocks out, the first one the banner-carrying leader, an evoker from wave 3); once the last wave
 * is down the raid is won and the heroes get Hero of the Village. If the village had villagers and none is left
 * within 48 blocks, the raid is lost. 600 ticks after the end (or after 48000 ticks) it stops.
 */
public class Raid {
    private static final int RADIUS = 96;
    private final int id;
    private final ServerLevel level;
    private final BlockPos center;
    private final Map<Integer, Set<Raider>> groups = new HashMap<>();
    private final Set<UUID> heroesOfTheVillage = new HashSet<>();
    private final ServerBossEvent raidEvent = new ServerBossEvent(Component.translatable("event.minecraft.raid"),
            BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.NOTCHED_10);
    private int raidOmenLevel;
    private int groupsSpawned;
    private long ticksActive;
    private int raidCooldownTicks = 300;
    private int postRaidTicks;
    private int villagersAtStart = -1;
    private boolean active = true;
    private Status status = Status.ONGOING;

    public Raid(int id, ServerLevel level, BlockPos center) {
        this.id = id;
        this.level = level;
        this.center = center;
    }

    public int getId() { return id; }

    public BlockPos getCenter() { return center; }

    public boolean isActive() { return active; }

    public boolean isStarted() { return groupsSpawned > 0 || ticksActive > 0; }

    public boolean isOver() { return isVictory() || isLoss(); }

    public boolean isVictory() { return status == Status.VICTORY; }

    public boolean isLoss() { return status == Status.LOSS; }

    public boolean isStopped() { return status == Status.STOPPED; }

    public int getRaidOmenLevel() { return raidOmenLevel; }

    public void absorbRaidOmen(int omenLevel) {
        raidOmenLevel = Math.min(5, Math.max(raidOmenLevel, omenLevel));
    }

    public int getGroupsSpawned() { return groupsSpawned; }

    public int getNumGroups(Difficulty difficulty) {
        return switch (difficulty) {
            case PEACEFUL -> 0;
            case EASY -> 3;
            case NORMAL -> 5;
            case HARD -> 7;
        };
    }

    private int totalGroups() {
        return getNumGroups(level.getDifficulty()) + (raidOmenLevel > 1 ? 1 : 0);
    }

    public Set<Raider> getAllRaiders() {
        Set<Raider> all = new HashSet<>();
        groups.values().forEach(all::addAll);
        return all;
    }

    public int getTotalRaidersAlive() {
        return getAllRaiders().size();
    }

    public Set<UUID> getHeroesOfTheVillage() { return heroesOfTheVillage; }

    public void stop() {
        active = false;
        raidEvent.removeAllPlayers();
        status = Status.STOPPED;
    }

    public void tick() {
        if (isStopped()) {
            return;
        }
        if (isOver()) {
            if (++postRaidTicks >= 600) {
                stop();
            }
            return;
        }
        if (++ticksActive >= 48000L) {
            stop();
            return;
        }
        for (ServerPlayer player : level.players()) {
            boolean near = player.isAlive() && !player.isSpectator()
                    && player.blockPosition().distSqr(center) < RADIUS * RADIUS;
            if (near) {
                heroesOfTheVillage.add(player.getUUID());
                raidEvent.addPlayer(player);
            } else {
                raidEvent.removePlayer(player);
            }
        }
        groups.values().forEach(g -> g.removeIf(r -> !r.isAlive() || r.isRemoved()));
        if (ticksActive % 20 == 1) {
            // Loss here is judged by living villagers within 48 blocks of the centre. Minecraft
            // instead checks whether the centre is still a village, tries to move the centre to a
            // nearby village section, and stops the raid instead of losing it if no wave has
            // spawned yet.
            int villagers = level.getEntitiesOfClass(AbstractVillager.class, new AABB(center).inflate(48.0),
                    v -> v.isAlive()).size();
            if (villagersAtStart < 0) {
                villagersAtStart = villagers;
            } else if (villagersAtStart > 0 && villagers == 0) {
                status = Status.LOSS;
                raidEvent.setName(Component.translatable("event.minecraft.raid.defeat"));
                return;
            }
        }
        int alive = getTotalRaidersAlive();
        if (alive == 0) {
            if (groupsSpawned >= totalGroups()) {
                victory();
                return;
            }
            if (--raidCooldownTicks <= 0) {
                spawnGroup();
                raidCooldownTicks = 300;
            } else {
                raidEvent.setProgress(1.0F - raidCooldownTicks / 300.0F);
            }
        } else {
            int size = Math.max(1, groups.getOrDefault(groupsSpawned, Set.of()).size());
            raidEvent.setProgress(Math.min(1.0F, alive / (float) size));
        }
    }

    private void victory() {
        status = Status.VICTORY;
        raidEvent.setName(Component.translatable("event.minecraft.raid.victory"));
        for (UUID hero : heroesOfTheVillage) {
            if (level.getPlayerByUUID(hero) instanceof ServerPlayer player && player.isAlive()) {
                player.addEffect(new MobEffectInstance(MobEffects.HERO_OF_THE_VILLAGE, 48000,
                        Math.max(0, raidOmenLevel - 1), false, false, true));
            }
        }
    }

    private void spawnGroup() {
        int wave = ++groupsSpawned;
        Set<Raider> group = new HashSet<>();
        groups.put(wave, group);
        double angle = level.getRandom().nextDouble() * Math.PI * 2;
        double x = center.getX() + 0.5 + Math.cos(angle) * 24.0, z = center.getZ() + 0.5 + Math.sin(angle) * 24.0;
        // Wave size and raider types follow a fixed rule here. Minecraft draws the count of each
        // raider type from a per-wave table that depends on difficulty and the bonus wave, and it
        // includes witches and ravagers.
        for (int i = 0; i < wave + 2; i++) {
            EntityType<? extends Raider> type = i == 0 && wave >= 3 ? EntityType.EVOKER
                    : i % 2 == 0 ? EntityType.PILLAGER : EntityType.VINDICATOR;
            Raider raider = type.create(level);
            if (raider == null) {
                continue;
            }
            raider.setCurrentRaid(this);
            raider.setWave(wave);
            raider.setCanJoinRaid(true);
            raider.moveTo(x + (i % 3) - 1, center.getY(), z + (i / 3) - 1, level.getRandom().nextFloat() * 360.0F, 0.0F);
            if (i == 0) {
                raider.setPatrolLeader(true);
                raider.setItemSlot(EquipmentSlot.HEAD, getLeaderBannerInstance(null));
                raider.setDropChance(EquipmentSlot.HEAD, 2.0F);
            }
            raider.setPersistenceRequired();
            group.add(raider);
            level.addFreshEntity(raider);
        }
        raidEvent.setName(Component.translatable("event.minecraft.raid"));
        raidEvent.setProgress(1.0F);
    }

    /** The ominous banner a raid captain carries: a white banner named so. */
    public static ItemStack getLeaderBannerInstance(HolderGetter<BannerPattern> patterns) {
        // The patterns argument is ignored here, so the banner only gets a name; Minecraft uses
        // the argument to add the ominous banner's patterns.
        ItemStack banner = new ItemStack(Items.WHITE_BANNER);
        banner.set(DataComponents.ITEM_NAME, Component.translatable("block.minecraft.ominous_banner"));
        return banner;
    }

    private enum Status { ONGOING, VICTORY, LOSS, STOPPED }
}
