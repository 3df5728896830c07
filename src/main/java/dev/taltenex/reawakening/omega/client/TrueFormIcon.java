package dev.taltenex.reawakening.omega.client;

import dev.taltenex.reawakening.ReAwakening;
import dev.taltenex.reawakening.omega.trueform.TrueFormView;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Swaps the True Form ability icon for the kneel icon while the local player is transformed, and
 * back again afterwards, by rewriting that one entry in Awakened's private
 * {@code AbilityIcons.CACHE}. If the map can't be reached the hook gives up and the icon stays as
 * it is.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class TrueFormIcon {

    private static final ResourceLocation FORM =
            ResourceLocation.fromNamespaceAndPath("awakened", "textures/gui/ability/true_form.png");
    private static final ResourceLocation KNEEL =
            ResourceLocation.fromNamespaceAndPath("awakened", "textures/gui/ability/omega_kneel.png");

    /**
     * Null until a lookup succeeds. If the field value is null, the lookup is tried again next
     * tick.
     */
    private static Map<String, ResourceLocation> cache;
    private static boolean broken;
    private static boolean showingKneel;

    private TrueFormIcon() {
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        boolean on = mc.player != null && TrueFormView.isOn(mc.player.getId());
        // The map is written only when the state flips, and never again after a failed hook. A
        // later overwrite of the entry by anything else stays until the next flip.
        if (on == showingKneel || broken) return;
        Map<String, ResourceLocation> map = cache();
        if (map == null) return;
        map.put("true_form", on ? KNEEL : FORM);
        // Updated only after a successful write, so a failed lookup is retried.
        showingKneel = on;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, ResourceLocation> cache() {
        if (cache == null) {
            try {
                Field field = Class.forName("com.awakenedmod.awakened.client.AbilityIcons").getDeclaredField("CACHE");
                field.setAccessible(true);
                // CACHE is static, so no instance is passed.
                cache = (Map<String, ResourceLocation>) field.get(null);
            } catch (ReflectiveOperationException | RuntimeException e) {
                broken = true;
                ReAwakening.LOGGER.warn("Couldn't hook Awakened's ability icons; True Form keeps its icon while transformed", e);
            }
        }
        return cache;
    }
}
