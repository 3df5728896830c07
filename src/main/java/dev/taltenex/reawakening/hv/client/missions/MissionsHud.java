package dev.taltenex.reawakening.hv.client.missions;

import dev.taltenex.reawakening.hv.client.HvClientState;
import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.net.MissionView;

import net.minecraft.ChatFormatting;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/// The active-missions HUD layer, registered above the hotbar. When the layout asks for
/// it, Awakened's quest tracker layer is shifted vertically by a pose translate pushed in
/// its Pre event and popped in its Post event, so the two panels don't overlap.
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class MissionsHud {
    private static final ResourceLocation TRIAL_LAYER =
            ResourceLocation.fromNamespaceAndPath("awakened", "quest_tracker");
    private static final ResourceLocation LAYER =
            ResourceLocation.fromNamespaceAndPath("reawakening", "missions_hud");
    /**
     * Set only when onTrialPre pushed a pose, so onTrialPost pops exactly what was pushed.
     */
    private static boolean shifted;

    private MissionsHud() {
    }

    @EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT,
            bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {
        }

        @SubscribeEvent
        public static void onRegister(RegisterGuiLayersEvent e) {
            e.registerAbove(VanillaGuiLayers.HOTBAR, LAYER, MissionsHud::render);
        }
    }

    /**
     * Lowest priority so any earlier handler cancels the layer before this pushes; a push with no
     * matching Post would leave the pose stack unbalanced.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onTrialPre(RenderGuiLayerEvent.Pre e) {
        if (!TRIAL_LAYER.equals(e.getName())) return;
        // Cleared every frame so a stale flag can never cause a pop without a push.
        shifted = false;
        GuiGraphics g = e.getGuiGraphics();
        MissionsHudLayout l = safeLayout(g);
        // No layout, an inactive HUD or a zero shift leaves the tracker where it is.
        if (l == null || !l.active() || l.trialShift() == 0) return;
        g.pose().pushPose();
        g.pose().translate(0f, l.trialShift(), 0f);
        shifted = true;
    }

    @SubscribeEvent
    public static void onTrialPost(RenderGuiLayerEvent.Post e) {
        // The flag is checked first, so a Post for a frame that pushed nothing pops nothing.
        if (!shifted || !TRIAL_LAYER.equals(e.getName())) return;
        e.getGuiGraphics().pose().popPose();
        shifted = false;
    }

    static void render(GuiGraphics g, DeltaTracker delta) {
        MissionsHudLayout l = safeLayout(g);
        if (l == null || !l.active()) return;
        Minecraft mc = Minecraft.getInstance();
        Faction f = HvClientState.myFaction();
        // Without a faction the header and rows use a neutral grey.
        int accent = f == Faction.NONE ? 0xFF9AA0AA : f.color;
        int x = l.x(), w = l.width();
        // The header strip, then each mission row (with its own backdrop) below it.
        MissionHudRow.backdrop(g, x, l.headerY(), w, 11, accent);
        g.drawString(mc.font, HvText.HUD_HEADER.copy().withStyle(ChatFormatting.BOLD),
                x + 4, l.headerY() + 2, 0xFFFFFFFF);
        int my = l.missionsY();
        for (MissionView m : l.missions()) {
            MissionHudRow.draw(g, mc.font, m, x, my, w, accent);
            // Rows are spaced by their own height plus 3px, so a row with an info line pushes the
            // rest down.
            my += MissionHudRow.height(m) + 3;
        }
    }

    /// A LinkageError while computing the layout (the Awakened classes it relies on
    /// missing or changed) yields no layout, so nothing is drawn or shifted instead of
    /// the error escaping every frame.
    private static MissionsHudLayout safeLayout(GuiGraphics g) {
        try {
            return MissionsHudLayout.compute(g.guiWidth(), g.guiHeight());
        } catch (LinkageError ignored) {
            return null;
        }
    }
}
