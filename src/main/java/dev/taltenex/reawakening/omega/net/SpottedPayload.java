/*
 * Sends the list of spotted entity ids from server to client, where OmegaNet forwards the list to
 * SpottedMarks on the main thread.
 */
package dev.taltenex.reawakening.omega.net;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server to client: the entity ids currently spotted for this player. */
public record SpottedPayload(List<Integer> ids) implements CustomPacketPayload {

    public static final Type<SpottedPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("reawakening", "omega_spotted"));

    /**
     * The list is a VarInt count followed by one VarInt per id, capped at 256, so ids 3 and 500
     * give 1 + 1 + 2 = 4 bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SpottedPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list(256)), SpottedPayload::ids,
            SpottedPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
