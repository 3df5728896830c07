/*
 * Before each client tick, unless there is no level or the game is paused, walks every player in
 * the client level. For each one it fetches the flight ClipLayer and the wanted clip from
 * SurferAnimations. It drives the layer toward that clip, using the longer crossfade whenever the
 * wanted clip or the current clip is TUCK, and then passes in the ArmRelease states for both arms.
 */
package dev.taltenex.reawakening.surfer.client;

import dev.taltenex.reawakening.surfer.client.anim.ArmRelease;
import dev.taltenex.reawakening.surfer.client.anim.ClipLayer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Drives every player's flight clip layer each client tick, with a longer
 * crossfade when switching into or out of the tuck clip, and releases arms
 * that other gestures hold.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class RidePoseSwitch {
    /**
     * Fade lengths handed to ClipLayer.drive; a switch that involves the tuck clip uses 9 instead
     * of 7.
     */
    private static final int FADE_IN = 7, FADE_OUT = 8, CROSSFADE = 7, CROSSFADE_TUCK = 9;

    private RidePoseSwitch() {}

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.isPaused()) return;
        // The raw double cast retypes the level's player list so it can be iterated as Player.
        for (Player p : (List<Player>) (List) mc.level.players()) {
            ClipLayer layer = SurferAnimations.flight(p);
            if (layer == null) continue;
            ResourceLocation clip = SurferAnimations.flightClip(p);
            // Skips the drive when nothing is playing and nothing is wanted.
            if (clip == null && layer.clip() == null) continue;
            layer.drive(clip, 0L, FADE_IN, FADE_OUT,
                    SurferAnimations.TUCK.equals(clip) || SurferAnimations.TUCK.equals(layer.clip())
                            ? CROSSFADE_TUCK : CROSSFADE);
            // Runs every tick after drive, so the arm release follows the latest ArmRelease state.
            layer.release(ArmRelease.right(p), ArmRelease.left(p));
        }
    }
}
