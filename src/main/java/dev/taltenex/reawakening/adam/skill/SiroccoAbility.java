/*
 * Places one sand storm per player on the ground four blocks ahead of where they face, and tracks
 * it in a static map keyed by player UUID so later presses and cleanup can find it. begin fills
 * the map and lends the cape to the storm, press ends the storm early, isActive drops finished
 * entries, and clearPlayer discards any storm still live.
 */
package dev.taltenex.reawakening.adam.skill;

import com.awakenedmod.awakened.core.progression.AbilityScaling;

import dev.taltenex.reawakening.adam.AdamProgression;
import dev.taltenex.reawakening.adam.cape.CapeUse;
import dev.taltenex.reawakening.adam.sirocco.SiroccoEntity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Black Sirocco: places a sand storm four blocks ahead of the player; pressing again ends it early.
 */
public final class SiroccoAbility extends AdamSkill {
	public static final String ID = "black_sirocco";

	/**
	 * Shared by every instance. A fresh cast overwrites the entry, and a finished storm's entry
	 * stays until isActive or clearPlayer removes it.
	 */
	private static final Map<UUID, SiroccoEntity> ACTIVE = new ConcurrentHashMap<>();

	public SiroccoAbility() {
		super(ID, 0f, AdamProgression.SIROCCO_LEVEL);
	}

	@Override
	public int cooldownTicks() {
		return 400;
	}

	public AbilityScaling scalingInfo() {
		return AbilityScaling.of().radius(7.0).build();
	}

	@Override
	public boolean isActive(ServerPlayer player) {
		SiroccoEntity storm = ACTIVE.get(player.getUUID());
		if (storm == null) {
			return false;
		}
		// A storm that is pouring back counts as finished, so its entry is dropped here.
		if (storm.isRemoved() || storm.returning() > 0) {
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
		// Only the horizontal part of the look direction is kept. Looking straight up or down
		// leaves it near zero, so the next line falls back to +Z instead of normalizing a zero
		// vector.
		Vec3 forward = player.getLookAngle().multiply(1, 0, 1);
		Vec3 ahead = player.position().add((forward.lengthSqr() < 1.0E-4 ? new Vec3(0, 0, 1) : forward.normalize()).scale(4.0));
		BlockPos ground = player.serverLevel().getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.containing(ahead));
		// The surface height is used only within 6 blocks of the player's Y. At y 70 with ground
		// at 67 the storm sits at 67, but with ground at 60 it stays at 70.
		double feet = Math.abs(ground.getY() - player.getY()) <= 6.0 ? ground.getY() : player.getY();
		SiroccoEntity storm = SiroccoEntity.spawn(player, new Vec3(ahead.x, feet, ahead.z));
		ACTIVE.put(player.getUUID(), storm);
		CapeUse.lend(player, storm);
		player.serverLevel().playSound(null, ahead.x, feet, ahead.z,
			SoundEvents.SAND_BREAK, SoundSource.PLAYERS, 1.5f, 0.5f);
		return true;
	}

	@Override
	protected boolean press(ServerPlayer player) {
		SiroccoEntity storm = ACTIVE.get(player.getUUID());
		if (storm != null) {
			// With no recorded storm this does nothing but still reports success.
			storm.endNow();
		}
		return true;
	}

	@Override
	public void clearPlayer(ServerPlayer player) {
		SiroccoEntity storm = ACTIVE.remove(player.getUUID());
		if (storm != null && !storm.isRemoved()) {
			storm.discard();
		}
		super.clearPlayer(player);
	}
}
