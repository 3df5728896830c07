/*
 * Pairs an entity id with a faction number and a persona string. The static factory reads a server
 * player's stored data through HvPlayers, so payloads are built on the server side. The codec
 * writes the three fields in order.
 */
package dev.taltenex.reawakening.hv.net;

import dev.taltenex.reawakening.hv.faction.HvData;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** A player's faction and persona, keyed by entity id. */
public record FactionSyncPayload(int entity, int faction, String persona) implements CustomPacketPayload {
    public static final Type<FactionSyncPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("reawakening", "hv_faction"));

    /**
     * A persona longer than 64 characters fails to encode.
     */
    public static final StreamCodec<ByteBuf, FactionSyncPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, FactionSyncPayload::entity,
            ByteBufCodecs.VAR_INT, FactionSyncPayload::faction,
            ByteBufCodecs.stringUtf8(64), FactionSyncPayload::persona,
            FactionSyncPayload::new);

    public static FactionSyncPayload of(ServerPlayer player) {
        HvData data = HvPlayers.data(player);
        // The faction travels as its enum ordinal, so both sides must list the constants in the
        // same order. Reordering them changes which faction a number means.
        return new FactionSyncPayload(player.getId(), data.faction.ordinal(), data.persona);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
