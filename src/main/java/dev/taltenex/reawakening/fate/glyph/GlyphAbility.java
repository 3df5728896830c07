package dev.taltenex.reawakening.fate.glyph;

import com.awakenedmod.awakened.core.progression.AbilityScaling;

import dev.taltenex.reawakening.fate.FateGround;
import dev.taltenex.reawakening.fate.FateProgression;
import dev.taltenex.reawakening.fate.skill.FateSkill;
import dev.taltenex.reawakening.magic.IronsMana;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Glyph of Osiris. A quick press-and-release plants a glyph on the ground you aim at, out to {@link #RANGE}.
 * Holding the key for {@link #HOLD} ticks instead refunds {@link #MANA} and erupts every glyph you own;
 * with none to erupt, the cast fails.
 */
public final class GlyphAbility extends FateSkill {

	public static final String ID = "glyph_of_osiris";

	static final float MANA = 8;
	static final float DAMAGE = 10;
	/** Held this many ticks, the cast erupts the owned glyphs instead of planting one. */
	private static final int HOLD = 8;
	/** A toss lands where you look, up to this many blocks out. */
	private static final double RANGE = 24;

	/** Ticks each player has held the key so far. */
	private final Map<UUID, Integer> charging = new ConcurrentHashMap<>();

	/**
	 * MANA is the cast cost handed to the base skill.
	 */
	public GlyphAbility() { super(ID, MANA, FateProgression.GLYPH_LEVEL); }

	@Override
	public int cooldownTicks() { return 12; }

	public AbilityScaling scalingInfo() {
		return AbilityScaling.of().damage(DAMAGE).radius(GlyphEntity.RADIUS).range(RANGE).boostsDamage().build();
	}

	/** True while the key is being held. */
	@Override
	public boolean isActive(ServerPlayer player) { return charging.containsKey(player.getUUID()); }

	/**
	 * Starts the hold count at 0 and never refuses the press.
	 */
	@Override
	protected boolean begin(ServerPlayer player) { charging.put(player.getUUID(), 0); return true; }

	public void serverTick(ServerPlayer player) {
		Integer heldBefore = charging.get(player.getUUID());
		if (heldBefore == null) return;
		// A dead caster drops the hold without casting.
		if (!player.isAlive()) { charging.remove(player.getUUID()); return; }
		// The count reaches HOLD on the eighth tick after the press. A key-up before that plants a
		// glyph.
		int held = heldBefore + 1;
		charging.put(player.getUUID(), held);
		if (held >= HOLD) release(player); // held long enough: resolve now while the key is still down
	}

	/**
	 * Key-up. Once serverTick has already resolved the hold, this does nothing.
	 */
	public void onRelease(ServerPlayer player) {
		release(player);
	}

	@Override
	public void clearPlayer(ServerPlayer player) {
		charging.remove(player.getUUID());
		// Fades every glyph the player owns, not just the ones tracked for this cast.
		Glyphs.forget(player);
		super.clearPlayer(player);
	}

	/**
	 * Resolves a hold at most once: a long hold erupts the owned glyphs, a short one plants a new glyph where the
	 * player aims.
	 */
	private void release(ServerPlayer player) {
		// Removing the entry is the claim. Only one of serverTick and onRelease gets a non-null
		// value, so a hold resolves once.
		Integer held = charging.remove(player.getUUID());
		if (held == null) return; // lapsed or already resolved

		if (held >= HOLD) {
			// The refund comes before the erupt, so even a failed erupt costs nothing.
			IronsMana.give(player, MANA); // erupting costs no mana
			// The count comes from Glyphs.of, so glyphs already erupting, fading or in another
			// dimension do not count.
			if (Glyphs.eruptAll(player, 1f) == 0) {
				fail(player, "awakened.fate.glyph.none");
			}
			return;
		}

		// Null when nothing within RANGE blocks can be stood on along the aim.
		Vec3 plant = FateGround.aimed(player, RANGE);
		if (plant == null) {
			IronsMana.give(player, MANA); // no ground in reach: the caster gets their mana back
			fail(player, "awakened.fate.glyph.no_ground");
			return;
		}

		GlyphEntity.place(player, plant.x, plant.y, plant.z, damage(player, DAMAGE));
		ServerLevel level = player.serverLevel();
		level.sendParticles(ParticleTypes.ENCHANT, plant.x, plant.y + 0.4, plant.z, 30, 1.0, 0.1, 1.0, 0.8);
		level.playSound(null, plant.x, plant.y, plant.z,
				SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 1f, 0.8f);
	}
}
