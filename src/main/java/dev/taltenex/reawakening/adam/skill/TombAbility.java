/*
 * Opens a sand tomb at the point the player aims at, up to RANGE blocks away and snapped to the
 * ground, and keeps one per player in a static UUID map. begin spawns it with slam damage scaled
 * from SLAM and the cape's charge state, and press asks it to slam early. isActive drops the entry
 * once the tomb stops holding, and clearPlayer discards the tomb and forgets the cape loan.
 */
package dev.taltenex.reawakening.adam.skill;

import com.awakenedmod.awakened.core.progression.AbilityScaling;

import dev.taltenex.reawakening.adam.AdamProgression;
import dev.taltenex.reawakening.adam.cape.CapeCharge;
import dev.taltenex.reawakening.adam.cape.CapeUse;
import dev.taltenex.reawakening.adam.tomb.TombEntity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Tomb: holds and slows the foes around an aimed point, then slams them.
 */
public final class TombAbility extends AdamSkill {
	/** Registered as {@code kahndaq_tomb}. */
	public static final String ID = "kahndaq_tomb";

	private static final double RANGE = 24.0;
	private static final float SLAM = 6.0f;
	/**
	 * Entries outlive the slam until isActive or clearPlayer removes them.
	 */
	private static final Map<UUID, TombEntity> ACTIVE = new ConcurrentHashMap<>();

	public TombAbility() {
		super(ID, 0f, AdamProgression.TOMB_LEVEL);
	}

	@Override
	public int cooldownTicks() {
		return 240;
	}

	public AbilityScaling scalingInfo() {
		return AbilityScaling.of().damage(SLAM).radius(TombEntity.RADIUS).build();
	}

	@Override
	public boolean isActive(ServerPlayer player) {
		TombEntity tombEntity = ACTIVE.get(player.getUUID());
		if (tombEntity == null) {
			return false;
		}
		// holding() turns false once the tomb slams, starts returning or is removed.
		if (!tombEntity.holding()) {
			ACTIVE.remove(player.getUUID());
			return false;
		}
		return true;
	}

	@Override
	protected boolean begin(ServerPlayer player) {
		if (CapeUse.spent(player)) {
			return fail(player, "awakened.adam.cape_spent");
		}
		Vec3 at = ground(player.serverLevel(), AdamAim.find(player, RANGE).at(), player);
		TombEntity tombEntity = TombEntity.spawn(player, at, damage(player, SLAM),
			CapeCharge.charged(player));
		ACTIVE.put(player.getUUID(), tombEntity);
		CapeUse.lend(player, tombEntity);
		player.serverLevel().playSound(null, at.x, at.y, at.z,
			SoundEvents.SAND_BREAK, SoundSource.PLAYERS, 1.5f, 0.45f);
		return true;
	}

	/** Snaps the aimed point down to the ground below it when that ground is close, otherwise to the aimed block's floor. */
	private static Vec3 ground(ServerLevel level, Vec3 aim, ServerPlayer player) {
		BlockPos top = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.containing(aim));
		// Take the surface when it is at or below the aim and at most 12 under it. With aim y 64.3
		// and top 64, the result is 64. Under a roof at 80, it falls back to floor(aim.y + 0.01),
		// and the 0.01 lifts a value like 63.999 to 64.
		double y = top.getY() <= aim.y + 0.5 && aim.y - top.getY() <= 12.0 ? top.getY() : Math.floor(aim.y + 0.01);
		return new Vec3(aim.x, y, aim.z);
	}

	@Override
	protected boolean press(ServerPlayer player) {
		TombEntity tombEntity = ACTIVE.get(player.getUUID());
		if (tombEntity != null) {
			// slamNow ignores the call before the sand has poured out (12 ticks) or after it has
			// already slammed.
			tombEntity.slamNow();
		}
		return true;
	}

	@Override
	public void clearPlayer(ServerPlayer player) {
		TombEntity tombEntity = ACTIVE.remove(player.getUUID());
		if (tombEntity != null && !tombEntity.isRemoved()) {
			tombEntity.discard();
		}
		CapeUse.forget(player);
		super.clearPlayer(player);
	}
}
