/*
 * Per-player faction state: side, renown, completed count, last switch time, uid counter, active
 * missions, taken list, extortion day and count, and persona. CODEC saves and loads it. Every
 * field is optional, with defaults equal to the field initializers, so a missing field reads as a
 * fresh player's value. Loading goes through the private constructor, which maps the faction id
 * through Faction.byId and copies the decoded lists into this object's own lists.
 */
package dev.taltenex.reawakening.hv.faction;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.taltenex.reawakening.hv.mission.ActiveMission;

import java.util.ArrayList;
import java.util.List;

public final class HvData {
    /**
     * A quarter of Long.MIN_VALUE, so subtracting it from a non-negative game time stays within
     * long range; for example, 0 - NEVER equals 2^61.
     */
    public static final long NEVER = Long.MIN_VALUE / 4;

    public static final Codec<HvData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("faction", 0).forGetter(r -> r.faction.ordinal()),
            Codec.INT.optionalFieldOf("renown", 0).forGetter(r -> r.renown),
            Codec.INT.optionalFieldOf("completed", 0).forGetter(r -> r.completed),
            Codec.LONG.optionalFieldOf("switched_at", NEVER).forGetter(r -> r.switchedAt),
            Codec.INT.optionalFieldOf("next_uid", 0).forGetter(r -> r.nextUid),
            ActiveMission.CODEC.listOf().optionalFieldOf("missions", List.of()).forGetter(r -> r.missions),
            Codec.STRING.listOf().optionalFieldOf("taken", List.of()).forGetter(r -> r.taken),
            Codec.LONG.optionalFieldOf("extort_day", -1L).forGetter(r -> r.extortDay),
            Codec.INT.optionalFieldOf("extorts", 0).forGetter(r -> r.extorts),
            Codec.STRING.optionalFieldOf("persona", "").forGetter(r -> r.persona)
    ).apply(instance, (faction, renown, completed, switchedAt, nextUid, missions, taken, extortDay, extorts, persona) ->
            new HvData(faction, renown, completed, switchedAt, nextUid, missions, taken, extortDay, extorts, persona)));

    public Faction faction = Faction.NONE;
    public int renown;
    public int completed;
    public long switchedAt = NEVER;
    public int nextUid;
    public final List<ActiveMission> missions = new ArrayList<>();
    public final List<String> taken = new ArrayList<>();
    public long extortDay = -1L;
    public int extorts;
    /** Chosen display name; empty means the real name is shown. */
    public String persona = "";

    public HvData() {}

    private HvData(int faction, int renown, int completed, long switchedAt, int nextUid,
                   List<ActiveMission> missions, List<String> taken, long extortDay, int extorts, String persona) {
        this.faction = Faction.byId(faction);
        this.renown = renown;
        this.completed = completed;
        this.switchedAt = switchedAt;
        this.nextUid = nextUid;
        // Copying keeps these final lists mutable even when the decoder supplies the immutable
        // List.of() default.
        this.missions.addAll(missions);
        this.taken.addAll(taken);
        this.extortDay = extortDay;
        this.extorts = extorts;
        this.persona = persona;
    }

    /**
     * Linear search returning the first mission with this uid, or null when none matches.
     */
    public ActiveMission mission(String uid) {
        for (ActiveMission mission : missions) if (mission.uid.equals(uid)) return mission;
        return null;
    }

    /** True if a mission from the template is already active. */
    public boolean has(String template) {
        for (ActiveMission mission : missions) if (mission.template.equals(template)) return true;
        return false;
    }
}
