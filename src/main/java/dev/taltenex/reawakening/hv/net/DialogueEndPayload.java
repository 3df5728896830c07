/*
 * A payload with no fields, registered under reawakening:hv_dialogue_end, whose arrival alone is
 * the message.
 */
package dev.taltenex.reawakening.hv.net;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record DialogueEndPayload() implements CustomPacketPayload {
    public static final DialogueEndPayload INSTANCE = new DialogueEndPayload();
    public static final Type<DialogueEndPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("reawakening", "hv_dialogue_end"));
    /**
     * The unit codec writes no bytes and decodes to the shared INSTANCE, so every decoded end
     * payload is that same object.
     */
    public static final StreamCodec<ByteBuf, DialogueEndPayload> CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
