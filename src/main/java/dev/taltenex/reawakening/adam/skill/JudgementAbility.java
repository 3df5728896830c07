package dev.taltenex.reawakening.adam.skill;

import com.awakenedmod.awakened.core.progression.AbilityScaling;

import dev.taltenex.reawakening.adam.AdamFx;
import dev.taltenex.reawakening.adam.AdamProgression;
import dev.taltenex.reawakening.adam.bolt.AdamStrikes;
import dev.taltenex.reawakening.adam.bolt.MagicBolts;
import dev.taltenex.reawakening.fx.krackle.Krackle;
import dev.taltenex.reawakening.fx.krackle.KrackleColours;
import dev.taltenex.reawakening.magic.IronsLightning;
import dev.taltenex.reawakening.surfer.board.FallGrace;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.phys.Vec3;

/**
 * The caster rises into the air and calls down judgement.
 *
 * <p>While rising, lightning gathers around them; partway up, a large bolt is called onto the
 * spot they are looking at (up to 64 blocks away), ringed by smaller bolts. Its landing hurts
 * everything within the radius, less the farther away, and may set fires nearby. The caster then
 * hangs still for a moment before the cast ends.
 */
public final class JudgementAbility extends AdamSkill {

    public static final String ID = "teth_adam_judgement";

    static final float DAMAGE = 18.0F;
    static final double RADIUS = 20.0;

    private static final int RISE = 30;
    private static final int WINDUP = 12;
    private static final int HOLD = 14;
    private static final double RANGE = 64.0;

    private static final Map<UUID, Integer> CASTS = new ConcurrentHashMap<>();

    public JudgementAbility() {
        super(ID, 40, AdamProgression.JUDGEMENT_LEVEL);
    }

    // 60 seconds.
    @Override
    public int cooldownTicks() {
        return 20 * 60;
    }

    public AbilityScaling scalingInfo() {
        return AbilityScaling.of()
                .damage(DAMAGE)
                .radius(RADIUS)
                .boostsDamage()
                .build();
    }

    @Override
    public boolean isActive(ServerPlayer player) {
        return CASTS.containsKey(player.getUUID());
    }

    @Override
    protected boolean begin(ServerPlayer player) {
        CASTS.put(player.getUUID(), 0);
        player.serverLevel().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.5F, 0.6F);
        return true;
    }

    public void serverTick(ServerPlayer player) {
        Integer at = CASTS.get(player.getUUID());
        if (at == null) return;
        int tick = at + 1;

        if (!player.isAlive()) { end(player); return; }
        CASTS.put(player.getUUID(), tick);

        ServerLevel level = player.serverLevel();

        player.resetFallDistance();

        Vec3 centre = player.position().add(0, 1, 0);

        if (tick <= RISE) {
            // Rise for the first ticks, then hover.
            boolean commitTime = tick >= 16;
            player.setDeltaMovement(0, commitTime ? 0.0 : 0.32, 0);
            player.hurtMarked = true;

            // Gold motes spiral in around the caster.
            double ring = 3.0 - tick * 0.08;
            for (int i = 0; i < 4; i++) {
                double a = tick * 0.6 + i * Math.PI / 2;
                Vec3 s = centre.add(Math.cos(a) * ring, (level.getRandom().nextDouble() - 0.3) * 2, Math.sin(a) * ring);
                level.sendParticles(AdamFx.GOLD, s.x, s.y, s.z, 1, 0, 0, 0, 0);
            }
            IronsLightning.sparks(level, centre, 3, 0.5);

            if (tick % 8 == 0) {
                Vec3 high = centre.add((level.getRandom().nextDouble() - 0.5) * 6, 6, (level.getRandom().nextDouble() - 0.5) * 6);
                MagicBolts.between(level, high, centre, 0.5F, 4);
                level.playSound(null, centre.x, centre.y, centre.z, SoundEvents.LIGHTNING_BOLT_IMPACT,
                        SoundSource.PLAYERS, 0.5F, 1.6F);
            }

            if (tick == RISE - WINDUP) {
                strike(player);
            }
            return;
        }

        // Held still in the air until the cast ends.
        player.setDeltaMovement(0, 0, 0);
        player.hurtMarked = true;

        if (tick >= RISE + HOLD) end(player);
    }

    private void strike(ServerPlayer player) {
        ServerLevel level = player.serverLevel();

        // Down onto the spot the caster is looking at.
        Vec3 aim = AdamAim.find(player, RANGE).at();
        float damage = damage(player, DAMAGE);

        AdamStrikes.sky(player, aim, 3.2F, true, WINDUP, 6.0, () -> land(player, aim, damage));

        // Six smaller bolts scattered around the main one.
        for (int tree = 0; tree < 6; tree++) {
            double angle = tree * Math.PI / 3 + level.getRandom().nextDouble() * 0.5;
            double far = 4.0 + level.getRandom().nextDouble() * 6.0;
            AdamStrikes.sky(player, aim.add(Math.cos(angle) * far, 0, Math.sin(angle) * far),
                    1.3F, false, 14 + level.getRandom().nextInt(8), 1.5, null);
        }
    }

    private void land(ServerPlayer player, Vec3 p, float damage) {
        ServerLevel level = player.serverLevel();

        level.playSound(null, p.x, p.y, p.z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 3.0F, 0.6F);
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                p.x, p.y + 0.5, p.z, 1, 0, 0, 0, 0);

        IronsLightning.shockwave(level, p.add(0, 0.1, 0), 10.0F);
        IronsLightning.sparks(level, p.add(0, 1, 0), 60, 3.0);

        // One ring for the whole blast.
        Krackle.ring(level, p.add(0, 0.3, 0), 10.0, 40, 12, KrackleColours.GOLD, KrackleColours.BLACK_AND_GOLD);

        // Arcs reach from just above the impact to every foe more than a few blocks away.
        Vec3 skyPoint = p.add(0, 1.5, 0);
        for (LivingEntity e : AdamHits.around(player, p, RADIUS)) {
            double gap = e.position().distanceTo(p);
            // Damage and push fall off to a third at the edge of the radius.
            float falloff = (float) (1.0 - 2.0 / 3.0 * Math.min(1, gap / RADIUS));

            if (gap > 3) {
                MagicBolts.between(level, skyPoint, e.getBoundingBox().getCenter(), 0.7F, 8);
            }

            AdamHits.zap(player, e, damage * falloff, p, 1.6 * falloff);
        }

        scorch(level, player, p);
    }

    /** Sets fire to random open spots around the strike, if mob griefing is on. */
    private void scorch(ServerLevel level, ServerPlayer player, Vec3 p) {
        if (!level.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING)) return;

        BlockPos base = BlockPos.containing(p);
        for (int i = 0; i < 18; i++) {
            BlockPos at = base.offset(
                    level.getRandom().nextInt(11) - 5,
                    level.getRandom().nextInt(5) - 2,
                    level.getRandom().nextInt(11) - 5);

            if (!level.getBlockState(at).isAir()) {
                continue;
            }
            if (BaseFireBlock.canBePlacedAt(level, at, Direction.UP)) {
                level.setBlockAndUpdate(at, BaseFireBlock.getState(level, at));
            }
        }
    }

    private void end(ServerPlayer player) {
        CASTS.remove(player.getUUID());
        FallGrace.untilLanded(player);
    }

    @Override
    public void clearPlayer(ServerPlayer player) {
        if (CASTS.remove(player.getUUID()) != null) {
            FallGrace.untilLanded(player);
        }
        super.clearPlayer(player);
    }
}
