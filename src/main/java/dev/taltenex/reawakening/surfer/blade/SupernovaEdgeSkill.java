package dev.taltenex.reawakening.surfer.blade;

import com.awakenedmod.awakened.core.PowerService;
import com.awakenedmod.awakened.core.progression.AbilityScaling;

import dev.taltenex.reawakening.fx.krackle.Krackle;
import dev.taltenex.reawakening.fx.krackle.KrackleColours;
import dev.taltenex.reawakening.surfer.skill.SurferSkill;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.phys.Vec3;

/**
 * A chargeable burst.
 *
 * <p><b>Hold to charge, release to detonate.</b> Releasing after {@link #MIN_TICKS} fires a burst whose radius and damage
 * grow until {@link #FULL_TICKS}. Releasing earlier fizzles: half the energy is refunded and the cooldown is shortened.
 * The charge releases on its own after {@link #AUTO_RELEASE} ticks.
 */
public final class SupernovaEdgeSkill extends SurferSkill {

	public static final String ID = "supernova_edge";

	/** The earliest moment the release counts as a firing rather than a fizzle. */
	public static final int MIN_TICKS = 10;

	/** Ticks needed for a full charge. */
	public static final int FULL_TICKS = 40;

	/** Safety valve: the charge releases on its own after this many ticks. */
	private static final int AUTO_RELEASE = 70;

	/** Burst radius at the minimum and at full charge. */
	public static final double MIN_RADIUS = 3.0;

	public static final double MAX_RADIUS = 8.0;

	/** Burst damage at the minimum and at full charge. */
	public static final float MIN_DAMAGE = 9f;

	public static final float MAX_DAMAGE = 20f;

	/** Cooldown adjustment applied when the charge fizzles. */
	private static final int FIZZLE_COOLDOWN = 100;

	/** Energy cost of a cast; half is refunded on a fizzle. */
	private static final float COST = 45f;

	/** Charging players, player → ticks held. */
	private final Map<UUID, Integer> charging = new ConcurrentHashMap<>();

	public SupernovaEdgeSkill() {
		super(ID, COST, 900);
	}

	@Override public boolean start(ServerPlayer player) {
		// A second start while charging is refused, so the held count is never reset mid-charge.
		if (charging.containsKey(player.getUUID())) return false;
		charging.put(player.getUUID(), 0);
		// Start the charge animation, timed to a full charge.
		BladeSwingPayload.send(player, 4, FULL_TICKS, 0f);
		BladeFx.sound(player.serverLevel(), player.position(), SoundEvents.BEACON_ACTIVATE,
			0.8f, 1.2f);
		return true;
	}

	@Override public boolean isActive(ServerPlayer player) {
		return charging.containsKey(player.getUUID());
	}

