package dev.taltenex.reawakening.adam.tomb;

import com.awakenedmod.awakened.core.Dmg;
import com.awakenedmod.awakened.core.progression.MasteryReason;
import com.awakenedmod.awakened.core.progression.MasterySystem;

import dev.taltenex.reawakening.adam.AdamRegistry;
import dev.taltenex.reawakening.adam.bolt.MagicBolts;
import dev.taltenex.reawakening.adam.cape.CapeSand;
import dev.taltenex.reawakening.adam.cape.SmoothClock;
import dev.taltenex.reawakening.combat.Foes;
import dev.taltenex.reawakening.fx.krackle.Krackle;
import dev.taltenex.reawakening.fx.krackle.KrackleColours;
import dev.taltenex.reawakening.magic.IronsLightning;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The tomb: a pool of sand that pins, slows and grinds the owner's foes around it, then slams them outward and up,
 * with lightning when charged. It pours back to the owner afterwards and is never saved.
 */
public class TombEntity extends Entity implements CapeSand {
	/** The tomb's radius. */
	public static final double RADIUS = 3.5;
	/** Ticks the sand takes to pour out. */
	public static final int POUR_OUT = 12;
	/**
	 * Ticks the sand takes to pour back before the tomb is discarded.
	 */
	public static final int POUR_BACK = 14;
	public static final int SINK = 50;
	/**
	 * Ticks after the slam before it starts pouring back.
	 */
	public static final int ERUPT = 8;

	/** Age at which it slams on its own. */
	private static final int SLAM_AT = 62;

	/**
	 * Damage per grind, dealt on ages divisible by 20.
	 */
	private static final float GRIND = 1.0f;

	/** Upward kick on everything it held at the slam. */
	private static final double LAUNCH = 1.15;

	private static final EntityDataAccessor<Integer> AGE =
		SynchedEntityData.defineId(TombEntity.class, EntityDataSerializers.INT);
	private static final EntityDataAccessor<Integer> OWNER_ID =
		SynchedEntityData.defineId(TombEntity.class, EntityDataSerializers.INT);
	private static final EntityDataAccessor<Integer> RETURN =
		SynchedEntityData.defineId(TombEntity.class, EntityDataSerializers.INT);
	/** Age at the slam, 0 while it is still held. Stored as at least 1, so a slam is never mistaken for none. */
	private static final EntityDataAccessor<Integer> SLAMMED =
		SynchedEntityData.defineId(TombEntity.class, EntityDataSerializers.INT);
	/** Charged tombs spark while holding and slam with lightning. */
	private static final EntityDataAccessor<Boolean> CHARGED =
		SynchedEntityData.defineId(TombEntity.class, EntityDataSerializers.BOOLEAN);

	private UUID owner;
	private float slamDamage;

	/** Client-side smoothing of the synced age and return counters. */
	private final SmoothClock ageClock = new SmoothClock();
	private final SmoothClock backClock = new SmoothClock();

	public TombEntity(EntityType<? extends TombEntity> type, Level level) {
		super(type, level);
		// The sand reaches well past its own box, so it is drawn even when that box is off-screen.
		this.noCulling = true;
	}

	/**
	 * Owner and slam damage are set only here; a tomb made any other way has no owner and is
	 * discarded on its first tick.
	 */
	public static TombEntity spawn(ServerPlayer owner, Vec3 at, float slamDamage, boolean charged) {
		TombEntity tomb = new TombEntity(AdamRegistry.TOMB.get(), owner.level());
		tomb.setPos(at);
		tomb.owner = owner.getUUID();
		tomb.slamDamage = slamDamage;
		tomb.entityData.set(OWNER_ID, owner.getId());
		tomb.entityData.set(CHARGED, charged);
		owner.level().addFreshEntity(tomb);
		return tomb;
	}

	/** Slams early, once the sand has fully poured out. */
	public void slamNow() {
		// Ignored once slammed, or while the sand is still pouring out.
		if (slammedAt() != 0 || age() < POUR_OUT) {
			return;
		}
		if (level() instanceof ServerLevel level) {
			slam(level, ownerPlayer(level));
		}
	}

	/** True until it slams, starts returning or is removed. */
	public boolean holding() {
		return !isRemoved() && slammedAt() == 0 && returning() == 0;
	}

