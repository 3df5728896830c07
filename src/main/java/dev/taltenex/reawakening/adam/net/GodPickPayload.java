/*
 * Carries a chosen god id from client to server, where AdamNet.pick resolves it with God.byId and
 * hands it to AdamForms.pickGod for the sending player.
 */
package dev.taltenex.reawakening.adam.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client to server: pick a god, by its id. */
public record GodPickPayload(int god) implements CustomPacketPayload {

    /**
     * The reawakening:adam_god id tells this payload apart from the other three registered in
     * AdamNet.
     */
    public static final Type<GodPickPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("reawakening", "adam_god"));

    public static final StreamCodec<RegistryFriendlyByteBuf, GodPickPayload> CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, GodPickPayload::god, GodPickPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
