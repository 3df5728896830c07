package dev.taltenex.reawakening.hv.client.missions;

import com.awakenedmod.awakened.client.screen.GuiPanels;
import com.awakenedmod.awakened.client.screen.card.CardGfx;
import com.awakenedmod.awakened.client.screen.card.CardStyle;

import dev.taltenex.reawakening.hv.faction.Faction;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Bits and pieces shared by the Heroes &amp; Villains screens and the HUD: the emblems, the accent
 * colour, item-stack icons, duration formatting, buttons and index tabs.
 */
final class HvUi {
    /** Neutral accent: what the card shows before anyone has picked a side. */
    static final int NEUTRAL = 0xFFC9A24A;

    static final int TAB_H = 18;

    private HvUi() {}

    /** The picker's two emblems + the neutral one. One set, reused everywhere. */
    static ResourceLocation emblem(Faction faction) {
        // HERO and VILLAIN have their own emblems. Every other faction, NONE included, uses the
        // neutral one.
        String kind = faction == Faction.VILLAIN ? "villain" : faction == Faction.HERO ? "hero" : "neutral";
        return ResourceLocation.fromNamespaceAndPath("reawakening", "textures/gui/hv/emblem_" + kind + ".png");
    }

    /** The faction accent colour, or the neutral one before anyone has picked a side. */
    static int accent(Faction faction) {
        return faction == Faction.NONE ? NEUTRAL : faction.color;
    }

    // item icons, cached by id; unknown ids show as paper
    private static final Map<String, ItemStack> ICONS = new HashMap<>();

    static ItemStack icon(String itemId) {
        // Built once per id, then reused. An id that will not parse, or that the item registry
        // resolves to air, shows as paper.
        return ICONS.computeIfAbsent(itemId, key -> {
            ResourceLocation location = ResourceLocation.tryParse(key);
            Item item = location == null ? Items.AIR : BuiltInRegistries.ITEM.get(location);
            return new ItemStack(item == Items.AIR ? Items.PAPER : item);
        });
    }

    /** "2d 14h" / "14h 20m" / "23m" / "45s". */
    static String duration(int seconds) {
        // For example, 223200 s is 2 days with 50400 s left over, which gives "2d 14h". Only the
        // two largest units are kept.
        int d = seconds / 86400;
        int h = seconds % 86400 / 3600;
        int m = seconds % 3600 / 60;
        if (d > 0) return d + "d " + h + "h";
        if (h > 0) return h + "h " + m + "m";
        if (m > 0) return m + "m";
        // Negative input always prints "0s", because the day, hour and minute parts are all at
        // most zero.
        return Math.max(0, seconds) + "s";
    }

    /**
     * Faction-fill button in the card's visual language: 1px ink edge around the fill, with a lighter
     * top line. Disabled buttons go dark and quiet so they read as unavailable, not as broken.
     */
    static void button(CardGfx gfx, int x, int y, int w, Component label, int fill, boolean disabled, String id, Runnable press) {
        boolean hot = !disabled && gfx.hover(id);
        // Colours are ARGB ints written as signed decimals.
        int bg = disabled ? -14803942
                : hot ? GuiPanels.lighten(fill, 0.18F) : fill;
        gfx.fill(x, y, w, 16, -15461872);
        gfx.fill(x + 1, y + 1, w - 2, 16 - 2, bg);
        if (!disabled) gfx.fill(x + 1, y + 1, w - 2, 1, GuiPanels.lighten(bg, 0.25F));
        Component text = CardGfx.bold(label);
        int ink = disabled ? -6054250 : CardStyle.titleInk(fill);
        gfx.text(text, x + (w - gfx.width(text)) / 2, y + 4, ink);
        // Disabled buttons register no hit area, so clicks on them reach whatever lies below.
        if (!disabled) gfx.hit(x, y, w, 16, id, press);
    }

    /**
     * One index tab reaching left from the card edge at {@code topScreenX}. {@code selected} makes the
     * label bold and, unless {@code warn} is set, leaves the tab open toward the card; selected and
     * hovered tabs are lighter. An optional icon string is drawn in the band colour before the label.
     * Returns the tab width.
     */
    static int indexTab(CardGfx gfx, Component label, String icon, int topScreenX, int y,
            boolean selected, boolean warn, String id, Runnable choose) {
        boolean hot = gfx.hover(id);
        Component text = selected ? CardGfx.bold(label) : label;
        int iconSpace = icon != null ? gfx.widthBold(icon) + 5 : 0;
        // Label width plus 14px padding, 2px more for a bold label, plus room for the icon if
        // there is one.
        int w = gfx.width(text) + 14 + (selected ? 2 : 0) + iconSpace;
        // The right end of the tab overlaps the card edge by 2px so the two join.
        int x = topScreenX + 2 - w; // the tab meets the card edge
        gfx.fill(x, y, w, TAB_H, !selected && !hot ? -14277856 : -13751512);
        gfx.fill(x, y, w, 2, -15461872); // ink frame
        gfx.fill(x, y + TAB_H - 2, w, 2, -15461872);
        gfx.fill(x, y, 2, TAB_H, -15461872);
        // This line at the card edge closes the tab off. It is left out only for a selected tab
        // without warn, so that tab stays open toward the card.
        if (!selected || warn) gfx.fill(topScreenX, y, 2, TAB_H, -15461872);
        int labelX = topScreenX - 6 - gfx.width(text);
        gfx.text(text, labelX, y + 5,
                !selected && !hot ? -5659750 : -1185569);
        if (icon != null) gfx.textBold(icon, labelX - iconSpace, y + 5, gfx.band);
        // With a null action the tab is drawn but cannot be clicked.
        if (choose != null) gfx.hit(x, y, w, TAB_H, id, choose);
        return w;
    }
}
