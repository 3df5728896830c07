/*
 * Carries one player's cape charge from server to client, where AdamNet.capeCharge stores it in
 * AdamView. Both fields use VAR_INT, so small non-negative values take few bytes, while a negative
 * value always takes five.
 */
package dev.taltenex.reawakening.adam.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server to client: one player's cape charge, in ticks.
 */
public record CapeChargePayload(int player, int ticks) implements CustomPacketPayload {

    public static final Type<CapeChargePayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("reawakening", "adam_cape_charge"));

    /**
     * Player is written first and ticks second, and they are read back in that order into the
     * constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CapeChargePayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, CapeChargePayload::player,
            ByteBufCodecs.VAR_INT, CapeChargePayload::ticks,
            CapeChargePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
