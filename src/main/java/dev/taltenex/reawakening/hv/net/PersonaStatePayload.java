/*
 * Carries a persona string and an error string under reawakening:hv_persona, written in that
 * order.
 */
package dev.taltenex.reawakening.hv.net;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PersonaStatePayload(String persona, String error) implements CustomPacketPayload {
    public static final Type<PersonaStatePayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("reawakening", "hv_persona"));

    /**
     * The persona is capped at 64 characters, as in FactionSyncPayload, and the error at 96.
     * Longer strings fail to encode or decode.
     */
    public static final StreamCodec<ByteBuf, PersonaStatePayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(64), PersonaStatePayload::persona,
            ByteBufCodecs.stringUtf8(96), PersonaStatePayload::error,
            PersonaStatePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
