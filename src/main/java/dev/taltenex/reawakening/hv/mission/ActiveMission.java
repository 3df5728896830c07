/*
 * Holds the saved state of one accepted mission and turns it to and from NBT-style data through a
 * Mojang Codec. The uid, template id and giver fields are fixed when the object is made. The
 * progress counter, giverId, modifier ids and the free-form state tag can change afterwards. The
 * codec builds the object through the six-argument constructor and then fills in the three fields
 * that the constructor does not take.
 */
package dev.taltenex.reawakening.hv.mission;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

public final class ActiveMission {

    /**
     * Every field except uid and template is optional and has a default that matches the field
     * initialisers below, so data missing those keys still decodes.
     */
    public static final Codec<ActiveMission> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("uid").forGetter(m -> m.uid),
            Codec.STRING.fieldOf("template").forGetter(m -> m.template),
            Codec.INT.optionalFieldOf("progress", 0).forGetter(m -> m.progress),
            Codec.STRING.optionalFieldOf("giver", "").forGetter(m -> m.giver),
            Codec.BOOL.optionalFieldOf("giver_literal", false).forGetter(m -> m.giverLiteral),
            Codec.INT.optionalFieldOf("event", -1).forGetter(m -> m.event),
            Codec.STRING.optionalFieldOf("giver_id", "").forGetter(m -> m.giverId),
            Codec.STRING.listOf().optionalFieldOf("modifiers", List.of()).forGetter(m -> m.modifiers),
            CompoundTag.CODEC.optionalFieldOf("state", new CompoundTag()).forGetter(m -> m.state)
    ).apply(instance, (uid, template, progress, giver, giverLiteral, event, giverId, modifiers, state) -> {
        ActiveMission mission = new ActiveMission(uid, template, progress, giver, giverLiteral, event);
        mission.giverId = giverId;
        // The modifiers list is final, so decoded ids are appended to it rather than assigned.
        mission.modifiers.addAll(modifiers);
        // Copying gives the new mission its own tag, so later edits to mission.state do not change
        // the tag the codec decoded.
        mission.state = state.copy();
        return mission;
    }));

    public final String uid;
    public final String template;
    public int progress;
    public final String giver;
    public final boolean giverLiteral;
    public final int event;
    public String giverId = "";
    /**
     * Stores modifier ids as strings, and has() compares MissionModifier.id values against them.
     */
    public final List<String> modifiers = new ArrayList<>();
    public CompoundTag state = new CompoundTag();

    /**
     * Uses an event of -1, the same value the codec uses when the key is absent.
     */
    public ActiveMission(String uid, String template, int progress, String giver, boolean giverLiteral) {
        this(uid, template, progress, giver, giverLiteral, -1);
    }

    public ActiveMission(String uid, String template, int progress, String giver, boolean giverLiteral, int event) {
        this.uid = uid;
        this.template = template;
        this.progress = progress;
        this.giver = giver;
        this.giverLiteral = giverLiteral;
        this.event = event;
    }

    public boolean has(MissionModifier modifier) {
        return modifiers.contains(modifier.id);
    }

    /**
     * An empty giver shows "?". Otherwise giverLiteral decides whether giver is shown as plain
     * text or used as a translation key.
     */
    public Component giverName() {
        if (giver.isEmpty()) {
            return Component.literal("?");
        }
        return giverLiteral ? Component.literal(giver) : Component.translatable(giver);
    }
}
