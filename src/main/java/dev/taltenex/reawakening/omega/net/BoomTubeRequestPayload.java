/*
 * Carries a BoomTube destination choice from client to server, where OmegaNet passes it to
 * BoomTubeAbility.request with the sending ServerPlayer on the main thread.
 */
package dev.taltenex.reawakening.omega.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client to server: the waystone the player picked and a position. */
public record BoomTubeRequestPayload(String waystone, double x, double y, double z)
        implements CustomPacketPayload {

    public static final Type<BoomTubeRequestPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("reawakening", "boom_tube_request"));

    /**
     * STRING_UTF8 writes a VarInt byte length, then the UTF-8 bytes, capped at 32767 characters,
     * and each coordinate is a full eight-byte double, so waystone "spawn" gives 1 + 5 + 24 = 30
     * bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BoomTubeRequestPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, BoomTubeRequestPayload::waystone,
            ByteBufCodecs.DOUBLE, BoomTubeRequestPayload::x,
            ByteBufCodecs.DOUBLE, BoomTubeRequestPayload::y,
            ByteBufCodecs.DOUBLE, BoomTubeRequestPayload::z,
            BoomTubeRequestPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
