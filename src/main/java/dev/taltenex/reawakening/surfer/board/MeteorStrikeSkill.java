package dev.taltenex.reawakening.surfer.board;

import com.awakenedmod.awakened.core.progression.AbilityScaling;

import dev.taltenex.reawakening.surfer.skill.SurferSkill;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Dives from the air along the player's look, steering gently toward where
 * they face, and lands in a {@link MeteorImpact} on the first ground ahead,
 * the first collision, or when the dive times out.
 */
public final class MeteorStrikeSkill extends SurferSkill {

    /**
     * Blocks per tick along the heading.
     */
    private static final double SPEED = 2.4;

    /**
     * Per-tick easing of the heading toward the player's look.
     */
    private static final double TURN = 0.12;

    /**
     * Ticks before the dive gives up and lands where the player is.
     */
    private static final int MAX_TICKS = 40;

    /**
     * Players currently diving.
     */
    private static final Map<UUID, Dive> DIVES = new ConcurrentHashMap<>();

    /**
     * Whether the player is mid-dive.
     */
    public static boolean diving(ServerPlayer player) {
        return DIVES.containsKey(player.getUUID());
    }

    public MeteorStrikeSkill() {
        // Id, resource cost and cooldown.
        super("meteor_strike", 30f, 400);
    }

    @Override
    public AbilityScaling scaling() {
        // Base figures for display. Damage and radius grow with mastery, and knockback stays
        // fixed.
        return AbilityScaling.of()
                .damage(MeteorImpact.DAMAGE)
                .radius(MeteorImpact.RADIUS)
                .knockback(MeteorImpact.KNOCKBACK)
                .boostsDamage()
                .boostsRadius()
                .build();
    }

    @Override
    public boolean isActive(ServerPlayer player) {
        return diving(player);
    }

    @Override
    public float cost(ServerPlayer player) {
        // Flat cost, whatever the player's state.
        return baseCost();
    }

    @Override
    public boolean start(ServerPlayer player) {
        // A second press during a dive does nothing and reports failure.
        if (diving(player)) return false;

        // Must start airborne, unless riding the board.
        if (player.onGround() && !SurfSkill.riding(player)) {
            return fail(player, "awakened.surfer.meteor_airborne");
        }

        // The heading starts as the unit look vector at activation.
        DIVES.put(player.getUUID(), new Dive(player.getLookAngle()));

        ServerLevel level = player.serverLevel();
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.FIREWORK_ROCKET_LAUNCH, SoundSource.PLAYERS, 1.2f, 0.6f);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.TRIDENT_RIPTIDE_3.value(), SoundSource.PLAYERS, 1f, 0.8f);
        BoardFx.burst(level, player.position().add(0, 1, 0), 1);
        return true;
    }

    @Override
    public void stop(ServerPlayer player) {
        // remove returns null when not diving, so stopping an idle player does nothing.
        if (DIVES.remove(player.getUUID()) != null) {
            // A cancelled dive still gets fall protection until the player lands.
            FallGrace.untilLanded(player);
        }
    }

    @Override
    public void tick(ServerPlayer player) {
        Dive dive = DIVES.get(player.getUUID());
        if (dive == null) return;

        if (!player.isAlive()) {
            // A dead player's dive is dropped with no impact and no fall grace.
            DIVES.remove(player.getUUID());
            return;
        }

        // The first tick of a dive sees ticks == 1.
        dive.ticks++;

        // No fall distance builds up during the dive.
        player.resetFallDistance();

        ServerLevel level = player.serverLevel();

        // Check the swept line ahead, since the dive moves too fast for a
        // plain collision check to catch the ground in time.
        Vec3 ground = groundAhead(player, dive.heading);

        // Collisions count only after the first tick, so the launch itself
        // doesn't end the dive.
        boolean landed = dive.ticks > 1
                && (player.onGround() || player.horizontalCollision || player.verticalCollision);

        // Ground found by the sweep wins over the player's own position. With a 40-tick cap,
        // movement is set on ticks 1 to 39, so a dive covers at most about 39 × 2.4 = 93.6 blocks.
        if (ground != null || landed || dive.ticks >= MAX_TICKS) {
            land(player, ground != null ? ground : player.position(), dive.heading);
            return;
        }

        // Only the heading bends; the speed stays constant.
        dive.heading = dive.heading.add(player.getLookAngle().subtract(dive.heading).scale(TURN)).normalize();
        player.setDeltaMovement(dive.heading.scale(SPEED));
        // Forces the new velocity to be sent to the client.
        player.hurtMarked = true;

        Vec3 at = player.position().add(0, 0.9, 0);
        level.sendParticles(BoardFx.SILVER, at.x, at.y, at.z, 6, 0.3, 0.3, 0.3, 0);
        level.sendParticles(BoardFx.BLUE, at.x, at.y, at.z, 5, 0.45, 0.45, 0.45, 0);
        level.sendParticles(BoardFx.VIOLET, at.x, at.y, at.z, 4, 0.6, 0.6, 0.6, 0);
        level.sendParticles(ParticleTypes.END_ROD, at.x, at.y, at.z, 2, 0.2, 0.2, 0.2, 0.02);

        // A whoosh every 6 ticks.
        if (dive.ticks % 6 == 0) {
            level.playSound(null, at.x, at.y, at.z,
                    SoundEvents.FIREWORK_ROCKET_LARGE_BLAST_FAR, SoundSource.PLAYERS, 0.5f, 0.7f);
        }
    }

    /**
     * Where a line from just above the feet along the heading first hits a
     * block's collision shape, or null if it hits nothing.
     */
    private static Vec3 groundAhead(ServerPlayer player, Vec3 heading) {
        Vec3 head = player.position().add(0, 0.2, 0);
        // 3.12 is 1.3 × SPEED, one tick's travel plus 30%.
        Vec3 end = head.add(heading.scale(3.12));

        // Collision shapes only and no fluids, so water and plants without collision don't end the
        // dive.
        BlockHitResult hit = player.level().clip(new ClipContext(
                head, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        return hit.getType() == HitResult.Type.MISS ? null : hit.getLocation();
    }

    /**
     * Ends the dive: stops the player, sets them back from the impact point
     * along the heading, dismounts the board and sets off the impact.
     */
    private void land(ServerPlayer player, Vec3 at, Vec3 heading) {
        // Removed first, so tick and isActive no longer see this dive while the impact runs.
        DIVES.remove(player.getUUID());

        player.setDeltaMovement(Vec3.ZERO);
        player.hurtMarked = true;

        // Only relocates when more than 0.5 blocks (0.25 squared) from the impact.
        if (at.distanceToSqr(player.position()) > 0.25) {
            // Set back 0.6 along the heading and kept at least 0.05 above the impact height.
            Vec3 seat = at.subtract(heading.scale(0.6));
            player.teleportTo(seat.x, Math.max(seat.y, at.y + 0.05), seat.z);
        }

        if (SurfSkill.riding(player)) SurfSkill.dismount(player);
        FallGrace.untilLanded(player);

        // Fires last, after the player has been stopped, moved and dismounted.
        MeteorImpact.strike(player, at);
    }

    /**
     * Mutable per-player dive state, changed only in tick.
     */
    private static final class Dive {
        Vec3 heading;
        int ticks;

        /**
         * Starts the dive along the given direction.
         */
        Dive(Vec3 heading) {
            this.heading = heading;
        }
    }
}