	@Override
	public void tick() {
		super.tick();
		if (!(level() instanceof ServerLevel level)) {
			// The client only smooths the synced counters.
			ageClock.tick(entityData.get(AGE));
			backClock.tick(entityData.get(RETURN));
			return;
		}
		// The age advances on the server every tick, during the return as well.
		int age = entityData.get(AGE) + 1;
		entityData.set(AGE, age);

		int back = entityData.get(RETURN);
		// RETURN is 1 when set, then counts up; the tomb is discarded on the tick it reads
		// POUR_BACK.
		if (back > 0) {
			entityData.set(RETURN, back + 1);
			if (back >= POUR_BACK) {
				discard();
			}
			return;
		}

		ServerPlayer owner = ownerPlayer(level);
		// With the owner offline or unknown the tomb vanishes at once, with no slam.
		if (owner == null) {
			discard();
			return;
		}

		int slammed = slammedAt();
		if (slammed > 0) {
			// After the eruption it starts pouring back, and is discarded once fully back.
			if (age - slammed >= ERUPT) {
				entityData.set(RETURN, 1);
			}
			return;
		}

		// Holding runs from age 12. At age 62 it holds once more and then slams on the same tick.
		// Ambience runs every 4 ticks before that, pour-out included.
		if (age >= POUR_OUT) {
			hold(level, owner, age);
		}
		if (age >= SLAM_AT) {
			slam(level, owner);
		} else if (age % 4 == 0) {
			ambience(level, age);
		}
	}

	/** 0 closed, 1 fully open. */
	public float open(float partial) {
		// At age 6 with partial 0.5: 6.5/12 ≈ 0.54. From age 12 on it stays at 1.
		return Math.min(1.0f, (age() + partial) / POUR_OUT);
	}

