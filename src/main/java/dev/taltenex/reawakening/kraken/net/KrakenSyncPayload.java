/*
 * A server-to-client snapshot of one player's kraken state: three ints, two longs and a ledge
 * vector, which KrakenNet passes to KrakenClientState.apply on the main thread.
 */
package dev.taltenex.reawakening.kraken.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

public record KrakenSyncPayload(
        int player, int flags, int held, long started, long flurry, Vector3f ledge) implements CustomPacketPayload {
    public static final Type<KrakenSyncPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("reawakening", "kraken_sync"));

    /**
     * The six fields are written in this order and read back in the same order into the
     * constructor, so adding or reordering fields changes the format on both sides; the two longs
     * use VarLong, and VECTOR3F writes the three floats of the vector.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, KrakenSyncPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, KrakenSyncPayload::player,
            ByteBufCodecs.VAR_INT, KrakenSyncPayload::flags,
            ByteBufCodecs.VAR_INT, KrakenSyncPayload::held,
            ByteBufCodecs.VAR_LONG, KrakenSyncPayload::started,
            ByteBufCodecs.VAR_LONG, KrakenSyncPayload::flurry,
            ByteBufCodecs.VECTOR3F, KrakenSyncPayload::ledge,
            KrakenSyncPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
