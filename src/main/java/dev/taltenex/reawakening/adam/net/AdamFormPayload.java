package dev.taltenex.reawakening.adam.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server to client: one player's form. {@link #god} is the god id, or {@link #NONE}
 * to make the client forget whatever it knew about that player.
 */
public record AdamFormPayload(int player, boolean transformed, int god) implements CustomPacketPayload {

    /**
     * Any negative id would fit here, but VAR_INT takes five bytes for every negative value, so -1
     * costs more on the wire than small god ids.
     */
    public static final int NONE = -1;

    public static final Type<AdamFormPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("reawakening", "adam_form"));

    /**
     * Fields are written and read in this order; both sides must agree on it.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AdamFormPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, AdamFormPayload::player,
            ByteBufCodecs.BOOL, AdamFormPayload::transformed,
            ByteBufCodecs.VAR_INT, AdamFormPayload::god,
            AdamFormPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
