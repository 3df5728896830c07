/*
 * Holds the text codecs that the dialogue and mission payloads share, so they all encode text and
 * bound text lists the same way.
 */
package dev.taltenex.reawakening.hv.net;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** Shared stream codecs for the payloads. */
public final class HvCodecs {
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> TEXT = ComponentSerialization.STREAM_CODEC;
    /**
     * A list of more than 32 components fails to encode or decode.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, List<Component>> TEXTS =
            TEXT.apply(ByteBufCodecs.list(32));

    private HvCodecs() {}
}
