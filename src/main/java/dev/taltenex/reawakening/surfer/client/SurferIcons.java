/*
 * Swaps the HUD icons of five Surfer skills between board art and blade art on each client tick,
 * by writing into a static icon map from the Awakened client that is reached through reflection.
 * The map is looked up once and cached. If that lookup fails, the broken flag stops every later
 * attempt. A tick does work only while in blade form or on the first tick after leaving it, so the
 * board icons are put back once and then left alone.
 */
package dev.taltenex.reawakening.surfer.client;

import dev.taltenex.reawakening.ReAwakening;
import dev.taltenex.reawakening.surfer.mode.SurferModeView;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Swaps the Silver Surfer skills' HUD icons to the blade art while in blade form.
 *
 * <p>Awakened keeps its ability icons in a private map. We reach it through one reflective hook;
 * if that fails, a warning is logged and the board icons stay.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class SurferIcons {

	/**
	 * BOARD and BLADE match slot by slot. The map is always keyed by the BOARD id and only the
	 * value changes; for example, in blade form slot 1's key cosmic_beams holds the cosmic_rays
	 * texture.
	 */
	private static final String[] BOARD = {
			"surfer_morph", "cosmic_beams", "meteor_strike", "starfall", "mini_big_bang"
	};

	private static final String[] BLADE = {
			"surfer_morph_board", "cosmic_rays", "silver_cleave", "mirror_guard", "supernova_edge"
	};

	private static Map<String, ResourceLocation> cache;
	private static boolean broken;
	private static boolean wasBlade;

	private SurferIcons() {
	}

	@SubscribeEvent
	public static void onTick(ClientTickEvent.Post event) {
		Minecraft mc = Minecraft.getInstance();
		boolean blade = mc.player != null && SurferModeView.blade(mc.player.getId());

		if (broken || (!blade && !wasBlade)) {
			return;
		}

		Map<String, ResourceLocation> cache = cache();
		if (cache == null) {
			return;
		}

		for (int slot = 0; slot < BOARD.length; slot++) {
			ResourceLocation icon = icon(blade ? BLADE[slot] : BOARD[slot]);
			// Writes only when the stored value differs, so ticks in an unchanged form leave the
			// map untouched.
			if (!icon.equals(cache.get(BOARD[slot]))) {
				cache.put(BOARD[slot], icon);
			}
		}

		wasBlade = blade;
	}

	private static ResourceLocation icon(String abilityId) {
		return ResourceLocation.fromNamespaceAndPath("awakened", "textures/gui/ability/" + abilityId + ".png");
	}

	@SuppressWarnings("unchecked")
	private static Map<String, ResourceLocation> cache() {
		if (cache == null) {
			try {
				Field field = Class.forName("com.awakenedmod.awakened.client.AbilityIcons").getDeclaredField("CACHE");
				field.setAccessible(true);
				cache = (Map<String, ResourceLocation>) field.get(null);
			} catch (ReflectiveOperationException | RuntimeException e) {
				broken = true;
				ReAwakening.LOGGER.warn("Couldn't hook Awakened's ability icons; Silver Surfer icons won't follow the mode", e);
			}
		}
		return cache;
	}
}
