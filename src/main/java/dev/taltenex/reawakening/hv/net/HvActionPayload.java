/*
 * Pairs an action code with a string under reawakening:hv_action. The code is one of the five int
 * constants, and the codec writes it as a var-int followed by the string.
 */
package dev.taltenex.reawakening.hv.net;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** An action request from the client with a string argument. */
public record HvActionPayload(int action, String arg) implements CustomPacketPayload {
    /**
     * Codes 0 to 4 each fit in one var-int byte. Any other int still encodes, so the receiving
     * side must decide what to do with it.
     */
    public static final int CHOOSE = 0;
    public static final int ABANDON = 1;
    public static final int REFRESH = 2;
    public static final int TALK = 3;
    public static final int PERSONA = 4;

    public static final Type<HvActionPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("reawakening", "hv_action"));

    public static final StreamCodec<ByteBuf, HvActionPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, HvActionPayload::action,
            ByteBufCodecs.STRING_UTF8, HvActionPayload::arg,
            HvActionPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
