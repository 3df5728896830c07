/*
 * Sends a single held flag from client to server. AdamNet.plume passes it to setPlume on the
 * sender's Sirocco, or drops it when the sender has none.
 */
package dev.taltenex.reawakening.adam.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client to server: whether the plume is held, forwarded to the sender's Sirocco.
 */
public record PlumePayload(boolean held) implements CustomPacketPayload {

    public static final Type<PlumePayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("reawakening", "adam_plume"));

    /**
     * BOOL writes the flag as one byte, so each payload body is one byte long.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PlumePayload> CODEC =
            StreamCodec.composite(ByteBufCodecs.BOOL, PlumePayload::held, PlumePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
