package dev.taltenex.reawakening.omega.net;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server to client: opens the BoomTube destination menu with the points the server built for this
 * player. {@code waystones} tells whether waystone destinations are in use.
 */
public record BoomTubeOpenPayload(boolean waystones, List<Point> points) implements CustomPacketPayload {

    public static final Type<BoomTubeOpenPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("reawakening", "boom_tube_open"));

    /** {@code id} identifies the destination and is sent back with the request. */
    public record Point(String id, String name, String dimension, BlockPos pos) {}

    /**
     * StreamCodec.of takes the encoder first and the decoder second.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BoomTubeOpenPayload> CODEC = StreamCodec.of(
            BoomTubeOpenPayload::write, BoomTubeOpenPayload::read);

    /**
     * Wire order is waystones, count, then id, name, dimension and pos for each point. read() must
     * mirror it exactly. An empty list writes a count of 0 and reads back as an empty list.
     */
    private static void write(RegistryFriendlyByteBuf buf, BoomTubeOpenPayload payload) {
        buf.writeBoolean(payload.waystones);
        buf.writeVarInt(payload.points.size());
        for (Point point : payload.points) {
            buf.writeUtf(point.id);
            buf.writeUtf(point.name);
            buf.writeUtf(point.dimension);
            buf.writeBlockPos(point.pos);
        }
    }

    private static BoomTubeOpenPayload read(RegistryFriendlyByteBuf buf) {
        boolean waystones = buf.readBoolean();
        // Variable-length integer, so small counts cost one byte.
        int count = buf.readVarInt();
        // The count comes straight from the buffer, so this only limits the first allocation. The
        // loop still reads count points, and the list grows past 512 when needed.
        List<Point> points = new ArrayList<>(Math.min(512, count)); // cap the initial capacity
        for (int i = 0; i < count; i++) {
            points.add(new Point(buf.readUtf(), buf.readUtf(), buf.readUtf(), buf.readBlockPos()));
        }
        return new BoomTubeOpenPayload(waystones, points);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
