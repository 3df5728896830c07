/*
 * A client-to-server signal with no data; OmegaNet calls ProjectionSlam.punch for the sender when
 * it is a ServerPlayer.
 */
package dev.taltenex.reawakening.omega.net;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client to server: the projection throws a punch. */
public record ProjectionPunchPayload() implements CustomPacketPayload {

    public static final ProjectionPunchPayload INSTANCE = new ProjectionPunchPayload();

    public static final Type<ProjectionPunchPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("reawakening", "omega_projection_punch"));

    /**
     * unit sends zero bytes and always decodes to INSTANCE, so the packet type alone carries the
     * meaning.
     */
    public static final StreamCodec<ByteBuf, ProjectionPunchPayload> CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
