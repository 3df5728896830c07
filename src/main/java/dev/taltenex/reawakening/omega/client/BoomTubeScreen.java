/*
 * Builds a two-column teleport picker from a server open payload, shown through open(). The left
 * column has three coordinate boxes prefilled with the player's block position, a button that
 * refills them and a button that sends them; sendCoords parses the boxes, centres x and z, sends a
 * request with an empty id and closes, or sets the error line that render draws. The right column
 * lists the payload's points, and one scroll offset is shared by renderWaystones, mouseClicked and
 * mouseScrolled. Clicking a row sends that point's id with zeroed coordinates.
 */
package dev.taltenex.reawakening.omega.client;

import dev.taltenex.reawakening.omega.net.BoomTubeOpenPayload;
import dev.taltenex.reawakening.omega.net.BoomTubeRequestPayload;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The boom tube screen: coordinate entry, a "here" button, and the
 * waystone points sent by the server. The screen only lists the points
 * and sends the pick (or the typed coordinates) back to the server.
 */
public final class BoomTubeScreen extends Screen {

    /**
     * Panel size in pixels; left() and top() centre a box of this size in the window.
     */
    private static final int W = 340, H = 200;

    // the palette: rim, divider, panel
    private static final int RED = 0xFFD8202A;
    private static final int DIM_RED = 0xFF6A1014;
    private static final int PANEL = 0xF0120608;
    private static final int ROW_H = 22;
    private static final int ROWS = 6;
    /**
     * These are the GLFW key codes for Enter and keypad Enter, which keyPressed matches.
     */
    private static final int KEY_ENTER = 257;
    private static final int KEY_KP_ENTER = 335;

    private final boolean waystones;
    private final List<BoomTubeOpenPayload.Point> points;

    private EditBox fx, fy, fz;
    /**
     * Index of the first listed point. mouseScrolled keeps it within 0 to max(0, size - ROWS), and
     * both the drawing and the hit test add it to the visible row index.
     */
    private int scroll;
    /**
     * Starts empty, so nothing shows in the error line until a parse fails.
     */
    private Component error = Component.empty();

    private BoomTubeScreen(BoomTubeOpenPayload payload) {
        super(Component.translatable("awakened.omega.boom_tube.title"));
        this.waystones = payload.waystones();
        this.points = payload.points();
    }

    public static void open(BoomTubeOpenPayload payload) {
        Minecraft.getInstance().setScreen(new BoomTubeScreen(payload));
    }

    private int left() {
        return (this.width - W) / 2;
    }

    private int top() {
        return (this.height - H) / 2;
    }

    @Override
    protected void init() {
        // Boxes sit 16 px right of the column edge to leave room for the X, Y and Z labels, with
        // rows 26 px apart. The labels at t+45, t+71 and t+97 line up with the boxes at t+40, t+66
        // and t+92.
        int x = left() + 14, y = top() + 40;
        Player p = Minecraft.getInstance().player;
        // With no player loaded, the boxes fall back to 0, 64, 0.
        fx = field(x + 16, y, p == null ? "0" : String.valueOf(p.getBlockX()));
        fy = field(x + 16, y + 26, p == null ? "64" : String.valueOf(p.getBlockY()));
        fz = field(x + 16, y + 52, p == null ? "0" : String.valueOf(p.getBlockZ()));
        addRenderableWidget(Button.builder(
                Component.translatable("awakened.omega.boom_tube.here"),
                b -> here()).bounds(x, y + 80, 52, 20).build());
        addRenderableWidget(Button.builder(
                Component.translatable("awakened.omega.boom_tube.open"),
                b -> sendCoords()).bounds(x + 56, y + 80, 92, 20).build());
        setInitialFocus(fx);
    }

    private EditBox field(int x, int y, String v) {
        EditBox box = new EditBox(this.font, x, y, 132, 18, Component.empty());
        box.setMaxLength(16);
        // Allows an optional minus sign, digits and at most one decimal point. It still admits "",
        // "-" and ".", which Double.parseDouble rejects, so sendCoords catches
        // NumberFormatException.
        box.setFilter(s -> s.matches("-?\\d*(\\.\\d*)?"));
        box.setValue(v);
        addRenderableWidget(box);
        return box;
    }

    private void here() {
        Player p = Minecraft.getInstance().player;
        if (p != null) {
            fx.setValue(String.valueOf(p.getBlockX()));
            fy.setValue(String.valueOf(p.getBlockY()));
            fz.setValue(String.valueOf(p.getBlockZ()));
        }
    }

    private void sendCoords() {
        try {
            // Only x and z are centred, so typing 10, 64, -3 sends 10.5, 64.0, -2.5.
            double x = centred(fx.getValue()), z = centred(fz.getValue());
            double y = Double.parseDouble(fy.getValue());
            // The id stays empty and the coordinates carry the target; a row click in mouseClicked
            // does the reverse.
            PacketDistributor.sendToServer(new BoomTubeRequestPayload("", x, y, z));
            // The screen closes only after a send. If parsing fails, it stays open showing the
            // error.
            onClose();
        } catch (NumberFormatException e) {
            error = Component.translatable("awakened.omega.boom_tube.bad_coords");
        }
    }

