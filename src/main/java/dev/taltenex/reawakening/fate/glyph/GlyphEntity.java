package dev.taltenex.reawakening.fate.glyph;

import com.awakenedmod.awakened.core.Harm;
import com.awakenedmod.awakened.core.progression.MasteryReason;
import com.awakenedmod.awakened.core.progression.MasterySystem;

import dev.taltenex.reawakening.combat.Foes;
import dev.taltenex.reawakening.fate.FateFx;
import dev.taltenex.reawakening.fate.FateRegistry;
import dev.taltenex.reawakening.magic.IronsHoly;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * A placed glyph: a mark on the ground that arms after a moment, then waits; any foe stepping onto it
 * detonates it in a rising pillar that deals Iron's holy damage to everyone on the rune, knocks them up and
 * slows them. It fades away once its lifetime runs out or its owner is gone.
 */
public class GlyphEntity extends Entity {

	/** Blocks from the glyph that count as stepping onto it. */
	public static final double RADIUS = 1.8D;
	/** Ticks before a fresh glyph can be triggered. */
	public static final int ARM = 20; // 1 second
	/** Ticks a glyph lasts before it fades on its own. */
	public static final int LIFE = 600; // 30 seconds
	/** Ticks the pillar itself burns for. */
	public static final int PILLAR = 16;
	/**
	 * ERUPT starts at 1, so the blow lands on the second pillar tick.
	 */
	private static final int HIT = 2; // damage lands a couple of ticks into the rise
	/**
	 * The fade counter runs 1..FADE, then the glyph is discarded.
	 */
	private static final int FADE = 10;

	/**
	 * Synced so the client can draw the pillar, idle rune and fade from these values.
	 */
	private static final EntityDataAccessor<Integer> ERUPT = SynchedEntityData.defineId(GlyphEntity.class, EntityDataSerializers.INT);
	private static final EntityDataAccessor<Integer> FADING = SynchedEntityData.defineId(GlyphEntity.class, EntityDataSerializers.INT);
	/** Eruption multiplier: >1 widens the rune and scales the damage. */
	private static final EntityDataAccessor<Float> BOOST = SynchedEntityData.defineId(GlyphEntity.class, EntityDataSerializers.FLOAT);

	private UUID owner;
	private float damage;

	public GlyphEntity(EntityType<? extends GlyphEntity> type, Level level) {
		super(type, level);
		this.noPhysics = true;
	}

	/** Plant a glyph for {@code owner} at {@code (x, y, z)} and register it with {@link Glyphs}. */
	static GlyphEntity place(ServerPlayer owner, double x, double y, double z, float damage) {
		GlyphEntity glyph = new GlyphEntity(FateRegistry.GLYPH.get(), owner.level());
		glyph.owner = owner.getUUID();
		glyph.damage = damage;
		glyph.setPos(x, y, z);
		// random facing for the rune
		glyph.setYRot(owner.getRandom().nextFloat() * 360);
		owner.level().addFreshEntity(glyph);
		// Registering may fade the owner's oldest glyph to keep within Glyphs.MAX.
		Glyphs.add(owner, glyph);
		return glyph;
	}

	/** 0 while the glyph still waits; counts up from the moment it's sprung to drive the pillar. */
	public int eruptTicks() { return entityData.get(ERUPT); }

	/** 0 while the glyph is up; counts up from the moment it starts dissolving. */
	public int fadeTicks() { return entityData.get(FADING); }

	/** Eruption multiplier, at least 1. */
	public float boost() { return entityData.get(BOOST); }

	public boolean erupting() { return eruptTicks() > 0; }

	/**
	 * True from tick 20 on, until it erupts or starts to fade.
	 */
	public boolean armed() { return tickCount >= ARM && !erupting() && fadeTicks() == 0; }

	/** Removed or dissolving — {@link Glyphs} stops counting it even before the removal lands. */
	boolean gone() { return isRemoved() || fadeTicks() > 0; }

	/**
	 * Spring the pillar at {@code boost}x (never below 1), if the glyph is idle: blast radius and damage
	 * scale with it.
	 */
	public void erupt(float boost) {
		// Only an idle glyph can spring, so BOOST is set once and stays fixed for the whole
		// pillar.
		if (erupting() || fadeTicks() > 0 || isRemoved()) return;
		// Clamped so a boost below 1 cannot shrink the rune or the damage.
		entityData.set(BOOST, Math.max(1, boost));
		entityData.set(ERUPT, 1); // 1, not 0 — so "erupting yet?" stays distinct from "idle"
		if (level() instanceof ServerLevel level) {
			level.playSound(null, getX(), getY(), getZ(), SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.2f, 1.6f);
			level.playSound(null, getX(), getY(), getZ(), SoundEvents.EVOKER_CAST_SPELL, SoundSource.PLAYERS, 1.0f, 0.7f);
		}
	}

	/** Start dissolving without the pillar, unless it is already fading or erupting. */
	void fade() {
		// A fade never cuts a pillar short; the pillar discards itself at PILLAR.
		if (fadeTicks() == 0 && !erupting()) entityData.set(FADING, 1);
	}

