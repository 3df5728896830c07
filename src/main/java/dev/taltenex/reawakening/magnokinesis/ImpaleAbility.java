/*
 * While the ability is held, each server tick advances a per-player charge, keeps a target lock,
 * and runs a ground effect from the caster towards the locked target or, failing that, the ground
 * under the cursor, restarting the run when the mark jumps. Once the run arrives it redraws a
 * target marker periodically. On release the charge entry is removed and a spike entity is spawned
 * at the mark, its damage interpolated by charge progress and scaled by the metal and mastery. All
 * hold state lives in one map keyed by player UUID, filled in start and emptied on release or
 * clear.
 */
package dev.taltenex.reawakening.magnokinesis;

import com.awakenedmod.awakened.core.AimUtil;
import com.awakenedmod.awakened.core.PowerService;
import com.awakenedmod.awakened.core.progression.AbilityScaling;
import com.awakenedmod.awakened.core.progression.MasteryScaling;

import dev.taltenex.reawakening.cooldown.CooldownAbility;

import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Impale: a spike driven up beneath a locked target or the ground under the cursor. Holding charges
 * and runs a ground effect to the mark; releasing raises the spike there, its damage scaled by the
 * charge.
 */
public final class ImpaleAbility extends CooldownAbility {
    private static final int MAX_CHARGE_TICKS = 60;
    private static final float MIN_DAMAGE = 7.5F;
    private static final float MAX_DAMAGE = 28.5F;
    private static final double SELECT_RANGE = 28.0;
    private static final double RERUN_DISTANCE = 5.0;
    private static final double SINK = 0.1;
    /**
     * The presence of an entry is exactly what isActive reports.
     */
    private final Map<UUID, Charge> charges = playerState();

    public ImpaleAbility() {
        super("impale", 16.0F, MagnoProgression.IMPALE_LEVEL);
    }

    @Override
    public int cooldownTicks() {
        return 100;
    }

    @Override
    public AbilityScaling scalingInfo() {
        return AbilityScaling.of().damage(MAX_DAMAGE).range(SELECT_RANGE).durationTicks(MAX_CHARGE_TICKS).boostsDamage()
                .build();
    }

    @Override
    public boolean isActive(ServerPlayer player) {
        return charges.containsKey(player.getUUID());
    }

    @Override
    public String activationAnimation(ServerPlayer player) {
        return "impale";
    }

    @Override
    protected boolean start(ServerPlayer player) {
        MetalKind kind = MetalSource.peek(player);
        // With no metal available, no charge is stored, so serverTick and onRelease do nothing for
        // this player.
        if (kind == null) {
            return fail(player, "awakened.magnokinesis.no_metal");
        }
        Charge charge = new Charge();
        charge.kind = kind;
        charges.put(player.getUUID(), charge);
        PowerService.playAnimation(player, "impale");
        return true;
    }

    @Override
    public void serverTick(ServerPlayer player) {
        Charge charge = charges.get(player.getUUID());
        if (charge == null) {
            return;
        }
        if (charge.ticks < MAX_CHARGE_TICKS) {
            // Ticks is a float so fractional per-metal rates accumulate; a rate of 1.5 would reach
            // the cap of 60 after 40 ticks.
            charge.ticks = Math.min(MAX_CHARGE_TICKS, charge.ticks + MetalAspects.impaleChargeRate(charge.kind));
        }
        ServerLevel level = player.serverLevel();
        // A true result restarts the run below, just as a distant new mark does.
        boolean repicked = TargetLock.tick(player, charge.lock, SELECT_RANGE);
        LivingEntity target = charge.lock.target();
        Vec3 destination = target != null ? target.position() : groundUnderCursor(player);
        // No target and no ground: the run is reset so the next valid mark starts from tick 0.
        if (destination == null) {
            charge.runTicks = 0;
            charge.runDestination = null;
            return;
        }
        // The run restarts only when the mark moves more than 5 blocks from the run's stored aim;
        // smaller drifts keep the run going while it is drawn towards the live destination.
        boolean newMark = charge.runDestination == null
                || charge.runDestination.distanceTo(destination) > RERUN_DISTANCE;
        if (repicked || newMark) {
            charge.runTicks = 0;
            charge.runDestination = destination;
        }
        // The run advances one step per tick for 11 ticks; on the step that arrives, the arrival
        // effect and acquisition marker fire once, and the early return keeps the periodic marker
        // off until then.
        if (!GroundRun.arrived(charge.runTicks)) {
            charge.runTicks++;
            GroundRun.draw(level, GroundRun.origin(player), destination, charge.kind, charge.runTicks);
            if (GroundRun.arrived(charge.runTicks)) {
                MagnoFx.groundArrive(level, destination, charge.kind);
                if (target != null) {
                    TargetMarker.acquired(level, target, charge.kind);
                } else {
                    TargetMarker.acquiredAt(level, destination, charge.kind, 0.9,
                            player.getYRot());
                }
            }
            return;
        }
        // After arrival the stored destination tracks the mark every tick, so a release spawns the
        // spike at the latest spot even after small moves.
        charge.runDestination = destination;
        if (level.getGameTime() % TargetMarker.INTERVAL == 0) {
            if (target != null) {
                TargetMarker.draw(level, target, charge.kind, charge.progress());
            } else {
                TargetMarker.drawAt(level, destination, charge.kind, charge.progress(), 0.9,
                        player.getYRot());
            }
        }
    }

    /** Ground beneath the cursor within select range, or null if none is found. */
    private static Vec3 groundUnderCursor(ServerPlayer player) {
        return AimUtil.groundedPosition(player, SELECT_RANGE, 4);
    }

    @Override
    public void onRelease(ServerPlayer player) {
        Charge charge = charges.remove(player.getUUID());
        if (charge == null) {
            return;
        }
        ServerLevel level = player.serverLevel();
        float charged = charge.progress();
        LivingEntity target = charge.lock.target();
        // Falls back from the locked target to the last run destination, then to a fresh cursor
        // lookup; if all are null, nothing is spawned, though the charge entry is already gone.
        Vec3 origin = target != null
                ? target.position()
                : charge.runDestination != null ? charge.runDestination : groundUnderCursor(player);
        if (origin == null) {
            return;
        }
        ImpaleSpikeEntity spike = new ImpaleSpikeEntity(level, charge.kind, charged);
        // The spike's base is set slightly below the mark so it starts inside the ground.
        spike.setPos(origin.x, origin.y - SINK, origin.z);
        spike.setYRot(player.getYRot());
        spike.setCaster(player,
                MasteryScaling.scaledDamage((MIN_DAMAGE + (MAX_DAMAGE - MIN_DAMAGE) * charged) * charge.kind.damage,
                        player, balanceKey()),
                MasteryScaling.scaled(1.0F, player));
        level.addFreshEntity(spike);
        MagnoFx.impaleCast(level, player.position(), charge.kind, charged);
        PowerService.playAnimation(player, "impale_release");
    }

    @Override
    public void clearPlayer(ServerPlayer player) {
        Charge charge = charges.remove(player.getUUID());
        if (charge != null) {
            // The lock is cleared as well, not just dropped with the entry.
            TargetLock.clear(charge.lock);
        }
        super.clearPlayer(player);
    }

    private static final class Charge {
        float ticks;
        MetalKind kind = MetalKind.IRON;
        final TargetLock.Lock lock = new TargetLock.Lock();
        int runTicks;
        Vec3 runDestination;

        /**
         * Thirty charge ticks give progress 0.5; the clamp holds it at 1.
         */
        float progress() {
            return Math.min(1.0F, ticks / MAX_CHARGE_TICKS);
        }
    }
}
