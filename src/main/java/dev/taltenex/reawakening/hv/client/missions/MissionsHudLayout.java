package dev.taltenex.reawakening.hv.client.missions;

import com.awakenedmod.awakened.client.ClientPowerState;
import com.awakenedmod.awakened.client.HudPlacement;
import com.awakenedmod.awakened.client.QuestHud;

import dev.taltenex.reawakening.hv.client.HvClientState;
import dev.taltenex.reawakening.hv.net.MissionView;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;

/**
 * The missions HUD as one shared box the tracker and the mission list both render into. The header
 * sits on top, the tracker body (when something is pinned) follows it, then each open mission row
 * stacks underneath - so they read as a single HUD element. Positioned off the tracker's own layout
 * and clamped to the screen.
 */
record MissionsHudLayout(
        boolean active,
        boolean trial,
        int x,
        int headerY,
        int width,
        int trialShift,
        int missionsY,
        List<MissionView> missions) {
    static final int HEADER_H = 12;
    static final int ROW_H = 28;
    static final int GAP = 3;
    private static final int MIN_W = 112;

    private static final MissionsHudLayout NONE =
            new MissionsHudLayout(false, false, 0, 0, 0, 0, 0, List.of());

    static MissionsHudLayout compute(int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.getInstance();
        // Nothing while the GUI is hidden or the tracker is being placed.
        if (mc.player == null || mc.options.hideGui || HudPlacement.isPlacing(QuestHud.TRACKER)) return NONE;
        boolean showTracker = ClientPowerState.get().awakened()
                && QuestHud.TRACKER.hudVisible()
                && QuestHud.TRACKER.hudRelevant()
                && QuestHud.pinned() != null;
        List<MissionView> missions = HvClientState.missions();
        if (!showTracker && missions.isEmpty()) return NONE;

        HudPlacement.Box t = QuestHud.TRACKER.layout(screenWidth, screenHeight);
        int width = Math.max(showTracker ? t.width() : 0, MIN_W);
        for (MissionView m : missions) width = Math.max(width, MissionHudRow.width(mc.font, m));
        width = Math.max(width, headerWidth(mc.font));

        // The stack anchors to the tracker's box; the tracker body takes 31px under the header.
        int totalH = HEADER_H + (showTracker ? 31 : 0);
        for (MissionView m : missions) totalH += MissionHudRow.height(m) + GAP;
        int headerY = Math.max(2, Math.min(t.y(), screenHeight - 2 - totalH));
        int x = Math.max(2, Math.min(t.x(), screenWidth - 2 - width));
        int bodyY = headerY + HEADER_H;
        int missionsY = bodyY + (showTracker ? 31 : 0);
        return new MissionsHudLayout(
                true, showTracker, x, headerY, width, bodyY - t.y(), missionsY, missions);
    }

    // The bold header label's width plus the frame padding around it.
    private static int headerWidth(Font f) {
        return f.width(HvText.HUD_HEADER.copy().withStyle(ChatFormatting.BOLD)) + 10;
    }
}
