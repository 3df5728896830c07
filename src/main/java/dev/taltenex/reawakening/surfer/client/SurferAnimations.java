/*
 * Builds the client-side animation layers for Surfer flight and skill casts on the player
 * animation library, and gives other code ways to look them up. During client setup it registers
 * two layer factories. Each factory makes a ClipLayer per player whose bones are adjusted every
 * frame by an AdjustmentModifier, which is fed the current partial tick. Callers fetch a player's
 * layer with flight or skill, and pick the flight clip with flightClip from the flying, riding and
 * tucked state in SurfView and FlightMotion.
 */
package dev.taltenex.reawakening.surfer.client;

import com.zigythebird.playeranim.api.PlayerAnimationAccess;
import com.zigythebird.playeranim.api.PlayerAnimationFactory;
import com.zigythebird.playeranimcore.animation.layered.modifier.AdjustmentModifier;
import com.zigythebird.playeranimcore.api.firstPerson.FirstPersonConfiguration;
import com.zigythebird.playeranimcore.api.firstPerson.FirstPersonMode;

import dev.taltenex.reawakening.surfer.board.SurfView;
import dev.taltenex.reawakening.surfer.client.anim.ClipLayer;
import dev.taltenex.reawakening.surfer.flight.client.FlightMotion;
import dev.taltenex.reawakening.surfer.flight.client.FlightPose;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Registers the flight-pose client layer and the skill cast-pose layer.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class SurferAnimations {

	private SurferAnimations() {
	}

	/**
	 * Clip ids are all built by id under the "awakened" namespace, while the two layer ids below
	 * use "reawakening".
	 */
	public static final ResourceLocation FLY = id("surfer_fly");
	public static final ResourceLocation RIDE = id("surfer_ride");
	public static final ResourceLocation TUCK = id("surfer_tuck");
	public static final ResourceLocation BEAM = id("surfer_beam");
	public static final ResourceLocation SLASH_H = id("surfer_slash_h");
	public static final ResourceLocation SLASH_D = id("surfer_slash_d");
	public static final ResourceLocation RAISE = id("surfer_raise");
	public static final ResourceLocation GUARD = id("surfer_guard");
	public static final ResourceLocation NOVA_CHARGE = id("surfer_nova_charge");
	public static final ResourceLocation BANG_CHARGE = id("surfer_bang_charge");

	private static ResourceLocation id(String path) {
		return ResourceLocation.fromNamespaceAndPath("awakened", path);
	}

	/**
	 * Skill casts get the higher priority of the two layers, 950 against 900.
	 */
	private static final int FLIGHT_PRIORITY = 900;
	private static final int SKILL_PRIORITY = 950;

	private static final ResourceLocation FLIGHT_LAYER = ResourceLocation.fromNamespaceAndPath("reawakening", "surfer_flight");
	private static final ResourceLocation SKILL_LAYER = ResourceLocation.fromNamespaceAndPath("reawakening", "surfer_skill");

	/** The flight clip for the player's current state (standing, riding or tucked), else null. */
	public static ResourceLocation flightClip(Player player) {
		// Flying and not riding gives FLY; a player who is flying, riding and tucked gets TUCK;
		// riding but not tucked gives RIDE; not flying at all gives null.
		int id = player.getId();
		if (!SurfView.flying(id)) {
			return null;
		} else if (!SurfView.riding(id)) {
			return FLY;
		} else {
			return FlightMotion.tucked(id) ? TUCK : RIDE;
		}
	}

	public static ClipLayer flight(Player player) {
		return layer(player, FLIGHT_LAYER);
	}

	public static ClipLayer skill(Player player) {
		return layer(player, SKILL_LAYER);
	}

	private static ClipLayer layer(Player player, ResourceLocation id) {
		// Only client players carry animation layers, so any other Player, or null, yields null.
		if (!(player instanceof AbstractClientPlayer client)) {
			return null;
		} else {
			try {
				// Gives null when the registered layer is not a ClipLayer, and turns an
				// IllegalArgumentException from the library into null too, so callers must handle
				// null.
				return PlayerAnimationAccess.getPlayerAnimationLayer(client, id) instanceof ClipLayer layer ? layer : null;
			} catch (IllegalArgumentException ignored) {
				return null;
			}
		}
	}

	@SubscribeEvent
	public static void setup(FMLClientSetupEvent event) {
		// enqueueWork defers registration to the main thread after the parallel setup work.
		event.enqueueWork(SurferAnimations::register);
	}

	private static void register() {
		// Flight layer — its bones are adjusted each frame by FlightPose.
		PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(FLIGHT_LAYER, FLIGHT_PRIORITY, player -> {
			ClipLayer layer = new ClipLayer(player);
			layer.addModifierLast(new AdjustmentModifier(context ->
					FlightPose.bone(context, player, layer, partial())));
			return layer;
		});

		// Skill layer — the cast poses play here, with bones adjusted by BeamAim. In first person
		// only the beam clip shows the third-person model (right arm and item only).
		PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(SKILL_LAYER, SKILL_PRIORITY, player -> {
			ClipLayer layer = new ClipLayer(player);
			layer.addModifierLast(new AdjustmentModifier(context ->
					BeamAim.bone(context, player, layer, partial())));
			// Chosen from the clip playing at the time: only BEAM shows the third-person model in
			// first person, and every other clip shows none.
			layer.setFirstPersonModeHandler(controller -> BEAM.equals(layer.clip()) ? FirstPersonMode.THIRD_PERSON_MODEL : FirstPersonMode.NONE);
			layer.setFirstPersonConfiguration(new FirstPersonConfiguration().setShowRightArm(true).setShowLeftArm(false).setShowRightItem(true).setShowLeftItem(false));
			layer.setFirstPersonFollowsCamera(true);
			return layer;
		});
	}

	/**
	 * Read on each bone adjustment, so poses interpolate between game ticks.
	 */
	private static float partial() {
		return Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(false);
	}
}
