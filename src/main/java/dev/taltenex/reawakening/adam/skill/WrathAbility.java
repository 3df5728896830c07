package dev.taltenex.reawakening.adam.skill;

import com.awakenedmod.awakened.core.progression.AbilityScaling;

import dev.taltenex.reawakening.adam.AdamGrowth;
import dev.taltenex.reawakening.adam.AdamProgression;
import dev.taltenex.reawakening.adam.bolt.AdamStrikes;
import dev.taltenex.reawakening.adam.bolt.MagicBolts;
import dev.taltenex.reawakening.adam.sirocco.SiroccoEntity;
import dev.taltenex.reawakening.magic.IronsMana;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Adam's Wrath: a bolt from the sky where the player aims, and while held, another every half second.
 *
 * <p>A sirocco in view takes the bolt if it is nearer than the aimed entity. On landing the bolt shocks everything around
 * it, then chains on to a few more foes nearby.
 */
public final class WrathAbility extends AdamSkill {
	/** Registered as {@code adam_wrath}. */
	public static final String ID = "adam_wrath";

	/** Mana spent on each extra bolt while held. */
	static final float MANA = 6.0f;

	/** The base strike's damage, before scaling. */
	static final float DAMAGE = 5.0f;

	private static final double RANGE = 48.0;
	/** Radius shocked around where a bolt lands. */
	private static final double SPLASH = 2.5;
	/** Radius searched around the landing spot for foes to chain to. */
	private static final double CHAIN_RANGE = 7.0;
	/** Foes the arc reaches at most. */
	private static final int CHAINS = 3;
	/** Ticks between held bolts. */
	private static final int EVERY = 10;
	/** Most extra bolts a single hold can call. */
	private static final int MAX_EXTRA = 4;
	/** Ticks from the order being given to the bolt landing. */
	private static final int WINDUP = 8;

	/** player: held-for ticks, for as long as Wrath is being held. */
	private final Map<UUID, Integer> holding = new ConcurrentHashMap<>();

	public WrathAbility() {
		super(ID, MANA, AdamProgression.WRATH_LEVEL);
	}

	@Override
	public int cooldownTicks() {
		return 60;
	}

	public AbilityScaling scalingInfo() {
		return AbilityScaling.of().damage(DAMAGE).radius(SPLASH).boostsDamage().build();
	}

	@Override
	public boolean isActive(ServerPlayer player) {
		return holding.containsKey(player.getUUID());
	}

	@Override
	protected boolean begin(ServerPlayer player) {
		holding.put(player.getUUID(), 0);
		strike(player);
		return true;
	}

	public void serverTick(ServerPlayer player) {
		Integer held = holding.get(player.getUUID());
		if (held == null) {
			return;
		}
		int ticks = held + 1;
		int extra = AdamGrowth.steps(player, 0, MAX_EXTRA);
		// extra runs 0..MAX_EXTRA and bounds the hold to extra*EVERY ticks. With extra 0 the hold
		// ends on its first tick, leaving only the first bolt. With extra 2 bolts follow at ticks
		// 10 and 20, and the hold ends at 21.
		if (!player.isAlive() || ticks > extra * EVERY) {
			holding.remove(player.getUUID());
			return;
		}
		holding.put(player.getUUID(), ticks);
		// The counter advances every tick; bolts fall only on multiples of EVERY.
		if (ticks % EVERY != 0) {
			return;
		}
		// Running out of mana ends the whole hold, not just this bolt.
		if (!IronsMana.spend(player, MANA)) {
			holding.remove(player.getUUID());
			return;
		}
		strike(player);
	}

	/** Letting go stops the rain, it never forces a bolt out early. */
	public void onRelease(ServerPlayer player) {
		holding.remove(player.getUUID());
	}

	@Override
	public void clearPlayer(ServerPlayer player) {
		holding.remove(player.getUUID());
		super.clearPlayer(player);
	}

	/** Send a bolt for wherever this player is looking. */
	private void strike(ServerPlayer player) {
		ServerLevel level = player.serverLevel();
		// A sirocco in view takes the bolt when it is nearer than the aimed entity.
		AdamAim.Target found = AdamAim.find(player, RANGE);
		Vec3 at = found.at();
		SiroccoEntity sirocco = SiroccoEntity.onLook(player, RANGE);
		// With no aimed entity, a sirocco in view always takes the bolt.
		if (sirocco != null
				&& (found.entity() == null || sirocco.distanceToSqr(player) < found.entity().distanceToSqr(player))) {
			at = sirocco.position();
		}
		// Copied into a variable never reassigned, since the lambda below needs one and at may be
		// reassigned above.
		Vec3 mark = at;

		// Damage is fixed when the bolt is ordered, not when it lands WINDUP ticks later.
		float damage = damage(player, DAMAGE);
		// One bolt in three is a blast.
		boolean blast = level.getRandom().nextInt(3) == 0;
		AdamStrikes.sky(player, mark, 1.4f, blast, WINDUP, 5.0, () -> land(player, mark, damage));
	}

	/** The bolt lands: shock every foe on the spot, then chain on to a few more nearby. */
	private void land(ServerPlayer player, Vec3 at, float damage) {
		ServerLevel level = player.serverLevel();
		Set<LivingEntity> shocked = new HashSet<>();

		for (LivingEntity struck : AdamHits.around(player, at, SPLASH)) {
			AdamHits.zap(player, struck, damage, at, 0.3);
			shocked.add(struck);
		}

		// The chain starts one block above the landing point.
		Vec3 from = at.add(0, 1.0, 0);
		int chained = 0;
		int reach = AdamGrowth.steps(player, 0, CHAINS);
		for (LivingEntity next : AdamHits.around(player, at, CHAIN_RANGE)) {
			// The limit counts only foes newly chained. With reach 0 the bolt never chains.
			if (chained >= reach) {
				break;
			}
			// Set.add is false for a foe already shocked, so no foe is hit twice by one bolt.
			if (!shocked.add(next)) {
				continue;
			}
			Vec3 point = next.getBoundingBox().getCenter();
			MagicBolts.between(level, from, point, 0.6f, 6);
			// Chained foes take 60% of the strike's damage.
			AdamHits.zap(player, next, damage * 0.6f, from, 0.2);
			// Each arc starts from the foe before it.
			from = point;
			chained++;
		}
	}
}
