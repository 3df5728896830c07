/*
 * Marks a player as spinning by their entry in a map, and records the start game time in
 * rig.started. serverTick derives the elapsed ticks from that time, deals spin sweeps during the
 * spin and a finisher sweep at DURATION, and then calls end. end and clearPlayer undo everything
 * start set: the map entry, the WHIRL flag, the slow modifier and the animation.
 */
package dev.taltenex.reawakening.kraken;

import com.awakenedmod.awakened.core.Dmg;
import com.awakenedmod.awakened.core.Harm;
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
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * The Kraken spins in place for {@link #DURATION} ticks, slowed, cutting nearby foes every
 * {@link #HIT_EVERY} ticks, and ends with a sweep that flings them outward.
 */
public final class WhirlwindAbility extends KrakenSkill {
    /** Animation played while spinning. */
    public static final String ANIMATION = "kraken_whirl";

    /** Length of the spin in ticks. */
    public static final int DURATION = 60;
    /**
     * With DURATION 60, spin hits land at elapsed 6, 12, … 54, which makes nine hits; tick 60 gets
     * the finisher instead.
     */
    private static final int HIT_EVERY = 6;
    /**
     * Multiplied by the tier's reach to give the sweep radius. For example, a reach of 5 gives a
     * radius of 3.0, and victims count out to 3.5 horizontally.
     */
    public static final double RADIUS = 0.6d;
    private static final float SPIN_DAMAGE = 3f;
    private static final float FLING_DAMAGE = 4f;
    /**
     * Only the presence of a key matters; isActive reads nothing else.
     */
    private final Map<UUID, Boolean> spinning = playerState();

    public WhirlwindAbility() {
        super("kraken_whirl", 40f, KrakenProgression.WHIRL_LEVEL);
    }

    @Override public int cooldownTicks() { return 300; }
    public AbilityScaling scalingInfo() {
        return AbilityScaling.of().damage(34d).durationTicks(DURATION).boostsDamage().build();
    }

    @Override
    public boolean isActive(ServerPlayer player) {
        return spinning.containsKey(player.getUUID());
    }

    @Override
    protected boolean start(ServerPlayer player) {
        if (!armed(player)) return false;
        // A second press mid-spin fails quietly rather than restarting the timer.
        if (isActive(player)) return failSilently(player);
        KrakenRig rig = KrakenRig.of(player);
        rig.started = player.serverLevel().getGameTime();
        rig.set(RigFlags.WHIRL, true);
        // The speed modifier below is -0.40 with ADD_MULTIPLIED_TOTAL, which leaves 60% of the
        // final speed.
        spinning.put(player.getUUID(), Boolean.TRUE);
        // Slow the player while spinning.
        KrakenRig.addModifier(player.getAttribute(Attributes.MOVEMENT_SPEED),
                KrakenRig.WHIRL_SLOW, -0.40, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        PowerService.playAnimation(player, ANIMATION, true);
        sound(player, SoundEvents.PISTON_EXTEND, 0.8f, 0.6f);
        return true;
    }

    public void serverTick(ServerPlayer player) {
        if (!isActive(player)) return;
        KrakenRig rig = KrakenRig.of(player);
        // elapsed is 0 on the tick start ran, and the > 0 check below skips that tick.
        long elapsed = player.serverLevel().getGameTime() - rig.started;
        double radius = tier(player).reach * RADIUS;
        if (elapsed > 0 && elapsed % HIT_EVERY == 0 && elapsed < DURATION) sweep(player, radius, false);
        // Using >= means a skipped tick still reaches the finisher and end instead of spinning
        // forever.
        if (elapsed >= DURATION) {
            sweep(player, radius, true);
            end(player);
        }
    }

    private void sweep(ServerPlayer player, double radius, boolean finisher) {
        ServerLevel level = player.serverLevel();
        Vec3 origin = player.position();
        // The finisher starts from a base of 4 and spin hits from a base of 3, both passed through
        // damage for this player.
        float perHit = damage(player, finisher ? FLING_DAMAGE : SPIN_DAMAGE);
        for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(radius + 0.5d, 1.5d, radius + 0.5d))) {
            if (victim == player || !victim.isAlive() || !Foes.allowed(player, victim)) continue;
            // Only the horizontal distance counts; the box above gives the vertical range.
            Vec3 lateral = new Vec3(victim.position().x - origin.x, 0d, victim.position().z - origin.z);
            // Victims outside radius + 0.5 are skipped. At a radius of 3.0, a victim at (3, 0, 3)
            // from the player is about 4.24 away and is skipped.
            if (lateral.length() > radius + 0.5d) continue;
            Dmg.hurt(victim, level, Dmg.by(player, DamageTypes.PLAYER_ATTACK), perHit);
            MasterySystem.award(player, MasteryReason.HIT, victim);
            // Outward from the player, or along the player's look when the victim stands on the centre.
            Vec3 outward = lateral.lengthSqr() < 1.0e-4d
                    ? player.getLookAngle().multiply(1d, 0d, 1d) : lateral.normalize();
            if (finisher) {
                // The finisher flings outward and up.
                Harm.setMotion(player, victim, outward.scale(1.1d).add(0d, 0.45d, 0d));
            } else {
                // Spin hits push sideways around the player.
                Harm.push(player, victim, new Vec3(-outward.z, 0d, outward.x).scale(0.35d).add(0d, 0.08d, 0d));
            }
        }
        // The sound plays once per sweep, even when nothing was hit.
        sound(player, finisher
                ? SoundEvents.ANVIL_LAND
                : SoundEvents.PLAYER_ATTACK_SWEEP, finisher ? 0.5f : 0.7f, finisher ? 0.8f : 0.9f);
    }

    private void end(ServerPlayer player) {
        spinning.remove(player.getUUID());
        KrakenRig rig = KrakenRig.of(player);
        rig.set(RigFlags.WHIRL, false);
        // Removing the slow here is what restores normal speed; clearPlayer relies on this same
        // path.
        KrakenRig.removeModifier(player, player.getAttribute(Attributes.MOVEMENT_SPEED), KrakenRig.WHIRL_SLOW);
        // Go back to the stilts animation if the stilts are still on.
        if (rig.has(RigFlags.STILTS)) PowerService.playAnimation(player, StiltsAbility.ANIMATION, true);
        else PowerService.stopAnimation(player);
    }

    @Override
    public void clearPlayer(ServerPlayer player) {
        // Runs end so that a cleared player keeps no slow, flag or looping animation.
        if (isActive(player)) end(player);
        super.clearPlayer(player);
    }
}
