package dev.taltenex.reawakening.kraken;

import com.awakenedmod.awakened.core.Dmg;
import com.awakenedmod.awakened.core.PowerService;
import com.awakenedmod.awakened.core.progression.AbilityScaling;
import com.awakenedmod.awakened.core.progression.MasteryReason;
import com.awakenedmod.awakened.core.progression.MasterySystem;

import dev.taltenex.reawakening.combat.Foes;

import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Kraken ability: a series of arm blows, each striking the nearest foe in reach inside a cone
 * around the look direction. The tier sets how many blows a cast has.
 */
public final class HammerAbility extends KrakenSkill {
    public static final String ANIMATION = "kraken_hammer";
    /** Leading ticks with no blow (the wind-up). */
    public static final int WINDUP = 2;
    /** Ticks between blows. */
    public static final int INTERVAL = 4;

    private static final float STRIKE_DAMAGE = 5.0F;
    /** Minimum cosine between the look and the direction to a target for it to be struck. */
    private static final double CONE = 0.55;

    /** Blow count of each active hammer cast. */
    private final Map<UUID, Integer> strikes = playerState();

    public HammerAbility() {
        super("kraken_hammer", 18.0F, KrakenProgression.HAMMER_LEVEL);
    }

    @Override public int cooldownTicks() { return 20 * 6; }

    public AbilityScaling scalingInfo() {
        return AbilityScaling.of().damage(STRIKE_DAMAGE)
                .charges(KrakenTier.IRON.strikes, KrakenTier.NETHERITE.strikes)
                .range(KrakenTier.IRON.reach).boostsDamage().build();
    }

    @Override
    public boolean isActive(final ServerPlayer player) {
        return strikes.containsKey(player.getUUID());
    }

    @Override
    protected boolean start(final ServerPlayer player) {
        if (!armed(player)) return false;
        // A second cast while blows are still pending fails without a message.
        if (isActive(player)) return failSilently(player);
        final KrakenRig rig = KrakenRig.of(player);
        rig.started = player.serverLevel().getGameTime();
        rig.set(RigFlags.HAMMER, true);
        // The blow count is fixed at cast time from the player's tier.
        strikes.put(player.getUUID(), tier(player).strikes);
        PowerService.playAnimation(player, ANIMATION);
        return true;
    }

    public void serverTick(final ServerPlayer player) {
        final Integer remaining = strikes.get(player.getUUID());
        if (remaining == null) return;
        final KrakenRig rig = KrakenRig.of(player);
        final long age = player.serverLevel().getGameTime() - rig.started;
        // One blow every INTERVAL ticks after the wind-up, until the cast's blows are used.
        if (age >= WINDUP && (age - WINDUP) % INTERVAL == 0
                && (age - WINDUP) / INTERVAL < remaining) {
            strike(player);
        }
        // With 3 blows, the blows fall at ages 2, 6 and 10, and the cast ends at age 15 (> 2 + 4 *
        // 3).
        if (age > WINDUP + (long) INTERVAL * remaining) {
            strikes.remove(player.getUUID());
            rig.set(RigFlags.HAMMER, false);
            // Go back to the stilts animation if the stilts flag is still set.
            if (rig.has(RigFlags.STILTS)) PowerService.playAnimation(player, StiltsAbility.ANIMATION, true);
        }
    }

    private void strike(final ServerPlayer player) {
        final ServerLevel level = player.serverLevel();
        final double reach = tier(player).reach;
        final Vec3 eye = player.getEyePosition();
        final Vec3 look = player.getLookAngle();

        LivingEntity target = null;
        double best = Double.MAX_VALUE;
        for (final LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(reach))) {
            if (e == player || !e.isAlive() || !Foes.allowed(player, e)) continue;
            final Vec3 to = e.getBoundingBox().getCenter().subtract(eye);
            final double dist = to.length();
            // Distance runs from the eye to the box center. A cosine of 0.55 is about a 57°
            // half-angle, and the nearest qualifying foe wins.
            if (dist > reach || to.normalize().dot(look) < CONE || dist >= best) continue;
            target = e;
            best = dist;
        }

        // The swing sounds even on a miss.
        sound(player, SoundEvents.PISTON_EXTEND, 0.6F, 1.5F);
        if (target == null) return;
        Dmg.hurt(target, level, Dmg.by(player, DamageTypes.PLAYER_ATTACK), damage(player, STRIKE_DAMAGE));
        // Knock the target away along the look direction.
        target.knockback(0.5, -look.x, -look.z);
        MasterySystem.award(player, MasteryReason.HIT, target);
        level.playSound(null, target.getX(), target.getY(), target.getZ(),
                SoundEvents.ANVIL_LAND, player.getSoundSource(), 0.35F, 1.5F);
    }

    @Override
    public void clearPlayer(final ServerPlayer player) {
        // peek() so no rig is created just to clear a flag on it.
        final KrakenRig rig = KrakenRig.peek(player);
        if (rig != null) rig.set(RigFlags.HAMMER, false);
        super.clearPlayer(player);
    }
}
