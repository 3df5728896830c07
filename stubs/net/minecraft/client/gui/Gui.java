// Stand-in for Minecraft 1.21.1: Gui, written from how reAwakening calls it.
package net.minecraft.client.gui;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.common.NeoForge;

/** The in-game HUD: named layers in draw order (filled by the host from the GUI-layer event). */
public class Gui {
    private final Minecraft minecraft;
    private final Map<ResourceLocation, LayeredDraw.Layer> layers = new LinkedHashMap<>();
    private Component title;
    private int titleFadeIn = 10;
    private int titleStay = 70;
    private int titleFadeOut = 20;
    private int titleTime;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void addLayer(ResourceLocation id, LayeredDraw.Layer layer) {
        layers.put(id, layer);
    }

    public Map<ResourceLocation, LayeredDraw.Layer> layers() {
        return layers;
    }

    /** Shows a title for the current fade-in + stay + fade-out ticks. */
    public void setTitle(Component title) {
        this.title = title;
        this.titleTime = titleFadeIn + titleStay + titleFadeOut;
    }

    public void setTimes(int fadeIn, int stay, int fadeOut) {
        if (fadeIn >= 0) titleFadeIn = fadeIn;
        if (stay >= 0) titleStay = stay;
        if (fadeOut >= 0) titleFadeOut = fadeOut;
        if (titleTime > 0) titleTime = titleFadeIn + titleStay + titleFadeOut;
    }

    /** The title on screen, or null once its time ran out. */
    public Component getTitle() {
        return title;
    }

    /** One client tick: the title's time runs down. */
    public void tick() {
        if (titleTime > 0 && --titleTime == 0) title = null;
    }

    /** Runs every layer between neo's Pre/Post layer events (drawing itself is inert). */
    public void render(GuiGraphics graphics, DeltaTracker delta) {
        if (minecraft.options.hideGui) return;
        // No RenderGuiEvent.Pre or Post around the layers, unlike NeoForge.
        layers.forEach((id, layer) -> {
            if (NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(id, graphics, delta)).isCanceled()) return;
            layer.render(graphics, delta);
            NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(id, graphics, delta));
        });
    }
}
