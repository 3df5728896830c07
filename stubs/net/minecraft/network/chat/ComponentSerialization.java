// Stand-in for Minecraft 1.21.1: ComponentSerialization, written from how reAwakening calls it.
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

import java.util.Optional;

/** Components as NBT: {text|translate,fallback,with}, style keys, extra (siblings). */
public final class ComponentSerialization {
    /**
     * The tag layout here is this stub's own; Minecraft writes color as a "#RRGGBB" or colour-name
     * string, click actions by lowercase name, and hover as a hoverEvent compound with action and
     * contents.
     */
    public static final Codec<Component> CODEC = Codec.of(ComponentSerialization::toTag, ComponentSerialization::fromTag);
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC =
            ByteBufCodecs.TAG.map(ComponentSerialization::fromTag, ComponentSerialization::toTag).cast();
    /**
     * This is the same codec as STREAM_CODEC; in Minecraft the trusted codec skips the size limit
     * that the plain one applies.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> TRUSTED_STREAM_CODEC = STREAM_CODEC;
    public static final StreamCodec<RegistryFriendlyByteBuf, Optional<Component>> OPTIONAL_STREAM_CODEC =
            ByteBufCodecs.optional(STREAM_CODEC);

    private ComponentSerialization() {}

    static Tag toTag(Component c) {
        CompoundTag t = new CompoundTag();
        // A component that is not a MutableComponent becomes a literal of its string here;
        // Minecraft also encodes keybind, score, selector and nbt contents.
        MutableComponent m = c instanceof MutableComponent mc ? mc : Component.literal(c.getString());
        if (m.getKey() == null) t.putString("text", m.getText());
        else {
            t.putString("translate", m.getKey());
            if (m.getFallback() != null) t.putString("fallback", m.getFallback());
            Object[] args = m.getArgs();
            if (args.length > 0) {
                ListTag with = new ListTag();
                for (Object a : args) {
                    CompoundTag w = new CompoundTag();
                    // Each arg is wrapped in a one-key compound ("c", "i", ...); Minecraft puts
                    // strings, numbers, booleans and components straight into the with list.
                    if (a instanceof Component ac) w.put("c", toTag(ac));
                    else if (a instanceof Integer i) w.putInt("i", i);
                    else if (a instanceof Long l) w.putLong("l", l);
                    else if (a instanceof Float f) w.putFloat("f", f);
                    else if (a instanceof Double d) w.putDouble("d", d);
                    else if (a instanceof Boolean b) w.putBoolean("b", b);
                    else w.putString("s", String.valueOf(a));
                    with.add(w);
                }
                t.put("with", with);
            }
        }
        Style s = c.getStyle();
        if (s.getColor() != null) t.putInt("color", s.getColor().getValue());
        putFlag(t, "bold", s.rawBold());
        putFlag(t, "italic", s.rawItalic());
        putFlag(t, "underlined", s.rawUnderlined());
        putFlag(t, "strikethrough", s.rawStrikethrough());
        putFlag(t, "obfuscated", s.rawObfuscated());
        if (s.getInsertion() != null) t.putString("insertion", s.getInsertion());
        if (!s.getFont().equals(Style.DEFAULT_FONT)) t.putString("font", s.getFont().toString());
        if (s.getClickEvent() != null) {
            CompoundTag e = new CompoundTag();
            e.putString("action", s.getClickEvent().getAction().name());
            e.putString("value", s.getClickEvent().getValue());
            t.put("clickEvent", e);
        }
        if (s.getHoverEvent() != null && s.getHoverEvent().getValue(HoverEvent.Action.SHOW_TEXT) != null)
            t.put("hoverText", toTag(s.getHoverEvent().getValue(HoverEvent.Action.SHOW_TEXT)));
        if (!c.getSiblings().isEmpty()) {
            ListTag extra = new ListTag();
            for (Component sib : c.getSiblings()) extra.add(toTag(sib));
            t.put("extra", extra);
        }
        return t;
    }

    private static void putFlag(CompoundTag t, String name, Boolean v) {
        if (v != null) t.putBoolean(name, v);
    }

    static Component fromTag(Tag tag) {
        if (tag instanceof StringTag s) return Component.literal(s.getAsString());
        if (!(tag instanceof CompoundTag t)) throw new IllegalArgumentException("Not a component: " + tag);
        MutableComponent m;
        if (t.contains("translate")) {
            ListTag with = t.getList("with", Tag.TAG_COMPOUND);
            Object[] args = new Object[with.size()];
            for (int i = 0; i < args.length; i++) {
                CompoundTag w = with.getCompound(i);
                String k = w.getAllKeys().iterator().next();
                Tag v = w.get(k);
                args[i] = switch (k) {
                    case "c" -> fromTag(v);
                    case "i" -> ((NumericTag) v).getAsInt();
                    case "l" -> ((NumericTag) v).getAsLong();
                    case "f" -> ((NumericTag) v).getAsFloat();
                    case "d" -> ((NumericTag) v).getAsDouble();
                    case "b" -> ((NumericTag) v).getAsByte() != 0;
                    default -> v.getAsString();
                };
            }
            m = MutableComponent.ofTranslatable(t.getString("translate"), t.contains("fallback") ? t.getString("fallback") : null, args);
        } else m = Component.literal(t.getString("text"));
        Style s = Style.EMPTY;
        if (t.contains("color")) s = s.withColor(t.getInt("color"));
        if (t.contains("bold")) s = s.withBold(t.getBoolean("bold"));
        if (t.contains("italic")) s = s.withItalic(t.getBoolean("italic"));
        if (t.contains("underlined")) s = s.withUnderlined(t.getBoolean("underlined"));
        if (t.contains("strikethrough")) s = s.withStrikethrough(t.getBoolean("strikethrough"));
        if (t.contains("obfuscated")) s = s.withObfuscated(t.getBoolean("obfuscated"));
        if (t.contains("insertion")) s = s.withInsertion(t.getString("insertion"));
        if (t.contains("font")) s = s.withFont(ResourceLocation.parse(t.getString("font")));
        if (t.contains("clickEvent")) {
            CompoundTag e = t.getCompound("clickEvent");
            s = s.withClickEvent(new ClickEvent(ClickEvent.Action.valueOf(e.getString("action")), e.getString("value")));
        }
        if (t.contains("hoverText")) s = s.withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, fromTag(t.get("hoverText"))));
        m.setStyle(s);
        for (Tag sib : t.getList("extra", Tag.TAG_COMPOUND)) m.append(fromTag(sib));
        return m;
    }
}
