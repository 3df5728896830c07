/*
 * Player sides, each with a chat format and an ARGB colour; HvData saves a side by its ordinal, so
 * constant order fixes saved ids.
 */
package dev.taltenex.reawakening.hv.faction;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/** The sides a player can join, each with its chat format and colour. */
public enum Faction {
    NONE(ChatFormatting.WHITE, 0xFFC8C8C8),
    HERO(ChatFormatting.BLUE, 0xFF4A8CFF),
    VILLAIN(ChatFormatting.RED, 0xFFE0303A);

    public final ChatFormatting format;
    public final int color;

    Faction(ChatFormatting format, int color) {
        this.format = format;
        this.color = color;
    }

    public static Faction byId(int id) {
        Faction[] all = values();
        // Any out-of-range id, such as -1 or 3, falls back to NONE.
        return id >= 0 && id < all.length ? all[id] : NONE;
    }

    public Component title() {
        return Component.translatable("reawakening.hv.faction." + name().toLowerCase());
    }
}