	@Override
	public void tick() {
		super.tick();

		// The server drives the state and returns. The client branch below only draws.
		if (level() instanceof ServerLevel level) {
			int fade = fadeTicks();
			if (fade > 0) {
				// fade() sets 1, so the glyph is discarded about FADE ticks after it starts
				// fading.
				if (fade >= FADE) discard(); else entityData.set(FADING, fade + 1);
				return;
			}

			// Pillar timeline: ERUPT runs 1..16, strikes at 2, sprays particles on even ticks, and
			// is discarded at 16.
			int erupt = eruptTicks();
			if (erupt > 0) {
				// The column burns at the plant spot for its whole rise; the blow lands partway up.
				if (erupt == HIT) strike(level);
				if (erupt % 2 == 0) level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 2, getZ(),
						6, RADIUS * boost() * 0.6D, 2.0D, RADIUS * boost() * 0.6D, 0.05D);
				if (erupt >= PILLAR) discard(); else entityData.set(ERUPT, erupt + 1);
				return;
			}

			// Without a live owner, or past its lifetime, the glyph fades.
			ServerPlayer owner = owner();
			// Checked only while idle. An eruption already under way runs to the end even if the
			// owner leaves.
			if (owner == null || tickCount > LIFE) { fade(); return; }

			// Plays once, on the tick the glyph arms.
			if (tickCount == ARM) {
				level.playSound(null, getX(), getY(), getZ(), SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 0.6f, 1.4f);
			}

			// A foe on the rune trips it
			if (armed() && tickCount % 2 == 0) {
				if (!level.getEntitiesOfClass(LivingEntity.class, circle(1), entity -> inside(entity, 1.0D)
						&& Foes.allowed(owner, entity) && entity != owner).isEmpty()) {
					erupt(1f);
				}
			}
			return;
		}

		int erupt = eruptTicks();
		if (erupt > 0) {
			FateFx.glyphPillar(level(), position(), RADIUS, erupt, boost());
		} else if (fadeTicks() == 0) {
			FateFx.glyphIdle(level(), position(), RADIUS, tickCount, armed());
		}
	}

	/** Detonate on the server: a burst visual, then blast every foe inside the rune. */
	private void strike(ServerLevel level) {
		ServerPlayer owner = owner();
		float amount = boost(); // scales both the blast radius and the damage
		level.sendParticles(ParticleTypes.FLASH, getX(), getY() + 0.5, getZ(), 1, 0, 0, 0, 0);
		level.sendParticles(ParticleTypes.ENCHANT, getX(), getY() + 0.3, getZ(), 40, RADIUS * amount * 0.5D, 0.2D, RADIUS * amount * 0.5D, 0.6D);

		// With no live owner the burst is only visual; there is no attacker to deal the damage.
		if (owner == null) return;

		for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, circle(amount),
				entity -> entity != owner && inside(entity, amount) && Foes.allowed(owner, entity))) {
			// When the hit is refused, the knock-up, slow and mastery award are skipped too.
			if (!IronsHoly.hurt(owner, victim, damage * amount)) continue;

			// Knock up, scaled with the boost, and slow
			Harm.push(owner, victim, 0, 0.75D + 0.15D * amount, 0);
			// 50 ticks (2.5 s) at amplifier 1, which is Slowness II.
			victim.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 50, 1), owner);
			MasterySystem.award(owner, MasteryReason.HIT, victim);
		}
	}

	/** Box around the rune at the given boost, used as a coarse filter before {@link #inside}. */
	private AABB circle(double boost) {
		// At boost 1 the reach is 2.3, a 4.6-wide box running from 0.5 below to 3 above the glyph.
		double reach = RADIUS * boost + 0.5D;
		return new AABB(getX() - reach, getY() - 0.5D, getZ() - reach, getX() + reach, getY() + 3.0D * boost, getZ() + reach);
	}

	private boolean inside(LivingEntity entity, double boost) {
		double dx = entity.getX() - getX();
		double dz = entity.getZ() - getZ();
		// Half the entity's width is added, so touching the edge counts. A 0.6-wide mob trips it
		// within 1.8 + 0.3 = 2.1 blocks.
		double reach = RADIUS * boost + entity.getBbWidth() * 0.5D;
		return entity.isAlive() && !entity.isSpectator() && dx * dx + dz * dz <= reach * reach;
	}

	/** The caster, live-resolved; null once they've left the level or died. */
	private ServerPlayer owner() {
		// Looked up by UUID on each call, so a dead or departed owner reads as null at once.
		return owner != null && level() instanceof ServerLevel level
				&& level.getPlayerByUUID(owner) instanceof ServerPlayer player && player.isAlive() ? player : null;
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		builder.define(ERUPT, 0);
		builder.define(FADING, 0);
		builder.define(BOOST, 1f);
	}

	/** Never saved: glyphs do not survive a reload. */
	@Override
	public boolean shouldBeSaved() { return false; }

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {}

	@Override
	public boolean isPickable() { return false; }

	@Override
	public boolean shouldRenderAtSqrDistance(double distance) {
		// Renders within 64 blocks; the argument is a squared distance.
		return distance < 64.0D * 64.0D;
	}
}
