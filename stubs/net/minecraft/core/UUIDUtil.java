// Stand-in for Minecraft 1.21.1: UUIDUtil, written from how reAwakening calls it.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.codec.StreamCodec;

import java.util.UUID;

public final class UUIDUtil {
    public static final Codec<UUID> CODEC = Codec.of(NbtUtils::createUUID, NbtUtils::loadUUID);
    /**
     * A malformed string throws IllegalArgumentException here. Minecraft's STRING_CODEC returns an
     * error result instead.
     */
    public static final Codec<UUID> STRING_CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);
    public static final Codec<UUID> AUTHLIB_CODEC = STRING_CODEC;
    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = StreamCodec.of((buf, id) -> {
        buf.writeLong(id.getMostSignificantBits());
        buf.writeLong(id.getLeastSignificantBits());
    }, buf -> new UUID(buf.readLong(), buf.readLong()));

    private UUIDUtil() {}

    public static int[] uuidToIntArray(UUID id) { return ((IntArrayTag) NbtUtils.createUUID(id)).getAsIntArray(); }
}
