package dev.taltenex.reawakening.magnokinesis;

import com.awakenedmod.awakened.content.regenerator.Bleed;
import com.awakenedmod.awakened.core.Dmg;
import com.awakenedmod.awakened.core.progression.MasteryReason;
import com.awakenedmod.awakened.core.progression.MasterySystem;

import dev.taltenex.reawakening.combat.Foes;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * What a metal does when the Magnokinesis user hits something with it. {@link #onHit} takes the
 * attack's power; with {@code 0} the kind keeps its utility effects but the copper arc deals no
 * damage.
 */
public final class MetalStrike {

	/**
	 * Effect levels are zero-based amplifiers, so 1 here is Slowness II and POISON_LEVEL 0 is
	 * Poison I.
	 */
	private static final int SLOW_TICKS = 80;
	private static final int SLOW_LEVEL = 1;
	private static final int POISON_TICKS = 100;
	private static final int POISON_LEVEL = 0;

	/** Minimum game ticks between two conducted bolts on the same creature. */
	private static final int LIGHTNING_COOLDOWN = 40;
	/**
	 * Creature id to the game tick of its last conducted bolt. Entries leave only through forget
	 * or the pruning in conduct, so the map can hold up to 64 ids before any are dropped.
	 */
	private static final Map<UUID, Long> LAST_BOLT = new ConcurrentHashMap<>();

	private MetalStrike() {}

	/** A strike of this metal without attack power. */
	public static void onHit(ServerLevel level, ServerPlayer player, Entity target, MetalKind kind) {
		onHit(level, player, target, kind, 0f);
	}

	/**
	 * @param power attack power; {@code 0} or less disables the copper arc's damage.
	 */
	public static void onHit(ServerLevel level, ServerPlayer player, Entity target, MetalKind kind, float power) {
		// Mastery is awarded on every strike, even for a kind with no effect, but only when a
		// player is given.
		if (player != null) MasterySystem.award(player, MasteryReason.HIT, target);

		switch (kind) {
			case COPPER -> {
				// The arc runs before the bolt. It returns early without a player or power, but
				// conduct still runs.
				arc(level, player, target, power);
				conduct(level, player, target);
			}
			case GOLD -> gild(player, target);
			case NETHERITE -> {
				slow(target);
				target.igniteForSeconds(4f);
			}
			case ADAMANTIUM -> {
				poison(target);
				if (player != null && target instanceof LivingEntity living) {
					// Bleed needs the player as its source, so a strike without a player only
					// poisons.
					Bleed.apply(player, living, 2);
				}
			}
			case IRON -> impact(player, target, 0.6);
			case STEEL -> impact(player, target, 0.35);
			default -> {}
		}
	}

	/**
	 * IRON / STEEL answer: knocks the target horizontally away from the player.
	 */
	private static void impact(ServerPlayer player, Entity target, double strength) {
		if (player == null || !(target instanceof LivingEntity living)) return;
		Vec3 push = target.position().subtract(player.position()).multiply(1, 0, 1);
		// Player and target share a horizontal spot, so there is no direction to push.
		if (push.lengthSqr() < 0.0001) return;
		// knockback pushes opposite to the vector it is given, so the negated offset sends the
		// target away from the player.
		living.knockback(strength, -push.x, -push.z);
	}

	/**
	 * COPPER answer: one arc from the struck creature to the nearest other allowed foe within five
	 * blocks, dealing part of the attack's power as lightning damage.
	 */
	private static void arc(ServerLevel level, ServerPlayer player, Entity target, float power) {
		if (player == null || power <= 0f) return;
		// The search area is a box, so a foe near a corner can be up to about 7 blocks away
		// horizontally.
		AABB area = target.getBoundingBox().inflate(5);
		LivingEntity second = null;
		double best = Double.MAX_VALUE;
		for (LivingEntity candidate : level.getEntitiesOfClass(LivingEntity.class, area)) {
			if (candidate == target || candidate == player) continue;
			if (!candidate.isAlive() || !Foes.allowed(player, candidate)) continue;
			double d = candidate.distanceToSqr(target);
			// The nearest foe by squared distance to the struck creature wins. On equal distances,
			// the first one listed is kept.
			if (d < best) { best = d; second = candidate; }
		}
		if (second == null) return;
		// 35% of the attack's power, so power 10 deals 3.5.
		Dmg.hurt(second, level, Dmg.by(player, DamageTypes.LIGHTNING_BOLT), power * 0.35f);

		// Draw the arc as a line of sparks between the two bodies' midpoints.
		Vec3 a = target.position().add(0, target.getBbHeight() * 0.5, 0);
		Vec3 b = second.position().add(0, second.getBbHeight() * 0.5, 0);
		Vec3 step = b.subtract(a);
		// About four sparks per block with at least 4 segments. A 3-block gap gives n = 12, which
		// is 13 sparks because both ends are drawn.
		int n = Math.max(4, (int) (step.length() * 4));
		for (int i = 0; i <= n; i++) {
			Vec3 p = a.add(step.scale((double) i / n));
			level.sendParticles(ParticleTypes.ELECTRIC_SPARK, p.x, p.y, p.z, 1, 0.05, 0.05, 0.05, 0);
		}
		level.playSound(null, b.x, b.y, b.z, SoundEvents.TRIDENT_THUNDER, SoundSource.PLAYERS, 0.25f, 1.9f);
	}

	/**
	 * GOLD answer: the target glows, the player gets a short speed boost.
	 */
	private static void gild(ServerPlayer player, Entity target) {
		if (target instanceof LivingEntity living) {
			living.addEffect(new MobEffectInstance(MobEffects.GLOWING, 120, 0));
		}
		if (player != null) {
			player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 60, 0, false, false, true));
		}
	}

	/**
	 * COPPER during a thunderstorm: calls a lightning bolt down on the target, at most once per
	 * {@link #LIGHTNING_COOLDOWN} ticks per creature.
	 */
	private static void conduct(ServerLevel level, ServerPlayer player, Entity target) {
		if (!level.isThundering()) return;
		long now = level.getGameTime();
		Long last = LAST_BOLT.get(target.getUUID());
		// A bolt at tick 100 blocks further bolts on that creature until tick 140.
		if (last != null && now - last < LIGHTNING_COOLDOWN) return;
		// The time is recorded before the bolt spawns, so a second hit in the same tick finds the
		// cooldown set.
		LAST_BOLT.put(target.getUUID(), now);
		// Pruning waits until the map passes 64 entries, then keeps only ids still within their
		// cooldown.
		if (LAST_BOLT.size() > 64) LAST_BOLT.values().removeIf(t -> now - t > LIGHTNING_COOLDOWN);
		LightningBolt bolt = new LightningBolt(EntityType.LIGHTNING_BOLT, level);
		// The bolt lands on the bottom centre of the target's block, not on its exact position.
		Vec3 p = Vec3.atBottomCenterOf(target.blockPosition());
		bolt.moveTo(p.x, p.y, p.z);
		if (player != null) bolt.setCause(player);
		level.addFreshEntity(bolt);
	}

	private static void slow(Entity target) {
		if (!(target instanceof LivingEntity living)) return;
		living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, SLOW_TICKS, SLOW_LEVEL));
	}

	private static void poison(Entity target) {
		if (!(target instanceof LivingEntity living)) return;
		living.addEffect(new MobEffectInstance(MobEffects.POISON, POISON_TICKS, POISON_LEVEL));
	}

	/**
	 * Ambient riding effects: COPPER sparks during a thunderstorm, NETHERITE sheds ash, ADAMANTIUM
	 * glows with a brewing sound.
	 */
	public static void riderFx(ServerLevel level, Vec3 at, MetalKind kind) {
		switch (kind) {
			case COPPER -> {
				if (!level.isThundering()) return;
				level.sendParticles(ParticleTypes.ELECTRIC_SPARK, at.x, at.y, at.z, 12, 0.3, 0.3, 0.3, 0.12);
			}
			case NETHERITE -> level.sendParticles(ParticleTypes.ASH, at.x, at.y, at.z, 10, 0.25, 0.25, 0.25, 0.02);
			case ADAMANTIUM -> {
				level.sendParticles(ParticleTypes.GLOW, at.x, at.y, at.z, 10, 0.25, 0.25, 0.25, 0.03);
				level.playSound(null, at.x, at.y, at.z, SoundEvents.BREWING_STAND_BREW, SoundSource.PLAYERS, 0.4f, 1.4f);
			}
			default -> {}
		}
	}

	/** Drops the lightning cooldown entry for a creature. */
	public static void forget(UUID id) {
		LAST_BOLT.remove(id);
	}
}
