// Stand-in for Minecraft 1.21.1: GuiGraphics, written from how reAwakening calls it.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/** 2D drawing: inert, but the pose stack is real and text calls answer the text's end x. */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final int width;
    private final int height;
    private final MultiBufferSource.BufferSource buffers;

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource buffers) {
        this.width = minecraft.getWindow().getGuiScaledWidth();
        this.height = minecraft.getWindow().getGuiScaledHeight();
        this.buffers = buffers;
    }

    public PoseStack pose() { return pose; }
    public int guiWidth() { return width; }
    public int guiHeight() { return height; }

    /**
     * These drawing calls have empty bodies, so nothing is written to the buffers, while Minecraft
     * fills them with vertices.
     */
    public void fill(int x0, int y0, int x1, int y1, int color) {}
    public void setColor(float r, float g, float b, float a) {}
    public void enableScissor(int x0, int y0, int x1, int y1) {}
    /**
     * Does nothing here; Minecraft pops the scissor area pushed by enableScissor and throws when
     * none is left.
     */
    public void disableScissor() {}

    public int drawString(Font font, String text, int x, int y, int color) { return x + font.width(text); }
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) { return x + font.width(text); }
    public int drawString(Font font, Component text, int x, int y, int color) { return x + font.width(text); }
    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) { return x + font.width(text); }
    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color) { return x + font.width(text); }
    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { return x + font.width(text); }
    public void drawCenteredString(Font font, String text, int x, int y, int color) {}
    public void drawCenteredString(Font font, Component text, int x, int y, int color) {}
    public void drawWordWrap(Font font, FormattedText text, int x, int y, int width, int color) {}

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int w, int h) {}
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {}

    public void renderItem(ItemStack stack, int x, int y) {}
    public void renderTooltip(Font font, Component text, int x, int y) {}
}
