/*
 * Runs a three-phase charge for each caster, keyed by player UUID in a shared map, so several
 * players can charge at once. begin stores a fresh Run, and serverTick must then be called every
 * tick to move it through dash, lift and slam. The slam ends in impact, which deals the damage,
 * and end removes the Run. Other code can ask heldBy and held who is being carried, which is how
 * carried creatures are kept from fighting back.
 */
package dev.taltenex.reawakening.adam.skill;

import com.awakenedmod.awakened.core.progression.AbilityScaling;

import dev.taltenex.reawakening.adam.AdamFx;
import dev.taltenex.reawakening.adam.AdamProgression;
import dev.taltenex.reawakening.adam.bolt.MagicBolts;
import dev.taltenex.reawakening.adam.sirocco.SiroccoEntity;
import dev.taltenex.reawakening.fx.krackle.Krackle;
import dev.taltenex.reawakening.fx.krackle.KrackleColours;
import dev.taltenex.reawakening.magic.IronsLightning;
import dev.taltenex.reawakening.surfer.board.FallGrace;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Kahndaq's charge.
 *
 * <p>The caster dashes forward along their look. The first creature reached is grabbed and
 * carried straight up until the caster is high enough, hits a ceiling or runs out of time; then
 * both come back down, and the landing calls a bolt from the sky that hurts the carried foe and
 * everyone in a ring around the impact.
 */
public final class ChargeAbility extends AdamSkill {

    public static final String ID = "kahndaq_charge";

    /** What the carried foe takes at the landing. */
    static final float SLAM_DAMAGE = 10.0F;

    /** What the crowd around the landing takes. */
    static final float RING_DAMAGE = 5.0F;

    /**
     * Radius of the landing ring in blocks. It also sets the shockwave size and is reported by
     * scalingInfo.
     */
    static final double RING = 4.5;

    /**
     * Dash speed in blocks per tick, so a full 16-tick dash covers about 27 blocks.
     */
    private static final double SPEED = 1.7;
    private static final int DASH_TICKS = 16;
    private static final int LIFT_TICKS = 24;
    /**
     * Blocks above the measured ground at which the lift stops. At 0.85 per tick that is roughly
     * nine ticks, well inside LIFT_TICKS.
     */
    private static final double LIFT_HEIGHT = 7.0;
    private static final int SLAM_TICKS = 40;

    private enum Phase {DASH, LIFT, SLAM}

    /**
     * Mutable state of one cast. ticks restarts at 0 on each phase change, and groundY is only set
     * on the first lift tick.
     */
    private static final class Run {
        Phase phase = Phase.DASH;
        int ticks;
        Vec3 heading;
        LivingEntity held;
        double groundY;

        Run(Vec3 heading) {
            this.heading = heading;
        }
    }

    /**
     * A player having an entry here is what makes isActive true. Because of that, AdamSkill.start
     * sends a second key press to press instead of calling begin again.
     */
    private static final Map<UUID, Run> RUNS = new ConcurrentHashMap<>();

    public ChargeAbility() {
        super(ID, 15, AdamProgression.CHARGE_LEVEL);
    }

    @Override
    public int cooldownTicks() {
        // 160 ticks is 8 seconds.
        return 160;
    }

    public AbilityScaling scalingInfo() {
        return AbilityScaling.of()
                .damage(SLAM_DAMAGE)
                .radius(RING)
                .boostsDamage()
                .build();
    }

    @Override
    public boolean isActive(ServerPlayer player) {
        return RUNS.containsKey(player.getUUID());
    }

