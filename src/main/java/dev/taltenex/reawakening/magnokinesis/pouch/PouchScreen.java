package dev.taltenex.reawakening.magnokinesis.pouch;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/** The pouch screen: the vanilla generic_54 texture, cropped to fit the
 *  9 pouch slots. Top strip (y 0..35): title row + the pouch row. Bottom
 *  strip taken from the texture's player-inventory part at y=126, 96 px
 *  high. */
public class PouchScreen extends AbstractContainerScreen<PouchMenu> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.withDefaultNamespace("textures/gui/container/generic_54.png");
    private static final int TOP = 35;

    public PouchScreen(PouchMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // The two strips cover 35 + 96 = 131 px of this height.
        imageHeight = 132;
        // Puts the "Inventory" label 38 px down, in the bottom strip's label row.
        inventoryLabelY = imageHeight - 94;
    }

    @Override
    public void render(GuiGraphics graphics, int mx, int my, float partial) {
        super.render(graphics, mx, my, partial);
        renderTooltip(graphics, mx, my);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partial, int mx, int my) {
        int left = (width - imageWidth) / 2;
        int top = (height - imageHeight) / 2;
        // top strip: title row + the 9-slot pouch row
        graphics.blit(TEXTURE, left, top, 0, 0, imageWidth, TOP);
        // bottom strip: "Inventory" label row + player inventory + hotbar
        graphics.blit(TEXTURE, left, top + TOP, 0, 126, imageWidth, 96);
    }
}
