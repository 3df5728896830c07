/*
 * A server-to-client packet with three ints (player, arm, target), sent as VarInts; KrakenNet
 * passes it as-is to KrakenPunchClient.received.
 */
package dev.taltenex.reawakening.kraken.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record KrakenPunchPayload(int player, int arm, int target) implements CustomPacketPayload {
    public static final Type<KrakenPunchPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("reawakening", "kraken_punch"));

    /**
     * Fields are written and read in the listed order and rebuilt through the record constructor,
     * so both sides need the same order; a VarInt takes 1 byte for 0–127, while any negative value
     * takes 5.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, KrakenPunchPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, KrakenPunchPayload::player,
            ByteBufCodecs.VAR_INT, KrakenPunchPayload::arm,
            ByteBufCodecs.VAR_INT, KrakenPunchPayload::target,
            KrakenPunchPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
