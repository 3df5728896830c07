package dev.taltenex.reawakening.surfer.client.anim;

import dev.taltenex.reawakening.surfer.anim.SkillPoseView;
import dev.taltenex.reawakening.surfer.blade.BladeSwingView;
import dev.taltenex.reawakening.surfer.board.BeamView;
import dev.taltenex.reawakening.surfer.board.bigbang.BigBangView;
import dev.taltenex.reawakening.surfer.client.SurferAnimations;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Picks the skill clip each player should show, once per tick, from the skill views, and drives
 * that player's {@link ClipLayer} with it.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class SkillPoses {
    /** Ticks a slash is shown after it starts. */
    private static final int SLASH_SHOW = 5;
    /** Fade-out ticks of a slash. */
    private static final int SLASH_OUT = 3;
    /** Longest a nova charge pose is shown, in ticks. */
    private static final int NOVA_CHARGE_MAX = 200;
    /** Crossfade ticks between two clips. */
    private static final int CROSSFADE = 3;

    private SkillPoses() {
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        // While paused, no drive runs, so fades and crossfades hold still.
        if (mc.level == null || mc.isPaused()) {
            return;
        }
        long tick = mc.level.getGameTime();
        // Covers every player in the level, not only the local one.
        for (Player player : mc.level.players()) {
            ClipLayer layer = SurferAnimations.skill(player);
            if (layer == null) {
                continue;
            }
            // want checks in a fixed priority, and the first match wins: beam, big bang charge,
            // raise, then blade actions.
            Want want = want(player.getId(), tick);
            // Nothing wanted and nothing showing: leave the layer alone.
            if (want == null && layer.clip() == null) {
                continue;
            }
            if (want != null) {
                layer.drive(want.clip(), want.token(), want.in(), want.out(), CROSSFADE);
            } else {
                // Fade-in is irrelevant with a null clip. Only the clip-specific fade-out is used.
                layer.drive(null, 0L, 1, fadeOut(layer.clip()), CROSSFADE);
            }
            // Slashes keep both arms on the clip.
            boolean released = isSlash(layer.clip());
            layer.release(released ? 0f : ArmRelease.right(player), released ? 0f : ArmRelease.left(player));
        }
    }

    // token: a new token on the same clip restarts it; a slash uses its start tick.
    private record Want(ResourceLocation clip, long token, int in, int out) {
    }

    private static Want want(int entityId, long tick) {
        if (BeamView.firing().containsKey(entityId)) {
            // Held clips use token 0, so they keep running rather than restarting while they stay
            // wanted.
            return new Want(SurferAnimations.BEAM, 0L, 3, 4);
        }
        if (BigBangView.charges().containsKey(entityId)) {
            return new Want(SurferAnimations.BANG_CHARGE, 0L, 5, 6);
        }
        SkillPoseView.Pose pose = SkillPoseView.of(entityId);
        if (pose != null && pose.showing(tick) && pose.pose() == SkillPoseView.RAISE) {
            return new Want(SurferAnimations.RAISE, 0L, 4, 6);
        }
        BladeSwingView.Action action = BladeSwingView.of(entityId);
        if (action == null) {
            return null;
        }
        // Ticks since the action began. A slash is shown for since 0 through 4.
        long since = tick - action.start();
        return switch (action.kind()) {
            // Slash: horizontal without roll, diagonal otherwise.
            case BladeSwingView.SLASH -> since < SLASH_SHOW
                    ? new Want(action.roll() == 0f ? SurferAnimations.SLASH_H : SurferAnimations.SLASH_D,
                            action.start(), 2, SLASH_OUT)
                    : null;
            // Guard, held for the action's own length.
            case BladeSwingView.GUARD, BladeSwingView.PARRY -> since < action.ticks()
                    ? new Want(SurferAnimations.GUARD, 0L, 3, 5) : null;
            // Nova charge.
            case BladeSwingView.CHARGE -> since < NOVA_CHARGE_MAX
                    ? new Want(SurferAnimations.NOVA_CHARGE, 0L, 4, 4) : null;
            default -> null;
        };
    }

    /**
     * Fade-out used once nothing is wanted: SLASH_OUT for slashes, 4 for the beam, 5 for anything
     * else.
     */
    private static int fadeOut(ResourceLocation clip) {
        if (isSlash(clip)) {
            return SLASH_OUT;
        }
        return SurferAnimations.BEAM.equals(clip) ? 4 : 5;
    }

    private static boolean isSlash(ResourceLocation clip) {
        return SurferAnimations.SLASH_H.equals(clip) || SurferAnimations.SLASH_D.equals(clip);
    }

    // Drop the cached poses when leaving a server.
    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Cached poses are keyed by entity id, and ids repeat on the next server.
        SkillPoseView.clear();
    }
}
