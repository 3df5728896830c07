/*
 * Carries True Form state for one entity from server to client, where OmegaNet hands it to
 * TrueFormClient on the main thread.
 */
package dev.taltenex.reawakening.omega.net;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server to client: whether True Form is on for {@code entity}, and whether the burst plays.
 */
public record TrueFormPayload(int entity, boolean on, boolean burst) implements CustomPacketPayload {

    public static final Type<TrueFormPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("reawakening", "omega_true_form"));

    /**
     * Encodes entity, on and burst in that order, the same shape as AntiLifePayload, so entity id
     * 5 with both flags takes three bytes.
     */
    public static final StreamCodec<ByteBuf, TrueFormPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, TrueFormPayload::entity,
            ByteBufCodecs.BOOL, TrueFormPayload::on,
            ByteBufCodecs.BOOL, TrueFormPayload::burst,
            TrueFormPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
