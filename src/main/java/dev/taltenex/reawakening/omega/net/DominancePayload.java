/*
 * Asks the server to cast Dominance and carries no data; OmegaNet calls Dominance.use only when
 * the sender is a living ServerPlayer whose power id is omega_force.
 */
package dev.taltenex.reawakening.omega.net;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client request to use Dominance; the server re-checks the gate before casting. */
public record DominancePayload() implements CustomPacketPayload {

    public static final DominancePayload INSTANCE = new DominancePayload();

    public static final Type<DominancePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("reawakening", "omega_dominance"));

    /**
     * unit writes no bytes and decodes to INSTANCE, and because the record has no components,
     * every DominancePayload equals INSTANCE and passes unit's check on encode.
     */
    public static final StreamCodec<ByteBuf, DominancePayload> CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
