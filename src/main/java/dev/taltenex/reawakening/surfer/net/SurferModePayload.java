package dev.taltenex.reawakening.surfer.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * One player's riding mode, sent from the server to clients.
 *
 * <p>{@code -1} removes the entry for that entity rather than naming a mode.
 */
public record SurferModePayload(int player, int mode) implements CustomPacketPayload {

    /** Sentinel for {@link #mode}: drop the entry instead of setting it. */
    public static final int NONE = -1;

    /**
     * The handler is registered under this type in SurferNet.
     */
    public static final Type<SurferModePayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("reawakening", "surfer_mode"));

    /**
     * Both fields are VAR_INTs. Mode is an enum ordinal or NONE, and a negative VAR_INT like NONE
     * always takes five bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SurferModePayload> CODEC =
        StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SurferModePayload::player,
            ByteBufCodecs.VAR_INT, SurferModePayload::mode,
            SurferModePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
