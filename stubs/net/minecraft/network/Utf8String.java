// Stand-in for Minecraft 1.21.1: Utf8String, written from how reAwakening calls it.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public final class Utf8String {
    private Utf8String() {}

    public static String read(ByteBuf buf, int maxLength) {
        int bytes = VarInt.read(buf);
        // Unlike Minecraft, there is no check for a negative length or one past the readable
        // bytes, and no DecoderException.
        if (bytes > maxLength * 3) throw new RuntimeException("String too long: " + bytes + " bytes, max " + maxLength);
        byte[] data = new byte[bytes];
        buf.readBytes(data);
        String s = new String(data, StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new RuntimeException("String too long: " + s.length() + ", max " + maxLength);
        return s;
    }

    public static void write(ByteBuf buf, CharSequence text, int maxLength) {
        if (text.length() > maxLength) throw new RuntimeException("String too long: " + text.length() + ", max " + maxLength);
        byte[] data = text.toString().getBytes(StandardCharsets.UTF_8);
        VarInt.write(buf, data.length);
        buf.writeBytes(data);
    }
}
