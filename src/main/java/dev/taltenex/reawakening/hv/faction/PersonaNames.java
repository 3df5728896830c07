package dev.taltenex.reawakening.hv.faction;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Builds the names shown for a player who may have chosen a persona. */
public final class PersonaNames {

    private PersonaNames() {}

    /** The persona in the real name's style (or the real name itself), tinted by faction. */
    public static MutableComponent shown(Component name, String persona, Faction faction) {
        MutableComponent out = persona.isEmpty()
                ? name.copy()
                : Component.literal(persona).withStyle(name.getStyle());
        // The faction format is applied on top of the name's style. NONE leaves the style as it
        // is.
        return faction == Faction.NONE ? out : out.withStyle(faction.format);
    }

    /** Tablist line: the shown name, plus the real name in grey when a persona is set. */
    public static MutableComponent tabList(Component name, String persona, Faction faction, String realName) {
        MutableComponent out = shown(name, persona, faction);
        if (!persona.isEmpty()) {
            // The real name is appended only when a persona hides it.
            out = out.append(Component.literal(" (" + realName + ")").withStyle(ChatFormatting.GRAY));
        }
        return out;
    }
}
