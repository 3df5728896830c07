package dev.taltenex.reawakening.surfer.blade.client;

import dev.taltenex.reawakening.fx.krackle.client.KrackleDraw;
import dev.taltenex.reawakening.surfer.blade.BladeSwingView;
import dev.taltenex.reawakening.surfer.board.BeamGeometry;
import dev.taltenex.reawakening.surfer.board.bigbang.client.CosmicFxTypes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Drives {@link NovaDraw} each frame from the client {@link BladeSwingView}: a charge display while a
 * player charges, then the one-shot nova once it releases. Everything is derived from the game time
 * plus the partial tick, so it is smooth between ticks.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class NovaRenderer {

	/** A nova's fixed origin (re-locked whenever a fresh release starts). */
	private record Origin(long id, Vec3 at) {}

	/**
	 * Keyed by player entity id. Entries are never removed one by one, only cleared in bulk below.
	 */
	private static final Map<Integer, Origin> ORIGINS = new HashMap<>();

	private NovaRenderer() {}

	@SubscribeEvent
	public static void onRender(RenderLevelStageEvent event) {
		// Everything here draws once per frame, after entities.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
			return;
		}
		Minecraft mc = Minecraft.getInstance();
		ClientLevel level = mc.level;
		if (level == null) {
			return;
		}
		Camera camera = event.getCamera();
		float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
		// Fractional game time drives everything, so growth glides between ticks.
		double time = level.getGameTime() + partial;
		MultiBufferSource.BufferSource buffer = mc.renderBuffers().bufferSource();
		boolean drew = false;

		for (AbstractClientPlayer player : level.players()) {
			BladeSwingView.Action action = BladeSwingView.of(player.getId());
			if (action == null || !player.isAlive()) {
				continue;
			}
			// Ticks since the action started, including the partial tick.
			double age = time - action.start();
			long seed = player.getId() * 4099L;

			// The charge display stops after 200 ticks even if the action is still present.
			if (action.kind() == BladeSwingView.CHARGE && age < 200.0) {
				// The charge display, reaching full charge after 40 ticks.
				boolean self = player == camera.getEntity() && !camera.isDetached();
				// For example, 20 ticks gives half charge.
				float charge = (float) Math.min(1.0, Math.max(0.0, age / 40.0));
				Vec3 pos = player.getPosition(partial);
				// The chest carries the aura, the palm the gathering core, the feet the rings.
				Vec3 chest = pos.add(0.0, player.getBbHeight() * 0.6, 0.0);
				Vec3 palm = BeamGeometry.rightPalm(player, partial, self);
				NovaDraw.charge(event.getPoseStack(), buffer, camera.getPosition(), chest, palm, pos,
						charge, time, seed, self);
				drew = true;
			} else if (action.kind() == BladeSwingView.NOVA && age <= NovaDraw.NOVA_LIFE) {
				// A roll of 0 gives radius 3 and a roll of 1 gives 8.
				double radius = 3.0 + 5.0 * action.roll();
				// Lock the origin at release so moving away mid-bloom does not drag it.
				Origin origin = ORIGINS.get(player.getId());
				// A different start marks a new release, so the origin is locked again at the
				// player's current centre.
				if (origin == null || origin.id != action.start()) {
					origin = new Origin(action.start(),
							player.getPosition(partial).add(0.0, player.getBbHeight() * 0.5, 0.0));
					ORIGINS.put(player.getId(), origin);
				}
				NovaDraw.nova(event.getPoseStack(), buffer, camera.getPosition(), origin.at, radius, age, time,
						seed + action.start());
				drew = true;
			}
		}
		// A cosmetic render cache: clearing it only costs re-locking active nova origins.
		if (ORIGINS.size() > 64) {
			ORIGINS.clear();
		}
		// Krackle and the cosmic FX are batched into the shared buffer; flush both.
		if (drew) {
			KrackleDraw.flush(buffer);
			CosmicFxTypes.flush(buffer);
		}
	}
}
