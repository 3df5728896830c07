package dev.taltenex.reawakening.surfer.blade;

import com.awakenedmod.awakened.core.Harm;
import com.awakenedmod.awakened.core.progression.AbilityScaling;

import dev.taltenex.reawakening.surfer.skill.SurferSkill;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A short dash along the look direction that cuts everything in its path, finished by a vertical arc at the end point.
 * The dash length is limited to the free room reported by {@link LungePath#room}.
 */
public final class SilverCleaveSkill extends SurferSkill {

	public static final float DAMAGE = 8f;

	public static final double DISTANCE = 7.0;

	private static final int DASH_TICKS = 5;

	private static final int FALL_GRACE = 30;

	private static final double REACH = 1.4;

	private final Map<UUID, Lunge> lunges = new ConcurrentHashMap<>();

	public SilverCleaveSkill() {
		super("silver_cleave", 15f, 120);
	}

	@Override
	public boolean start(ServerPlayer player) {
		// The look vector is normalised so that room, and each step scaled from it, is measured in
		// blocks.
		var look = player.getLookAngle().normalize();
		var room = LungePath.room(player, look, DISTANCE);
		// Too little room fails here before any lunge is stored, so tick and isActive see nothing
		// for this cast.
		if (room < 1.0) {
			return fail(player, "awakened.surfer.blade_no_room");
		}
		var lunge = new Lunge(player.position(), look, room);
		// A new cast replaces any earlier lunge for the player, resetting its tick count and its
		// set of cut targets.
		lunges.put(player.getUUID(), lunge);

		player.swing(InteractionHand.MAIN_HAND, true);
		BladeSwingPayload.send(player, 1, 7, 0f);
		var level = player.serverLevel();
		BladeFx.sound(level, player.position(), SoundEvents.TRIDENT_RIPTIDE_1.value(), 0.8f, 1.4f);
		BladeFx.sound(level, player.position(), SoundEvents.PLAYER_ATTACK_SWEEP, 0.9f, 0.9f);

		return true;
	}

	@Override
	public boolean isActive(ServerPlayer player) {
		var lunge = lunges.get(player.getUUID());
		// Only the five dash ticks count as active; the entry then lingers through the fall grace.
		return lunge != null && lunge.ticks < DASH_TICKS;
	}

	@Override
	public void tick(ServerPlayer player) {
		var lunge = lunges.get(player.getUUID());
		if (lunge == null) {
			return;
		}
		// Keep fall damage off while the lunge and its grace period run.
		player.resetFallDistance();
		// Incremented first, so the first tick runs with ticks = 1 and the dash spans ticks 1 to
		// 5.
		lunge.ticks++;

		// Drop the lunge once the fall grace after the dash has run out.
		if (lunge.ticks > DASH_TICKS + FALL_GRACE) {
			lunges.remove(player.getUUID());
			return;
		}
		// Ticks 6 to 35 only clear fall distance; the entry is removed on tick 36.
		if (lunge.ticks > DASH_TICKS) {
			return;
		}
		var level = player.serverLevel();
		var steps = 4; // the dash covers the room in four steps
		// With room 6: tick 1 sweeps 0 to 1.5 and tick 4 sweeps 4.5 to 6. On tick 5 both ends sit
		// at 6, so only the end point is swept.
		var prev = lunge.from.add(lunge.dir.scale(lunge.room * Math.min(steps, lunge.ticks - 1) / steps));
		var now = lunge.from.add(lunge.dir.scale(lunge.room * Math.min(steps, lunge.ticks) / steps));

		// The actual dash: full speed until the last tick, then ease off.
		player.setDeltaMovement(lunge.ticks < DASH_TICKS
			? lunge.dir.scale(lunge.room / steps)
			: lunge.dir.scale(0.15));
		// Marks the velocity change to be sent to the client.
		player.hurtMarked = true;

		cutPath(player, level, lunge, prev, now);
		level.sendParticles(BladeFx.SILVER, now.x, now.y + 1.0, now.z, 6, 0.3, 0.4, 0.3, 0.0);

		if (lunge.ticks == DASH_TICKS) {
			finish(player, level, lunge);
		}
	}

	/** Cut every mob whose box the player's box swept through since last tick. */
	private void cutPath(ServerPlayer player, ServerLevel level, Lunge lunge, Vec3 prev, Vec3 now) {
		var offset = player.getBoundingBox().move(player.position().scale(-1)); // box in player-relative coords
		var swept = offset.move(prev).minmax(offset.move(now)).inflate(REACH);
		// Ids in lunge.cut limit each entity to one hit per lunge, even though consecutive swept
		// boxes overlap.
		var hits = level.getEntitiesOfClass(LivingEntity.class, swept, candidate -> !lunge.cut.contains(candidate.getId()) && BladeHits.target(player, candidate));
		for (var enemy : hits) {
			lunge.cut.add(enemy.getId());
			BladeHits.hit(player, enemy, DAMAGE, getClass().getSimpleName(), DamageTypes.PLAYER_ATTACK, false, 5, 1);
			// Push the target out to the side of the line, slightly forward.
			var side = enemy.position().subtract(prev);
			side = side.subtract(lunge.dir.scale(side.dot(lunge.dir)));
			// A target lying on the line gets a horizontal perpendicular instead of a near-zero
			// side vector.
			var outward = (side.lengthSqr() < 1e-4 ? lunge.dir.cross(new Vec3(0, 1, 0)) : side).normalize();
			Harm.push(player, enemy, outward.x * 0.9 + lunge.dir.x * 0.3, 0.35, outward.z * 0.9 + lunge.dir.z * 0.3);
			var centre = enemy.getBoundingBox().getCenter();
			BladeFx.cut(level, centre);
			BladeFx.sound(level, centre, SoundEvents.PLAYER_ATTACK_STRONG, 0.8f, 1.2f);
		}
	}

	/** The landing cut — a vertical arc across the direction of travel. */
	private void finish(ServerPlayer player, ServerLevel level, Lunge lunge) {
		// The pivot is the dash end point, raised to 55% of the player's height and moved 0.6
		// ahead.
		var pivot = lunge.from.add(lunge.dir.scale(lunge.room)).add(0, player.getBbHeight() * 0.55, 0)
			.add(lunge.dir.scale(0.6));
		var across = lunge.dir.cross(new Vec3(0, 1, 0));
		// Looking straight up or down makes the cross product zero, so a fixed axis is used
		// instead.
		BladeFx.arc(level, pivot, across.lengthSqr() < 1e-6 ? new Vec3(1, 0, 0) : across.normalize(),
			lunge.dir, 2.0, 18);
		BladeFx.sound(level, pivot, SoundEvents.AMETHYST_BLOCK_RESONATE, 1.0f, 1.5f);
	}

	@Override
	public void stop(ServerPlayer player) {
		// Removing the entry also ends the fall grace at once.
		lunges.remove(player.getUUID());
	}

	@Override
	public AbilityScaling scaling() {
		return AbilityScaling.of().damage(DAMAGE).range(DISTANCE).boostsDamage().build();
	}

	private static final class Lunge {

		final Vec3 from;

		final Vec3 dir;

		final double room;

		final Set<Integer> cut = new HashSet<>();

		int ticks;

		Lunge(Vec3 from, Vec3 dir, double room) {
			this.from = from;
			this.dir = dir;
			this.room = room;
		}
	}
}