    @Override
    protected boolean begin(ServerPlayer player) {
        // The heading starts at the look at cast time; dash then bends it 15% toward the current
        // look each tick.
        RUNS.put(player.getUUID(), new Run(player.getLookAngle()));
        player.serverLevel().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.TRIDENT_RIPTIDE_3.value(), SoundSource.PLAYERS, 1.0F, 0.9F);
        return true;
    }

    public void serverTick(ServerPlayer player) {
        Run run = RUNS.get(player.getUUID());
        if (run == null) {
            return;
        }

        if (!player.isAlive()) {
            end(player, run);
            return;
        }

        // The counter is bumped before the phase handler runs, so the first tick of each phase
        // sees 1. lift relies on this to measure the ground exactly once.
        run.ticks++;
        // Cleared every tick so that no fall distance builds up during the climb and drop.
        player.resetFallDistance();

        ServerLevel level = player.serverLevel();
        Vec3 center = player.position().add(0, 1, 0);

        // Gold motes and sparks trail the caster for the whole run.
        level.sendParticles(AdamFx.GOLD, center.x, center.y, center.z, 4, 0.35, 0.5, 0.35, 0);
        IronsLightning.sparks(level, center, 2, 0.4);

        switch (run.phase) {
            case DASH -> dash(player, run);
            case LIFT -> lift(player, run);
            case SLAM -> slam(player, run);
        }
    }

    // ---- forward ---------------------------------------------------------------------------

    private void dash(ServerPlayer player, Run run) {
        // The look steers the heading, gently.
        run.heading = run.heading.add(player.getLookAngle().subtract(run.heading).scale(0.15)).normalize();

        player.setDeltaMovement(run.heading.scale(SPEED));
        // Setting hurtMarked makes the server send the new velocity to the client, so the forced
        // movement actually takes effect.
        player.hurtMarked = true;

        // The nearest creature in reach is grabbed.
        List<LivingEntity> reach = AdamHits.around(player, player.getBoundingBox().getCenter(), 2.2);
        // around sorts nearest first, so index 0 is the closest creature. The method returns
        // before the timeout check, so a grab on the final dash tick still counts.
        if (!reach.isEmpty()) {
            LivingEntity caught = reach.get(0);
            run.held = caught;
            run.phase = Phase.LIFT;
            run.ticks = 0;

            player.serverLevel().playSound(null, caught.getX(), caught.getY(), caught.getZ(),
                    SoundEvents.PLAYER_ATTACK_KNOCKBACK, SoundSource.PLAYERS, 1.2F, 0.7F);
            return;
        }

        // A dash that times out or hits a wall ends with no damage. The mana spent in start is not
        // returned.
        if (run.ticks >= DASH_TICKS || player.horizontalCollision) {
            end(player, run);
        }
    }

    // ---- up --------------------------------------------------------------------------------

    private void lift(ServerPlayer player, Run run) {
        // If the carried creature dies mid-lift, the cast ends at once with no slam.
        if (run.held == null || !run.held.isAlive()) {
            end(player, run);
            return;
        }

        if (run.ticks == 1) {
            run.groundY = groundBelow(player);
        }

        player.setDeltaMovement(0, 0.85, 0);
        player.hurtMarked = true;
        carry(player, run.held);

        boolean tall = player.getY() - run.groundY >= LIFT_HEIGHT;
        // Touching something above while not on the ground counts as a ceiling. The first two
        // ticks are ignored so the takeoff is not read as a ceiling hit.
        boolean ceiling = run.ticks > 2 && player.verticalCollision && !player.onGround();

        if (tall || ceiling || run.ticks >= LIFT_TICKS) {
            run.phase = Phase.SLAM;
            run.ticks = 0;

            player.serverLevel().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.PLAYERS, 0.8F, 1.6F);
        }
    }

    // ---- down ------------------------------------------------------------------------------

    private void slam(ServerPlayer player, Run run) {
        // The fast drop usually lands within a few ticks. SLAM_TICKS is the fallback that forces
        // the impact anyway.
        player.setDeltaMovement(0, -2.4, 0);
        player.hurtMarked = true;
        if (run.held != null && run.held.isAlive()) {
            carry(player, run.held);
        }

        // The first slam tick is skipped so that a stale onGround flag cannot trigger an instant
        // impact.
        boolean down = run.ticks > 1 && player.onGround();
        if (down || run.ticks >= SLAM_TICKS) {
            impact(player, run);
        }
    }

    /** The top of the first solid block under the caster, searched up to 24 blocks down. */
    private static double groundBelow(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        BlockPos at = player.blockPosition();

        BlockPos.MutableBlockPos probe = at.mutable();
        // The search is bounded by 24 steps and the world floor. For example, a caster standing on
        // a solid block at y 63 has blockPosition y 64 (air); the next probe hits y 63 and the
        // method returns 64.
        for (int i = 0; i < 24 && probe.getY() > level.getMinBuildHeight(); i++) {
            if (!level.getBlockState(probe).getCollisionShape(level, probe).isEmpty()) {
                return probe.getY() + 1.0;
            }
            probe.move(0, -1, 0);
        }
        // If nothing solid is found, the start height is used, so the lift is measured from where
        // it began.
        return player.getY();
    }

    /** Who is being carried by {@code owner} right now - null while still dashing. */
    public static LivingEntity heldBy(UUID owner) {
        Run run = RUNS.get(owner);
        return run == null || run.phase == Phase.DASH ? null : run.held;
    }

    /**
     * Is this creature being carried by a charge? The hook {@link KahndaqGrip} reads.
     */
    public static boolean held(Entity entity) {
        // The scan compares by identity across all runs, so a creature counts as held by any
        // caster's charge once that charge is past the dash.
        for (Run run : RUNS.values()) {
            if (run.held == entity && run.phase != Phase.DASH) {
                return true;
            }
        }
        return false;
    }

    private void carry(ServerPlayer player, LivingEntity held) {
        // Held just in front of the caster and a little below, moving with them.
        Vec3 look = player.getLookAngle().multiply(1, 0, 1);
        // When looking nearly straight up or down, the flattened look is close to zero. Skipping
        // normalize then leaves the creature directly below the caster.
        Vec3 forward = look.lengthSqr() < 1.0E-4 ? Vec3.ZERO : look.normalize();

        Vec3 rising = player.position().add(forward.scale(0.9)).add(0, -0.4, 0);
        held.teleportTo(rising.x, rising.y, rising.z);
        // Copying the caster's velocity keeps the creature moving with them between the per-tick
        // teleports.
        held.setDeltaMovement(player.getDeltaMovement());
        held.hurtMarked = true;
        held.resetFallDistance();
    }

    private void impact(ServerPlayer player, Run run) {
        ServerLevel level = player.serverLevel();
        Vec3 at = player.position();

        // A bolt from the sky onto the landing spot.
        MagicBolts.fromSky(level, at, 35.0, 2F, true);
        SiroccoEntity.struckNear(level, player, at);

        Krackle.ring(level, at.add(0, 0.2, 0), RING, 20, 8, KrackleColours.GOLD, KrackleColours.BLACK_AND_GOLD);
        IronsLightning.shockwave(level, at.add(0, 0.1, 0), (float) RING);

        level.sendParticles(ParticleTypes.EXPLOSION,
                at.x, at.y + 0.3, at.z, 3, 1.0, 0.2, 1.0, 0);
        level.playSound(null, at.x, at.y, at.z, SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.PLAYERS, 1.0F, 0.8F);

        if (run.held != null && run.held.isAlive()) {
            // The carried creature takes slam damage with a small push. The loop below skips it so
            // it is not hit a second time by the ring.
            AdamHits.zap(player, run.held, damage(player, SLAM_DAMAGE), at, 0.4);
        }

        // Scaled once, so every creature in the ring takes the same amount.
        float ring = damage(player, RING_DAMAGE);
        for (LivingEntity near : AdamHits.around(player, at, RING)) {
            if (near == run.held) {
                continue;
            }
            AdamHits.zap(player, near, ring, at, 1.1);
        }

        end(player, run);
    }

    // ---- end -------------------------------------------------------------------------------

    private void end(ServerPlayer player, Run run) {
        // Removing the Run first makes isActive false and frees held and heldBy right away.
        RUNS.remove(player.getUUID());

        // Spare the caster fall damage until they are back on the ground.
        FallGrace.untilLanded(player);

        // Clears the creature's fall distance so the drop it was carried through does not hurt it
        // again when it lands.
        if (run.held != null) {
            run.held.resetFallDistance();
        }
    }

    @Override
    public void clearPlayer(ServerPlayer player) {
        // Unlike end, this does not reset the carried creature's fall distance.
        Run run = RUNS.remove(player.getUUID());
        if (run != null) {
            FallGrace.untilLanded(player);
        }
        super.clearPlayer(player);
    }
}
