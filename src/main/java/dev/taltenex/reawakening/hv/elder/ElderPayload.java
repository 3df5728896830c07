/*
 * Carries an entity's network id and an elder flag to clients as a custom payload. CODEC writes
 * the id as a var-int, then the flag as a boolean, and reads them back in that order, while TYPE
 * names the payload reawakening:hv_elder.
 */
package dev.taltenex.reawakening.hv.elder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Tells clients whether an entity is a village elder. */
public record ElderPayload(int entity, boolean elder) implements CustomPacketPayload {

    public static final Type<ElderPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("reawakening", "hv_elder"));
    public static final StreamCodec<ByteBuf, ElderPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ElderPayload::entity,
            ByteBufCodecs.BOOL, ElderPayload::elder,
            ElderPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
