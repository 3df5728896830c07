/*
 * One selectable reply in a dialogue: an id string, its text, two flags and an accent number,
 * encoded field by field in declaration order.
 */
package dev.taltenex.reawakening.hv.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record DialogueOption(String id, Component text, boolean enabled, boolean wide, int accent) {
    /**
     * Needs a registry-aware buffer because the text goes through HvCodecs.TEXT. The id is bounded
     * only by the default string limit.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DialogueOption> CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, DialogueOption::id,
            HvCodecs.TEXT, DialogueOption::text,
            ByteBufCodecs.BOOL, DialogueOption::enabled,
            ByteBufCodecs.BOOL, DialogueOption::wide,
            ByteBufCodecs.VAR_INT, DialogueOption::accent,
            DialogueOption::new);
}
