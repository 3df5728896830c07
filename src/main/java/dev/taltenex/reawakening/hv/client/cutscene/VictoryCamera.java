package dev.taltenex.reawakening.hv.client.cutscene;

import dev.taltenex.reawakening.hv.cutscene.BellVictory;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * The client half of a bell victory. For the show's length the local camera swings round to
 * look at the focus over the bell and holds it there, easing back at the end, while the title
 * banner shows the show's wording in its mood's colour. Then the view is the player's own
 * again: the player's own rotation is never touched.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class VictoryCamera {
    /** Ticks the view takes to swing to the focus, and back at the end. */
    private static final float SWING = 15f;
    /** Ticks the banner takes to fade in, and to fade out. */
    private static final int TITLE_FADE = 10;

    /**
     * One show at a time; a new start replaces the running one.
     */
    private static Vec3 focus;
    private static int duration;
    private static int age;

    private VictoryCamera() {}

    /** Looks at {@code focus} for {@code durationTicks}, under the {@code titleKey} banner. */
    public static void start(Vec3 focus, int durationTicks, int style, String titleKey) {
        VictoryCamera.focus = focus;
        duration = durationTicks;
        age = 0;
        // style must be an ordinal of Style, or the lookup throws.
        ChatFormatting mood = switch (BellVictory.Style.values()[style]) {
            case SAVED -> ChatFormatting.GOLD;
            case RECLAIMED -> ChatFormatting.AQUA;
            case FALLEN -> ChatFormatting.DARK_RED;
        };
        Minecraft mc = Minecraft.getInstance();
        // The banner holds for the show minus both fades, never below zero. For example, 100 ticks
        // gives 10 in, 80 held and 10 out.
        mc.gui.setTimes(TITLE_FADE, Math.max(0, durationTicks - 2 * TITLE_FADE), TITLE_FADE);
        mc.gui.setTitle(Component.translatable(titleKey).withStyle(mood, ChatFormatting.BOLD));
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // A paused game does not age the show.
        if (focus == null || mc.isPaused()) return;
        // The show ends when the player is gone or after duration ticks.
        if (mc.player == null || ++age >= duration) focus = null;
    }

    @SubscribeEvent
    public static void onAngles(ViewportEvent.ComputeCameraAngles event) {
        if (focus == null) return;
        float t = age + (float) event.getPartialTick();
        // w rises from 0 to 1 over the first 15 ticks and falls back over the last 15. For
        // example, at tick 5 of 100 it is 5/15.
        float w = Mth.clamp(Math.min(t, duration - t) / SWING, 0f, 1f);
        // Smoothstep eases the swing at both ends.
        w = w * w * (3f - 2f * w);
        Vec3 to = focus.subtract(event.getCamera().getPosition());
        // Minecraft's yaw of 0 faces +z, hence the 90-degree shift from atan2.
        float yaw = (float) Mth.atan2(to.z, to.x) * Mth.RAD_TO_DEG - 90f;
        float pitch = (float) -Mth.atan2(to.y, Math.sqrt(to.x * to.x + to.z * to.z)) * Mth.RAD_TO_DEG;
        // rotLerp takes the shorter way round the circle.
        event.setYaw(Mth.rotLerp(w, event.getYaw(), yaw));
        // Looking up is negative pitch.
        event.setPitch(Mth.lerp(w, event.getPitch(), pitch));
    }
}
