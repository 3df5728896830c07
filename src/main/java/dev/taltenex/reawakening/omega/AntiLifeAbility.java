package dev.taltenex.reawakening.omega;

import com.awakenedmod.awakened.core.AimUtil;
import com.awakenedmod.awakened.core.PowerService;
import com.awakenedmod.awakened.core.progression.AbilityScaling;

import dev.taltenex.reawakening.combat.Foes;
import dev.taltenex.reawakening.cooldown.CooldownAbility;
import dev.taltenex.reawakening.cooldown.Cooldowns;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.common.Tags;

/**
 * Turns the aimed mob into the caster's thrall and starts an outbreak that spreads from it. An
 * aimed player is instead slowed, weakened and confused for a few seconds.
 *
 * <p>Refused: parademons, mobs already on another side or sworn to someone else, and bosses.</p>
 */
public final class AntiLifeAbility extends CooldownAbility {

    private static final double RANGE = 16.0d;

    private static final int THRALL_TICKS = 600;
    private static final int COOLDOWN = 400;

    public AntiLifeAbility() {
        super("anti_life", 20f, OmegaProgression.ANTI_LIFE_LEVEL);
    }

    @Override
    public int cooldownTicks() {
        return COOLDOWN;
    }

    @Override
    public AbilityScaling scalingInfo() {
        return AbilityScaling.of().range(RANGE).durationTicks(THRALL_TICKS).build();
    }

    @Override
    public String activationAnimation(ServerPlayer player) {
        return null;
    }

    @Override
    public boolean occupiesHands(ServerPlayer player) {
        return false;
    }

    @Override
    protected boolean start(ServerPlayer player) {
        // The filter drops the caster, dead entities and anything Foes disallows before aiming
        // picks one.
        LivingEntity hit = AimUtil.aimedLivingSoft(player, RANGE, 5.0d,
                e -> e != player && e.isAlive() && Foes.allowed(player, e));
        // Every failure returns before Cooldowns.start, so a refused cast starts no cooldown here.
        if (hit == null) return fail(player, "awakened.omega.anti_life.no_target");
        // Parademons and non-player creatures already on someone else's side are refused.
        if (hit instanceof ParademonEntity
                || !(hit instanceof ServerPlayer) && Enthralled.side(hit) != null
                        && !player.getUUID().equals(Enthralled.side(hit))) {
            return fail(player, "awakened.omega.anti_life.taken");
        }
        // A mob sworn to another player is refused too.
        if (hit instanceof Mob taken
                && ThrallLoyalty.swornTo(taken) != null
                && !player.getUUID().equals(ThrallLoyalty.swornTo(taken))) {
            return fail(player, "awakened.omega.anti_life.taken");
        }
        // Checked after the taken checks, so a boss already on another side reports taken rather
        // than too mighty.
        if (hit.getType().is(Tags.EntityTypes.BOSSES)) {
            return fail(player, "awakened.omega.anti_life.too_mighty");
        }

        ServerLevel level = player.serverLevel();
        // A living entity that is neither a player nor a Mob passes every check above but still
        // fails as no target below. Players get 120 ticks (6 seconds) of slowness III, weakness II
        // and nausea.
        if (hit instanceof ServerPlayer victim) {
            victim.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 120, 2));
            victim.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 120, 1));
            victim.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 120, 0));
            victim.sendSystemMessage(Component.translatable("awakened.omega.anti_life.victim")
                    .withStyle(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
        } else if (hit instanceof Mob mob) {
            // The thrall cap comes from the caster's mastery at cast time.
            int cap = AntiLifeSpread.cap(PowerService.data(player).masteryLevel());
            // The seed is bound here. The outbreak uses it only as its first frontier and binds
            // just the mobs around it.
            Enthralled.bind(player, mob, THRALL_TICKS, cap);
            AntiLifeSpread.start(player, mob, THRALL_TICKS, cap);
        } else return fail(player, "awakened.omega.anti_life.no_target");

        // Sound height is 60% of the hit's height, e.g. 1.08 above the feet for a 1.8 block tall
        // entity.
        double chestH = hit.getY() + hit.getBbHeight() * 0.6d;
        // Bound mobs are synced by the binding; anything else gets the burst sent here.
        if (!(hit instanceof Mob)) AntiLifeSync.send(hit, false, true);
        level.playSound(null, hit.getX(), chestH, hit.getZ(),
                SoundEvents.EVOKER_CAST_SPELL, SoundSource.PLAYERS, 0.6f, 0.5f);
        level.playSound(null, player.getX(), player.getEyeY(), player.getZ(),
                SoundEvents.WARDEN_SONIC_CHARGE, SoundSource.PLAYERS, 0.5f, 1.6f);
        // Reached only when a player was affected or a mob was bound.
        Cooldowns.start(player, id(), COOLDOWN);
        return true;
    }
}
