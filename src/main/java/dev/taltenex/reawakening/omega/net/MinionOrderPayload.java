/*
 * Sends an order id from client to server; OmegaNet resolves it with MinionOrder.byId and issues
 * it only for a living ServerPlayer that holds the omega_force power.
 */
package dev.taltenex.reawakening.omega.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client to server: the id of the order to give the player's minions. */
public record MinionOrderPayload(int order) implements CustomPacketPayload {

    public static final Type<MinionOrderPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("reawakening", "omega_order"));

    /**
     * VAR_INT is not zigzag-encoded, so ids 0 to 127 take one byte while any negative id takes
     * five.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MinionOrderPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, MinionOrderPayload::order,
            MinionOrderPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
