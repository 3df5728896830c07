/*
 * Wraps one string in a payload registered as reawakening:hv_dialogue_reply and encodes it with
 * the default string length limit.
 */
package dev.taltenex.reawakening.hv.net;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** The chosen option id, or {@link #CLOSE}. */
public record DialogueReplyPayload(String option) implements CustomPacketPayload {
    /**
     * This value shares the string space with option ids, so no dialogue option may use it as its
     * id, or choosing that option would read as a close.
     */
    public static final String CLOSE = "#close";

    public static final Type<DialogueReplyPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("reawakening", "hv_dialogue_reply"));

    public static final StreamCodec<ByteBuf, DialogueReplyPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, DialogueReplyPayload::option,
            DialogueReplyPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
