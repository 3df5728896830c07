/*
 * Sends the ids of fading thralls from server to client, where OmegaNet forwards the list to
 * FadingThralls on the main thread.
 */
package dev.taltenex.reawakening.omega.net;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server to client: the entity ids of the thralls that are fading. */
public record ThrallFadingPayload(List<Integer> ids) implements CustomPacketPayload {

    public static final Type<ThrallFadingPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("reawakening", "omega_thrall_fading"));

    /**
     * Same layout as the spotted list: a VarInt count capped at 256, then each id as a VarInt, so
     * an empty list is a single zero byte.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ThrallFadingPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list(256)), ThrallFadingPayload::ids,
            ThrallFadingPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
