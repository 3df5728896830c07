/*
 * A client-to-server request holding a ledge position and a tick count; KrakenNet forwards both to
 * KrakenVault.start for the sending player.
 */
package dev.taltenex.reawakening.kraken.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

public record KrakenVaultPayload(Vector3f ledge, int ticks) implements CustomPacketPayload {
    public static final Type<KrakenVaultPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("reawakening", "kraken_vault"));

    /**
     * The ledge is written as three floats and then ticks as a VarInt; the decoder reads them back
     * in that order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, KrakenVaultPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VECTOR3F, KrakenVaultPayload::ledge,
                    ByteBufCodecs.VAR_INT, KrakenVaultPayload::ticks,
                    KrakenVaultPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
