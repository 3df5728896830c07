package dev.taltenex.reawakening.hv.client.dialogue;

import dev.taltenex.reawakening.hv.client.HvClientState;
import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.net.HvActionPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ContainerScreenEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * A "talk" tab on the villager trade screen: a 26×26 plate pinned to the right wall of the panel
 * that asks the server to start a dialogue when clicked.
 * <p>
 * Painted with events: {@code Render.Background} draws, {@code Render.Post} shows the tooltip, and
 * {@code MouseButtonPressed.Pre} consumes the click.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class TradeTalkTab {

    /**
     * The sheet is 26×52: the idle plate is on top and the hovered plate is below.
     */
    private static final ResourceLocation TEX = ResourceLocation.fromNamespaceAndPath("reawakening",
            "textures/gui/dialogue/talk_tab.png");
    private static final int WIDTH = 26;
    private static final int HEIGHT = 26;
    /** Overlap tucked behind the GUI's right wall. */
    private static final int TUCK = 3;
    /** Top edge, px below the panel's. */
    private static final int FROM_TOP = 6;

    private static final Component LABEL = Component.translatable("reawakening.hv.talk.tab");

    private TradeTalkTab() {
    }

    private static int tabX(MerchantScreen screen) {
        // Starts TUCK px inside the panel's right edge, so the plate's left margin sits under the
        // wall.
        return screen.getGuiLeft() + screen.getXSize() - TUCK;
    }

    private static int tabY(MerchantScreen screen) {
        return screen.getGuiTop() + FROM_TOP;
    }

    /** Hit-test the visible part only; the tucked margin behind the wall is not ours. */
    private static boolean over(MerchantScreen screen, double mouseX, double mouseY) {
        int x = tabX(screen);
        int y = tabY(screen);
        // The right and bottom edges are exclusive, which leaves a 23×26 px hit area.
        return mouseX >= x + TUCK && mouseX < x + WIDTH && mouseY >= y && mouseY < y + HEIGHT;
    }

    @SubscribeEvent
    public static void onBackground(ContainerScreenEvent.Render.Background event) {
        // This fires for every container screen; only the merchant screen gets the tab.
        if (!(event.getContainerScreen() instanceof MerchantScreen screen)) {
            return;
        }
        GuiGraphics g = event.getGuiGraphics();
        int x = tabX(screen);
        int y = tabY(screen);
        boolean hovered = over(screen, event.getMouseX(), event.getMouseY());
        // A v offset of HEIGHT selects the hovered half of the 26×52 sheet.
        g.blit(TEX, x, y, 0.0F, hovered ? HEIGHT : 0.0F, WIDTH, HEIGHT, WIDTH, HEIGHT * 2);
        // Three dots in the player's faction colour, grey without a faction.
        Faction faction = HvClientState.myFaction();
        int mark = faction == Faction.NONE ? 0xFF505058 : faction.color;
        for (int i = 0; i < 3; i++) {
            // Draws 2×2 px dots 4 px apart, at x offsets 8, 12 and 16 and rows 10 to 11.
            g.fill(x + 8 + i * 4, y + 10, x + 10 + i * 4, y + 12, mark);
        }
    }

    /** Tooltip while the tab is hovered. */
    @SubscribeEvent
    public static void onRender(ScreenEvent.Render.Post event) {
        // Post runs after the screen has drawn, so the tooltip lies over the trade UI.
        if (event.getScreen() instanceof MerchantScreen screen && over(screen, event.getMouseX(), event.getMouseY())) {
            event.getGuiGraphics().renderTooltip(Minecraft.getInstance().font, LABEL, event.getMouseX(), event.getMouseY());
        }
    }

    @SubscribeEvent
    public static void onClick(ScreenEvent.MouseButtonPressed.Pre event) {
        // Only the left button (0) triggers the tab.
        if (event.getButton() != 0 || !(event.getScreen() instanceof MerchantScreen screen)) {
            return;
        }
        if (!over(screen, event.getMouseX(), event.getMouseY())) {
            return;
        }
        // The click sound plays on the client at once, before the server replies.
        Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
        PacketDistributor.sendToServer(new HvActionPayload(HvActionPayload.TALK, ""));
        // Consume the click so the trade screen does not handle it as well.
        event.setCanceled(true);
    }
}
