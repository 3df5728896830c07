/*
 * Describes one mission for display: text, progress and reward numbers, a giver, modifier lines,
 * an optional site, target ids, a time limit, a kind and a list of longs. It is not a payload
 * itself; HvStatePayload embeds it through CODEC, whose write and read handle all 21 fields in one
 * fixed order. A shorter constructor fills the optional parts with empty or neutral values.
 */
package dev.taltenex.reawakening.hv.net;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** A mission as sent to the client. */
public record MissionView(String uid, Component title, Component description, Component giver, String icon,
                          int progress, int required, int renownReward, boolean complete, boolean turnIn,
                          int party,
                          String giverId, List<Component> modifiers,
                          String siteDim, int siteX, int siteY, int siteZ,
                          List<String> targets,
                          int timeLeft, int kind,
                          List<Long> markers) {
    /**
     * These are the values for kind, and the short constructor picks SIDE.
     */
    public static final int SIDE = 0, EVENT = 1, STORY = 2;
    /**
     * Built from method references, so it can be declared above SPOTS and IDS: those two are only
     * read when write or read runs, after class setup.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MissionView> CODEC =
            StreamCodec.of(MissionView::write, MissionView::read);

    /**
     * Holds up to 64 var-longs, and a negative value takes ten bytes.
     */
    private static final StreamCodec<ByteBuf, List<Long>> SPOTS =
            ByteBufCodecs.VAR_LONG.apply(ByteBufCodecs.list(64));
    private static final StreamCodec<ByteBuf, List<String>> IDS =
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list(32));

    /** Constructor for a mission without modifiers, site, targets or markers. */
    public MissionView(String uid, Component title, Component description, Component giver, String icon,
                       int progress, int required, int renownReward, boolean complete, boolean turnIn,
                       int party,
                       String giverId) {
        // Defaults are empty modifiers, targets and markers, an empty siteDim so hasSite is false,
        // zero coordinates, a timeLeft of -1 and kind SIDE.
        this(uid, title, description, giver, icon, progress, required, renownReward,
                complete, turnIn, party, giverId, List.of(), "", 0, 0, 0, List.of(), -1, SIDE, List.of());
    }

    public boolean hasSite() {
        // An empty dimension string stands for no site, and the coordinates are not checked.
        return !siteDim.isEmpty();
    }

    private static void write(RegistryFriendlyByteBuf buf, MissionView v) {
        buf.writeUtf(v.uid);
        HvCodecs.TEXT.encode(buf, v.title);
        HvCodecs.TEXT.encode(buf, v.description);
        HvCodecs.TEXT.encode(buf, v.giver);
        buf.writeUtf(v.icon);
        buf.writeVarInt(v.progress);
        buf.writeVarInt(v.required);
        buf.writeVarInt(v.renownReward);
        buf.writeBoolean(v.complete);
        buf.writeBoolean(v.turnIn);
        buf.writeVarInt(v.party);
        buf.writeUtf(v.giverId);
        HvCodecs.TEXTS.encode(buf, v.modifiers);
        buf.writeUtf(v.siteDim);
        buf.writeVarInt(v.siteX);
        buf.writeVarInt(v.siteY);
        buf.writeVarInt(v.siteZ);
        IDS.encode(buf, v.targets);
        // A timeLeft of -1, as the short constructor sets, costs five bytes as a var-int.
        buf.writeVarInt(v.timeLeft);
        buf.writeVarInt(v.kind);
        SPOTS.encode(buf, v.markers);
    }

    private static MissionView read(RegistryFriendlyByteBuf buf) {
        // Arguments are evaluated left to right, so each read matches the position of its write
        // above. A new field must go at the same spot in both methods.
        return new MissionView(buf.readUtf(), HvCodecs.TEXT.decode(buf), HvCodecs.TEXT.decode(buf),
                HvCodecs.TEXT.decode(buf), buf.readUtf(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                buf.readBoolean(), buf.readBoolean(), buf.readVarInt(), buf.readUtf(), HvCodecs.TEXTS.decode(buf),
                buf.readUtf(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), IDS.decode(buf),
                buf.readVarInt(), buf.readVarInt(), SPOTS.decode(buf));
    }
}
