package dev.taltenex.reawakening.omega;

import com.awakenedmod.awakened.core.PowerService;
import com.awakenedmod.awakened.core.progression.AbilityScaling;

import dev.taltenex.reawakening.cooldown.CooldownAbility;
import dev.taltenex.reawakening.cooldown.Cooldowns;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Summons a wing of parademons through a boom tube behind the caster. How many come,
 * how many may live at once and how long they last grow with mastery
 * ({@link SwarmScale}). A cast that would pass the cap first discards the caster's
 * oldest parademons.
 */
public final class ParademonSwarmAbility extends CooldownAbility {

    /**
     * 900 ticks is 45 seconds.
     */
    private static final int COOLDOWN = 900;

    /** Casts so far, per caster — shifts which variants each cast summons. */
    private static final Map<UUID, Integer> OFFSET = new ConcurrentHashMap<>();

    public ParademonSwarmAbility() {
        super("parademon_swarm", 30.0f, OmegaProgression.PARADEMON_LEVEL);
    }

    @Override
    public int cooldownTicks() {
        return COOLDOWN;
    }

    @Override
    public AbilityScaling scalingInfo() {
        // That is 3 per cast and 1200 ticks at the lowest tier, with the cap of 15 from the top
        // level.
        return AbilityScaling.of()
                .count("parademons", SwarmScale.perCall(9),
                        SwarmScale.maxAlive(SwarmScale.TOP_LEVEL))
                .durationTicks(SwarmScale.lifetime(9))
                .build();
    }

    @Override
    public String activationAnimation(ServerPlayer player) {
        return null; // the swarm arriving is the tell; no wand wave
    }

    @Override
    public boolean occupiesHands(ServerPlayer player) {
        return false;
    }

    @Override
    protected boolean start(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        int lvl = PowerService.data(player).masteryLevel();
        int burst = SwarmScale.perCall(lvl);
        int cap = SwarmScale.maxAlive(lvl);
        int life = SwarmScale.lifetime(lvl);

        // Discard the caster's oldest parademons so this cast stays within the cap.
        List<ParademonEntity> mine = level.getEntitiesOfClass(ParademonEntity.class,
                new AABB(player.blockPosition()).inflate(64),
                p -> player.getUUID().equals(p.owner()));
        // A larger tickCount is older.
        mine.sort((a, b) -> Integer.compare(b.tickCount, a.tickCount)); // oldest first
        // The number discarded is alive + burst − cap, clamped to what exists. Example: 6 alive,
        // burst 3, cap 6 discards 3. At level 15, 15 alive with a burst of 15 discards all 15.
        for (int i = 0; i < mine.size() + burst - cap && i < mine.size(); i++) {
            mine.get(i).discard();
        }

        // The boom tube opens a little behind the caster.
        Vec3 behind = Vec3.directionFromRotation(0, player.getYRot()).scale(-2.6 * player.getScale());
        Vec3 hub = player.position().add(behind).add(0, 0.2, 0);
        BoomTubeEntity tube = BoomTubeEntity.summoning(level, hub, player.getYRot());
        level.addFreshEntity(tube);

        // Shift the variants across successive casts, so a run of summons isn't all one kind.
        int turn = OFFSET.merge(player.getUUID(), 1, Integer::sum);
        for (int i = 0; i < burst; i++) {
            ParademonEntity minion = OmegaRegistry.PARADEMON.get().create(level);
            if (minion == null) {
                // A failed create is skipped, so fewer arrive.
                continue;
            }
            minion.setVariant(ParademonVariant.SUMMONABLE[(i + turn) % ParademonVariant.SUMMONABLE.length]);
            minion.setLifetime(life);
            // Spread along a line across the tube, in rows of five, so they don't stack on a point.
            double spread = (i % 5 - 2) * 0.9; // -1.8 .. +1.8 along the line
            Vec3 side = new Vec3(-behind.z, 0, behind.x).normalize();
            // Each later row of five sits 0.4 blocks nearer the caster. Heights cycle 1.0, 1.3,
            // 1.6. Example: i = 7 gives spread 0, one row forward, height 1.3.
            Vec3 at = hub.add(side.scale(spread)).add(behind.normalize().scale(-0.4 * (i / 5))).add(0, 1.0 + (i % 3) * 0.3, 0);
            minion.moveTo(at.x, at.y, at.z, player.getYRot(), 0.0F);
            // Must come before addFreshEntity, or the first tick finds no owner and discards it.
            minion.setOwner(player);
            minion.finalizeSpawn(level, level.getCurrentDifficultyAt(minion.blockPosition()),
                    MobSpawnType.MOB_SUMMONED, null);
            // Launched out of the tube toward the caster and upward, fanned sideways by spread.
            minion.setDeltaMovement(behind.normalize().scale(-0.4).add(side.scale(spread * 0.2)).add(0, 0.3, 0));
            level.addFreshEntity(minion);
        }
        level.playSound(null, hub.x, hub.y, hub.z, SoundEvents.BEE_LOOP_AGGRESSIVE,
                SoundSource.PLAYERS, 0.3f, 0.5f);

        // Starts even when every create failed, and the cast still reports success.
        Cooldowns.start(player, id(), cooldownTicks());
        return true;
    }
}
