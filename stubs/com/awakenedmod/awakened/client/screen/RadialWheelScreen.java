// Stand-in for the Awakened engine: RadialWheelScreen, written from how reAwakening calls it.
package com.awakenedmod.awakened.client.screen;

import java.util.List;
import java.util.function.IntConsumer;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * A radial picker: options are slices around the screen centre (the first at the top, clockwise). A left click,
 * or letting go of the hold key, picks the slice under the mouse: {@code onPick} gets the option's id.
 */
public class RadialWheelScreen extends AwakenedScreen {
    public record RadialOption(ResourceLocation icon, int color, Component label, boolean locked, Component lockedHint,
                               boolean current, int id, Component detail, boolean selectable, ItemStack itemIcon) {}

    public static final int DEAD_ZONE = 16;

    private final List<RadialOption> options;
    private final IntConsumer onPick;
    private final KeyMapping holdKey;
    private int hovered = -1;
    private boolean done;

    public RadialWheelScreen(Component title, List<RadialOption> options, IntConsumer onPick, KeyMapping holdKey) {
        super(title);
        this.options = List.copyOf(options);
        this.onPick = onPick;
        this.holdKey = holdKey;
    }

    public List<RadialOption> options() { return options; }
    public int hovered() { return hovered; }

    /** The index of the slice under a screen point, or -1 in the dead zone. */
    public int optionAt(double mouseX, double mouseY) {
        if (options.isEmpty()) return -1;
        double dx = mouseX - width / 2.0, dy = mouseY - height / 2.0;
        if (dx * dx + dy * dy < DEAD_ZONE * DEAD_ZONE) return -1;
        double angle = Math.toDegrees(Math.atan2(dx, -dy));
        if (angle < 0) angle += 360;
        double slice = 360.0 / options.size();
        return (int) (((angle + slice / 2) % 360) / slice);
    }

    /** Picks option {@code index}: a selectable, unlocked option reaches {@code onPick}; the wheel closes. */
    public void choose(int index) {
        if (done) return;
        done = true;
        if (index >= 0 && index < options.size()) {
            RadialOption o = options.get(index);
            if (o.selectable() && !o.locked()) onPick.accept(o.id());
        }
        if (minecraft != null) onClose();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        hovered = optionAt(mouseX, mouseY);
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            hovered = optionAt(mouseX, mouseY);
            if (hovered >= 0) {
                choose(hovered);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void tick() {
        super.tick();
        if (holdKey != null && !holdKey.isDown()) choose(hovered);
    }
}
