/*
 * Tells the client whether its projection is on; OmegaNet passes only the flag to
 * ProjectionClient.apply on the main thread.
 */
package dev.taltenex.reawakening.omega.net;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server to client: whether the projection is active. */
public record ProjectionStatePayload(boolean on) implements CustomPacketPayload {

    public static final Type<ProjectionStatePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("reawakening", "omega_projection_state"));

    /**
     * map wraps the one-byte boolean codec, building the record from the decoded flag and reading
     * on() back when encoding.
     */
    public static final StreamCodec<ByteBuf, ProjectionStatePayload> CODEC =
            ByteBufCodecs.BOOL.map(ProjectionStatePayload::new, ProjectionStatePayload::on);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
