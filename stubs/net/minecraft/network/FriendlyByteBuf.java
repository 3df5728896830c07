// Stand-in for Minecraft 1.21.1: FriendlyByteBuf, written from how reAwakening calls it.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.WrappedByteBuf;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import org.joml.Vector3f;

import java.io.IOException;
import java.util.UUID;

public class FriendlyByteBuf extends WrappedByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;

    public FriendlyByteBuf(ByteBuf source) { super(source); }

    public ByteBuf source() { return buf; }

    public int readVarInt() { return VarInt.read(this); }
    public FriendlyByteBuf writeVarInt(int v) { VarInt.write(this, v); return this; }
    public long readVarLong() { return VarLong.read(this); }
    public FriendlyByteBuf writeVarLong(long v) { VarLong.write(this, v); return this; }

    public String readUtf() { return readUtf(MAX_STRING_LENGTH); }
    public String readUtf(int max) { return Utf8String.read(this, max); }
    public FriendlyByteBuf writeUtf(String s) { return writeUtf(s, MAX_STRING_LENGTH); }
    public FriendlyByteBuf writeUtf(String s, int max) { Utf8String.write(this, s, max); return this; }

    public BlockPos readBlockPos() { return BlockPos.of(readLong()); }
    public FriendlyByteBuf writeBlockPos(BlockPos pos) { writeLong(pos.asLong()); return this; }

    public UUID readUUID() { return new UUID(readLong(), readLong()); }
    public FriendlyByteBuf writeUUID(UUID id) {
        writeLong(id.getMostSignificantBits());
        writeLong(id.getLeastSignificantBits());
        return this;
    }

    public <T extends Enum<T>> T readEnum(Class<T> type) { return type.getEnumConstants()[readVarInt()]; }
    public FriendlyByteBuf writeEnum(Enum<?> value) { return writeVarInt(value.ordinal()); }

    public ResourceLocation readResourceLocation() { return ResourceLocation.parse(readUtf()); }
    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) { return writeUtf(id.toString()); }

    public Vector3f readVector3f() { return new Vector3f(readFloat(), readFloat(), readFloat()); }
    public void writeVector3f(Vector3f v) {
        writeFloat(v.x());
        writeFloat(v.y());
        writeFloat(v.z());
    }

    public static Tag readAnyTag(ByteBuf buf) {
        try (ByteBufInputStream in = new ByteBufInputStream(buf)) {
            return NbtIo.readAnyTag(in);
        } catch (IOException e) {
            throw new RuntimeException("Bad NBT", e);
        }
    }

    public static void writeAnyTag(ByteBuf buf, Tag tag) {
        try (ByteBufOutputStream out = new ByteBufOutputStream(buf)) {
            NbtIo.writeAnyTag(tag, out);
        } catch (IOException e) {
            throw new RuntimeException("Can't write NBT", e);
        }
    }

    /**
     * Here a non-compound tag gives null and no byte quota applies; Minecraft's readNbt reads
     * under an NbtAccounter quota and throws DecoderException for a non-compound tag.
     */
    public CompoundTag readNbt() {
        Tag t = readAnyTag(this);
        return t instanceof CompoundTag c ? c : null;
    }

    public FriendlyByteBuf writeNbt(Tag tag) {
        writeAnyTag(this, tag == null ? net.minecraft.nbt.EndTag.INSTANCE : tag);
        return this;
    }
}
