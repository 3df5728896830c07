/*
 * Describes a dialogue to open: a speaker int and name, whether the player speaks, the text lines,
 * the reply options, a tick timeout and a theme number. Its hand-written codec has write and read
 * walk the same seven fields in the same order, so adding or moving a field means changing both
 * methods. Text goes through HvCodecs, which is why the registry-aware buffer type is required.
 */
package dev.taltenex.reawakening.hv.net;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record DialogueOpenPayload(int speaker, Component speakerName, boolean playerSpeaks, List<Component> lines,
                                  List<DialogueOption> options, int timeoutTicks, int theme) implements CustomPacketPayload {
    public static final Type<DialogueOpenPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("reawakening", "hv_dialogue_open"));

    public static final StreamCodec<RegistryFriendlyByteBuf, DialogueOpenPayload> CODEC =
            StreamCodec.of(DialogueOpenPayload::write, DialogueOpenPayload::read);

    /**
     * Allows at most 12 options: a longer list fails on encode, and a larger count fails on
     * decode.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, List<DialogueOption>> OPTIONS =
            DialogueOption.CODEC.apply(ByteBufCodecs.list(12));

    private static void write(RegistryFriendlyByteBuf buf, DialogueOpenPayload p) {
        buf.writeVarInt(p.speaker);
        HvCodecs.TEXT.encode(buf, p.speakerName);
        buf.writeBoolean(p.playerSpeaks);
        HvCodecs.TEXTS.encode(buf, p.lines);
        OPTIONS.encode(buf, p.options);
        buf.writeVarInt(p.timeoutTicks);
        buf.writeVarInt(p.theme);
    }

    private static DialogueOpenPayload read(RegistryFriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so these reads happen in exactly the
        // order write used.
        return new DialogueOpenPayload(buf.readVarInt(), HvCodecs.TEXT.decode(buf), buf.readBoolean(),
                HvCodecs.TEXTS.decode(buf), OPTIONS.decode(buf), buf.readVarInt(), buf.readVarInt());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
