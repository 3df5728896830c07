package dev.taltenex.reawakening.omega.boss.move;

import dev.taltenex.reawakening.omega.AntiLifeSync;
import dev.taltenex.reawakening.omega.OmegaSounds;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Kneel: Omega forces everyone within fourteen blocks to their knees.
 *
 * <p>Each hit entity takes damage, is slowed and weakened, and loses its jump
 * until the kneel expires.
 */
@EventBusSubscriber(modid = "reawakening")
public final class Kneel {
    public static final double RADIUS = 14.0;
    private static final int TICKS = 20 * 4; // four seconds on the floor
    private static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath(
            "reawakening", "kneel");
    /**
     * Expiry game time per kneeling entity. Only tick() removes entries and lifts the jump
     * modifier. kneeling() checks the time itself, so an expired entry not yet swept reads false.
     */
    private static final Map<LivingEntity, Long> KNEELING = new ConcurrentHashMap<>();

    private Kneel() {
    }

    /** Forces everyone hittable around {@code caster} to kneel. */
    public static void cast(final ServerLevel level, final LivingEntity caster) {
        AntiLifeSync.burst(caster);
        level.playSound(null, caster.getX(), caster.getY(), caster.getZ(),
                OmegaSounds.FIST_IMPACT.get(),
                SoundSource.HOSTILE, 1.4f, 0.6f);
        final long until = level.getGameTime() + TICKS;
        for (final LivingEntity target : level.getEntitiesOfClass(LivingEntity.class,
                caster.getBoundingBox().inflate(RADIUS),
                entity -> BossSide.hittable(caster, entity))) {
            // The box query is square. This trims its corners to a 14-block radius.
            if (target.distanceTo(caster) > RADIUS) {
                continue;
            }
            // The target is pinned whether or not this damage lands.
            target.hurt(level.damageSources().mobAttack(caster), 6.0f);
            pin(target, until, 3);
        }
    }

    /**
     * Pins {@code target} until game time {@code until}: slowness, weakness and
     * no jump.
     */
    public static void pin(final LivingEntity target, final long until, final int amplifier) {
        // Measured against the target's own level time, and at least 1 tick, so an expiry already
        // reached still applies a 1-tick effect.
        final int duration = (int) Math.max(1, until - target.level().getGameTime());
        target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, duration, amplifier));
        target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, duration, 1));
        final AttributeInstance jump = target.getAttribute(Attributes.JUMP_STRENGTH);
        // Transient, so the modifier is never saved.
        if (jump != null && !jump.hasModifier(ID)) {
            // ADD_MULTIPLIED_TOTAL with -1.0 scales jump strength by 0. The id is checked first
            // because one id can be applied only once.
            jump.addTransientModifier(new AttributeModifier(ID, -1.0,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
        // Re-pinning keeps the later of the two expiries.
        KNEELING.merge(target, until, Math::max);
        AntiLifeSync.burst(target);
        if (target instanceof ServerPlayer player) {
            player.displayClientMessage(Component.translatable("awakened.omega.kneel")
                    .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD), true);
        }
    }

    /** Is {@code target} currently kneeling? */
    public static boolean kneeling(final LivingEntity target) {
        final Long until = KNEELING.get(target);
        return until != null && until > target.level().getGameTime();
    }

    @SubscribeEvent
    public static void onLevelTick(final LevelTickEvent.Post event) {
        // Post fires once per level each tick. The sweep is skipped while nothing is kneeling.
        if (!(event.getLevel() instanceof ServerLevel level) || KNEELING.isEmpty()) {
            return;
        }
        tick(level);
    }

    /**
     * Drops entries of this level that have expired, died or been removed, and
     * lifts their jump penalty. Removed entities are dropped from any level.
     */
    static void tick(final ServerLevel level) {
        final long now = level.getGameTime();
        KNEELING.entrySet().removeIf(entry -> {
            // Entries of another level wait for that level's tick. A removed entity is dropped by
            // whichever level sweeps first.
            if (entry.getKey().level() != level && !entry.getKey().isRemoved()) {
                return false;
            }
            // The entry is kept while unexpired, alive and present. The effects end at about the
            // same time, since their duration was until minus the game time.
            if (now < entry.getValue() && entry.getKey().isAlive() && !entry.getKey().isRemoved()) {
                return false;
            }
            final AttributeInstance attribute = entry.getKey().getAttribute(Attributes.JUMP_STRENGTH);
            if (attribute != null) {
                attribute.removeModifier(ID);
            }
            return true;
        });
    }

}
