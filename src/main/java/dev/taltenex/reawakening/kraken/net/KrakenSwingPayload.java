/*
 * A client-to-server packet with no fields that only signals a swing; KrakenNet runs
 * KrakenPunch.swing for the sender.
 */
package dev.taltenex.reawakening.kraken.net;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record KrakenSwingPayload() implements CustomPacketPayload {
    public static final KrakenSwingPayload INSTANCE = new KrakenSwingPayload();
    public static final Type<KrakenSwingPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("reawakening", "kraken_swing"));
    /**
     * A unit codec writes no bytes and decodes every packet as INSTANCE; a plain ByteBuf is enough
     * here because no registry access is needed.
     */
    public static final StreamCodec<ByteBuf, KrakenSwingPayload> CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