    /** Block coordinates land at the block's centre — unless they typed a
     *  decimal point, which is precision they mean. */
    private static double centred(String s) {
        double v = Double.parseDouble(s);
        // Adding 0.5 lands in the middle of the block: "-3" gives -2.5, the centre of the block
        // from -3 to -2, while "12.0" stays 12.0.
        return s.contains(".") ? v : v + 0.5;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float partial) {
        super.renderBackground(g, mx, my, partial);
        int l = left(), t = top();
        // the rim, then the body
        g.fill(l - 1, t - 1, l + W + 1, t + H + 1, RED);
        g.fill(l, t, l + W, t + H, PANEL);
        // the divider between the two columns
        g.fill(l + W / 2, t + 30, l + W / 2 + 1, t + H - 10, DIM_RED);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partial) {
        super.render(g, mx, my, partial);
        int l = left(), t = top();
        g.drawCenteredString(this.font, this.title, l + W / 2, t + 10, RED);

        g.drawString(this.font, Component.translatable(
                "awakened.omega.boom_tube.coords"), l + 14, t + 28, 0xFFE0B0B0);
        g.drawString(this.font, "X", l + 14, t + 45, 0xFFE0E0E0);
        g.drawString(this.font, "Y", l + 14, t + 71, 0xFFE0E0E0);
        g.drawString(this.font, "Z", l + 14, t + 97, 0xFFE0E0E0);
        g.drawString(this.font, error, l + 14, t + H - 18, 0xFFFF5050);

        renderWaystones(g, mx, my, l + W / 2 + 10, t + 28);
    }

    private void renderWaystones(GuiGraphics g, int mx, int my, int x, int y) {
        g.drawString(this.font, Component.translatable(
                "awakened.omega.boom_tube.waystones"), x, y, 0xFFE0B0B0);
        // With the waystones flag off and no points, the no_mod note shows. With the flag on but
        // an empty list, the none note shows. Any points are listed whatever the flag says.
        if (!waystones && points.isEmpty()) {
            g.drawWordWrap(this.font, Component.translatable(
                    "awakened.omega.boom_tube.no_mod"), x, y + 16, 146, 0xFF808080);
            return;
        }
        if (points.isEmpty()) {
            g.drawWordWrap(this.font, Component.translatable(
                    "awakened.omega.boom_tube.none"), x, y + 16, 146, 0xFF808080);
            return;
        }
        // Stops at ROWS or at the end of the list. With 8 points and scroll 2, rows 0 to 5 show
        // points 2 to 7.
        for (int i = 0; i < ROWS && scroll + i < points.size(); i++) {
            BoomTubeOpenPayload.Point p = points.get(scroll + i);
            // Each row takes 22 px, but its fill is 20 px high, leaving a 2 px gap below it.
            int ry = y + 14 + i * ROW_H;
            boolean hover = mx >= x && mx < x + 148 && my >= ry && my < ry + ROW_H - 2;
            // row tint by the kind of point
            boolean spotted = p.id().startsWith("spotted:");
            boolean ally = p.id().startsWith("ally:");
            boolean death = p.id().equals("death");
            int fill = hover ? 0xFF4A1218
                    : spotted ? 0xFF3A0A0C
                    : ally ? 0xFF14243A
                    : death ? 0xFF2A2A2A
                    : 0xFF241014;
            g.fill(x, ry, x + 148, ry + ROW_H - 2, fill);
            // Name and dimension text are cut to 140 px so they fit the 148 px row at a 4 px
            // inset.
            g.drawString(this.font, this.font.plainSubstrByWidth(p.name(), 140),
                    x + 4, ry + 2, hover ? 0xFFFFFFFF : 0xFFE8D0D0);
            // dimension and coordinates
            String dim = shortDim(p.dimension()) + "  " + p.pos().getX() + ", "
                    + p.pos().getY() + ", " + p.pos().getZ();
            g.drawString(this.font, this.font.plainSubstrByWidth(dim, 140),
                    x + 4, ry + 11, 0xFF907070);
        }
        if (points.size() > ROWS) {
            // With 8 points and scroll 2, this reads "3-8 / 8".
            g.drawString(this.font, (scroll + 1) + "-"
                            + Math.min(points.size(), scroll + ROWS) + " / " + points.size(),
                    x, y + 14 + ROWS * ROW_H + 2, 0xFF706060);
        }
    }

    /**
     * Drops any namespace before the first colon, removes "the_" and turns underscores into
     * spaces, so "minecraft:the_nether" gives "nether".
     */
    private static String shortDim(String dim) {
        int colon = dim.indexOf(':');
        String path = colon >= 0 ? dim.substring(colon + 1) : dim;
        return path.replace("the_", "").replace('_', ' ');
    }

    @Override
    public boolean mouseClicked(double mx, double my, int btn) {
        if (!points.isEmpty()) {
            // Uses the same row origin as renderWaystones (t+28, then 14 more), so hits line up
            // with the drawn rows.
            int x = left() + W / 2 + 10, y = top() + 28 + 14;
            // The hit area includes the 2 px gaps, so a click in a gap picks the row above. For
            // example, my - y = 45 gives row 2.
            if (mx >= x && mx < x + 148 && my >= y && my < y + ROWS * ROW_H) {
                int idx = scroll + (int) ((my - y) / ROW_H);
                // A click on an empty row past the list's end goes to super.
                if (idx < points.size()) {
                    // Coordinates are zero because the id alone names the target.
                    PacketDistributor.sendToServer(new BoomTubeRequestPayload(
                            points.get(idx).id(), 0, 0, 0));
                    onClose();
                    return true;
                }
            }
        }
        return super.mouseClicked(mx, my, btn);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Each scroll event moves one row by the sign of sy, whatever its size; scrolling up (sy >
        // 0) lowers the offset. max(0, ...) keeps the upper bound at zero when the list fits.
        scroll = Mth.clamp(scroll - (int) Math.signum(sy), 0,
                Math.max(0, points.size() - ROWS));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Enter sends the typed coordinates, like the open button
        if (keyCode == KEY_ENTER || keyCode == KEY_KP_ENTER) {
            // Enter is caught before super, so it sends even while a box has focus.
            sendCoords();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player world running while the screen is open.
        return false;
    }
}
