/*
 * Carries one entity's Anti-Life state from server to client, where OmegaNet hands it to
 * AntiLifeClient on the main game thread.
 */
package dev.taltenex.reawakening.omega.net;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server to client: the Anti-Life state of {@code entity}, whether it is a thrall, and whether the
 * burst plays.
 */
public record AntiLifePayload(int entity, boolean thrall, boolean burst) implements CustomPacketPayload {

    /**
     * The id reawakening:omega_anti_life names the channel, and type() returns this TYPE so that
     * the codec registered under it is used.
     */
    public static final Type<AntiLifePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("reawakening", "omega_anti_life"));

    /**
     * Field order here fixes the wire layout: a VarInt followed by two one-byte booleans, so
     * entity id 300 encodes as 2 + 1 + 1 = 4 bytes.
     */
    public static final StreamCodec<ByteBuf, AntiLifePayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, AntiLifePayload::entity,
            ByteBufCodecs.BOOL, AntiLifePayload::thrall,
            ByteBufCodecs.BOOL, AntiLifePayload::burst,
            AntiLifePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
