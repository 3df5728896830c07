/*
 * Carries one player's entity id and Surfer flight stage from server to client as two
 * variable-length ints, with the stage one of SurfView's NONE, FLYING or BOARD values.
 */
package dev.taltenex.reawakening.surfer.board;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server → client: a player's Surfer flight stage (see {@link SurfView}).
 */
public record SurfPayload(int player, int stage) implements CustomPacketPayload {

    /**
     * Both sides find this payload by this id, so it must stay identical on server and client.
     */
    public static final CustomPacketPayload.Type<SurfPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("reawakening", "surfer_flight"));

    /**
     * Encodes player first, then stage; reordering changes the wire format.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SurfPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, SurfPayload::player,
                    ByteBufCodecs.VAR_INT, SurfPayload::stage,
                    SurfPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