	/** Pulls caught foes toward the centre, pins them down, slows them and grinds them once a second. */
	private void hold(ServerLevel level, ServerPlayer owner, int age) {
		// Ticks held so far. Blindness needs more than 30, so left to slam on its own a tomb
		// blinds only at age 60, and grinds at 20, 40 and 60.
		int held = age - POUR_OUT;

		for (LivingEntity entity : caught(level, owner)) {
			// Pull toward the centre and push down.
			Vec3 drift = new Vec3(getX() - entity.getX(), 0, getZ() - entity.getZ());
			// Within 0.2 blocks of the centre (0.04 squared) there is no pull, so foes do not
			// jitter across it. Otherwise 6% of the offset per tick.
			Vec3 pull = drift.lengthSqr() < 0.04 ? Vec3.ZERO : drift.scale(0.06);
			// Vertical speed is at most -0.08 and never upward, so jumps are cancelled.
			double up = Math.min(entity.getDeltaMovement().y, -0.08);

			// Horizontal momentum is cut to 30% each tick before the pull is added.
			entity.setDeltaMovement(entity.getDeltaMovement().multiply(0.3, 0, 0.3).add(pull.x, up, pull.z));
			// Makes the server send the changed motion to the client, players included.
			entity.hurtMarked = true;
			// Keeps the forced downward push from building fall damage.
			entity.resetFallDistance();

			// Slowness V, refreshed every tick for as long as the foe stays caught.
			entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 10, 4, false, false));
			if (held > 30 && age % 20 == 0) {
				// Held long enough, they are blinded as well.
				entity.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 40, 0, false, false));
			}

			if (age % 20 == 0) {
				Dmg.hurt(entity, level, Dmg.by(owner, DamageTypes.PLAYER_ATTACK), GRIND);
			}
		}
	}

	/** Slams everything caught, throwing it outward and up; with a charge the blow comes as lightning. */
	private void slam(ServerLevel level, ServerPlayer owner) {
		int at = age();
		// Set first, so holding() turns false and a later slamNow returns at once.
		entityData.set(SLAMMED, Math.max(1, at));
		Vec3 centre = position();

		level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.BLACK_CONCRETE_POWDER.defaultBlockState()),
			centre.x, centre.y + 0.6, centre.z, 160, RADIUS * 0.5, 1.2, RADIUS * 0.5, 0.35);
		level.playSound(null, centre.x, centre.y, centre.z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 1.2f, 0.55f);
		level.playSound(null, centre.x, centre.y, centre.z, SoundEvents.SAND_BREAK, SoundSource.PLAYERS, 2.0f, 0.4f);
		// Without an owner only the particles and sound play.
		if (owner == null) {
			return;
		}

		boolean charged = charged();
		List<LivingEntity> caught = caught(level, owner);
		int struck = 0;
		for (LivingEntity entity : caught) {
			// Thrown out of it, not dropped: away from the centre and up.
			Vec3 outward = entity.position().subtract(centre).multiply(1, 0, 1);
			// A foe at the centre is not pushed sideways, only launched up. The guard keeps
			// normalize away from a zero vector.
			Vec3 push = outward.lengthSqr() < 1.0E-3 ? Vec3.ZERO : outward.normalize().scale(0.35);
			// Charged, the blow is lightning and hits harder.
			boolean hit = charged
				? IronsLightning.hurt(owner, entity, slamDamage * 1.6f)
				: Dmg.hurt(entity, level, Dmg.by(owner, DamageTypes.PLAYER_ATTACK), slamDamage);
			// Set whether or not the hit landed, replacing any motion the foe had.
			entity.setDeltaMovement(push.x, LAUNCH, push.z);
			entity.hurtMarked = true;
			if (hit) {
				MasterySystem.award(owner, MasteryReason.HIT, entity);
			}
			// Sky bolts for the first five struck only.
			if (charged && struck++ < 5) {
				MagicBolts.fromSky(level, entity.position(), 30.0, 1.2f, struck == 1);
			}
		}
		if (charged) {
			// A ring of arcs around the tomb.
			Krackle.ring(level, centre.add(0, 0.2, 0), RADIUS, 28, 10, KrackleColours.GOLD,
				KrackleColours.BLACK_AND_GOLD);
			// With nobody caught, a bolt still strikes the centre.
			if (caught.isEmpty()) {
				MagicBolts.fromSky(level, centre, 30.0, 1.4f, true);
			}
		}
	}

	/** Dust and sound while it holds, and sparks when charged. */
	private void ambience(ServerLevel level, int age) {
		Vec3 centre = position();
		level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.BLACK_CONCRETE_POWDER.defaultBlockState()),
			centre.x, centre.y + 0.15, centre.z, 5, RADIUS * 0.45, 0.05, RADIUS * 0.45, 0.02);
		if (age % 16 == 0) {
			level.playSound(null, centre.x, centre.y, centre.z, SoundEvents.SAND_BREAK, SoundSource.PLAYERS, 0.8f, 0.5f);
		}
		if (charged() && age % 8 == 0) {
			Krackle.burst(level, centre.add(0, 0.3, 0), 6, 1.4, KrackleColours.GOLD,
				KrackleColours.BLACK_AND_GOLD);
		}
	}

	/** Living foes of the owner within the tomb's radius, never the owner. */
	private List<LivingEntity> caught(ServerLevel level, ServerPlayer owner) {
		Vec3 centre = position();
		// A box 7 wide and 5 tall, narrowed by the cylinder test below.
		AABB bounds = new AABB(centre, centre).inflate(RADIUS, 2.5, RADIUS);
		return level.getEntitiesOfClass(LivingEntity.class, bounds,
			entity -> entity != owner && entity.isAlive() && !entity.isSpectator()
				&& Foes.allowed(owner, entity)
				// Check the horizontal reach as well, the box is only the cheap pass.
				&& Math.hypot(entity.getX() - centre.x, entity.getZ() - centre.z) <= RADIUS);
	}

	private ServerPlayer ownerPlayer(ServerLevel level) {
		// Looked up among online players only.
		return owner == null ? null : level.getServer().getPlayerList().getPlayer(owner);
	}

	public int slammedAt() {
		return entityData.get(SLAMMED);
	}

	@Override
	public int age() {
		// On the client, smoothed between synced updates.
		return level().isClientSide ? ageClock.get() : entityData.get(AGE);
	}

	@Override
	public int ownerId() {
		return entityData.get(OWNER_ID);
	}

	@Override
	public int returning() {
		return level().isClientSide ? backClock.get() : entityData.get(RETURN);
	}

	@Override
	public int pourOut() {
		return POUR_OUT;
	}

	@Override
	public int pourBack() {
		return POUR_BACK;
	}

	@Override
	public boolean charged() {
		return entityData.get(CHARGED);
	}

	// ---- Rendering and saving ----

	public boolean shouldRenderAtSqrDistance(double distance) {
		// Drawn up to 128 blocks away.
		return distance < 128 * 128;
	}

	public AABB getBoundingBoxForCulling() {
		// The sand reaches well past the entity's own box.
		return getBoundingBox().inflate(RADIUS + 1, RADIUS + 0.5, RADIUS + 1);
	}

	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		builder.define(AGE, 0);
		// -1 until spawn sets the owner's entity id.
		builder.define(OWNER_ID, -1);
		builder.define(RETURN, 0);
		builder.define(SLAMMED, 0);
		builder.define(CHARGED, false);
	}

	// Never saved with the world.
	public boolean shouldBeSaved() {
		return false;
	}

	/**
	 * Nothing is read or written, so owner and slam damage live only in memory.
	 */
	protected void readAdditionalSaveData(CompoundTag tag) {
	}

	protected void addAdditionalSaveData(CompoundTag tag) {
	}

	@Override
	public boolean isPickable() {
		return false;
	}

	public boolean isPushable() {
		return false;
	}
}
