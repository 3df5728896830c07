/*
 * Carries a position, two integer settings and a title as one custom payload under the
 * reawakening:hv_cutscene id, and its composite codec encodes the six fields in declaration order.
 */
package dev.taltenex.reawakening.hv.net;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record CutscenePayload(double x, double y, double z, int duration, int style, String title) implements CustomPacketPayload {
    public static final Type<CutscenePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("reawakening", "hv_cutscene"));

    /**
     * Each double takes a fixed 8 bytes, while duration and style are var-ints. A title longer
     * than 96 characters fails to encode or decode.
     */
    public static final StreamCodec<ByteBuf, CutscenePayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE, CutscenePayload::x,
            ByteBufCodecs.DOUBLE, CutscenePayload::y,
            ByteBufCodecs.DOUBLE, CutscenePayload::z,
            ByteBufCodecs.VAR_INT, CutscenePayload::duration,
            ByteBufCodecs.VAR_INT, CutscenePayload::style,
            ByteBufCodecs.stringUtf8(96), CutscenePayload::title,
            CutscenePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