	@Override public void tick(ServerPlayer player) {
		// This runs every tick, before the check for a charge in progress.
		BladeCooldowns.apply(player, ID);
		var held = charging.get(player.getUUID());
		if (held == null) return;
		// Death cancels the charge with no burst and no refund.
		if (!player.isAlive()) {
			stop(player); // dying ends the charge
			return;
		}
		// The count rises before any check, so the charge releases on the 70th tick.
		held++;
		charging.put(player.getUUID(), held);

		if (held >= AUTO_RELEASE) {
			// Held is always at least 40 here, so an automatic release always fires a full-charge
			// burst.
			release(player); // release automatically at the cap
			return;
		}
		// Slow the player while charging.
		player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 5, 2, false, false, false));

		// This visual charge fills from held 0 to 40, so held 20 gives 0.5.
		var charge = Math.min(1f, held / (float) FULL_TICKS);
		glow(player, charge, held);
	}

	/** Charge visuals and sounds — End Rod motes drawn inward, Krackle inflow and chimes that grow with the charge. */
	private void glow(ServerPlayer player, float charge, int held) {
		var level = player.serverLevel();
		var centre = player.position().add(0, player.getBbHeight() * 0.5, 0);

		// Inward-racing motes: spawn on a ring that widens as the charge fills.
		var motes = 1 + (int) (3 * charge);
		var ringRadius = 1.5 + 1.5 * charge;
		for (var i = 0; i < motes; i++) {
			var a = level.random.nextDouble() * Math.PI * 2;
			var y = (level.random.nextDouble() - 0.5) * 1.6;
			var from = centre.add(Math.cos(a) * ringRadius, y, Math.sin(a) * ringRadius);
			var toward = centre.subtract(from).scale(0.10); // velocity aims at the centre
			// With a count of 0 the offsets act as a velocity, which sends each mote inward.
			level.sendParticles(ParticleTypes.END_ROD, from.x, from.y, from.z,
				0, toward.x, toward.y, toward.z, 1.0);
		}
		if (held % 6 == 0) {
			Krackle.inflow(level, centre, 4 + (int) (4 * charge),
				3.0 + charge, 10, 0x9A6CFF, KrackleColours.BLACK_AND_WHITE);
		}

		// Chimes rise in pitch as it fills.
		if (held % 10 == 0) {
			BladeFx.sound(level, centre, SoundEvents.AMETHYST_BLOCK_CHIME,
				0.8f, 0.8f + charge);
			BladeFx.sound(level, centre, SoundEvents.RESPAWN_ANCHOR_CHARGE,
				0.4f, 0.8f + charge * 0.8f);
		}
		// Held rises by one each tick, so this fires exactly once per charge.
		if (held == FULL_TICKS) {
			level.sendParticles(ParticleTypes.FLASH, centre.x, centre.y, centre.z, 1, 0, 0, 0, 0);
			Krackle.burst(level, centre, 10, 0.5, 0x6FE0FF, KrackleColours.BLACK_AND_WHITE);
			BladeFx.sound(level, centre, SoundEvents.BEACON_POWER_SELECT, 1.0f, 1.6f);
		}
	}

	@Override public void release(ServerPlayer player) {
		// Removing before the null check makes any repeat call do nothing.
		var held = charging.remove(player.getUUID());
		if (held == null) return;
		var level = player.serverLevel();

		// A release before the first tick has held 0 and fizzles.
		if (held < MIN_TICKS) {
			// A fizzle: refund half the energy, shorten the cooldown, and fire nothing.
			PowerService.resource(player).refund(player, COST * 0.5f);
			PowerService.sync(player);
			BladeCooldowns.shorten(player, ID, FIZZLE_COOLDOWN);
			BladeSwingPayload.send(player, 6, 0, 0f);
			level.sendParticles(ParticleTypes.SMOKE, player.getX(), player.getY() + 1, player.getZ(),
				12, 0.4, 0.4, 0.4, 0.02);
			BladeFx.sound(level, player.position(), SoundEvents.BEACON_DEACTIVATE,
				0.6f, 0.8f);
			return;
		}

		// Interpolate radius and damage between the minimum and the full charge.
		var charge = Math.min(1f, (held - MIN_TICKS) / (float) (FULL_TICKS - MIN_TICKS));
		var radius = MIN_RADIUS + (MAX_RADIUS - MIN_RADIUS) * charge;
		var damage = MIN_DAMAGE + (MAX_DAMAGE - MIN_DAMAGE) * charge;

		player.swing(InteractionHand.MAIN_HAND, true);
		BladeSwingPayload.send(player, 5, 10, charge);
		// The fourth argument grows from 0.8 to 1.8 with charge.
		NovaBlast.detonate(player, radius, damage,
			0.8 + charge * 1.0, getClass().getSimpleName());
	}

	@Override public void stop(ServerPlayer player) {
		// Stopping mid-charge cancels the animation without a burst.
		if (charging.remove(player.getUUID()) != null) {
			// This sends the same payload as a fizzle, but gives no refund and no shortened
			// cooldown.
			BladeSwingPayload.send(player, 6, 0, 0f);
		}
	}

	@Override public AbilityScaling scaling() {
		// Scaling reports the full-charge values.
		return AbilityScaling.of().damage(MAX_DAMAGE).radius(MAX_RADIUS).boostsDamage().build();
	}
}
