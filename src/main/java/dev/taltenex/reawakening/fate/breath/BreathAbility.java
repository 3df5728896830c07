/*
 * Casts the breath_of_life skill: it finds an aimed ground point within 24 blocks, replaces any
 * sanctuary the caster already has, and places a BreathEntity there. The entity's heal and
 * lifetime go up when Glyphs.under finds a glyph at that point. A static map from player UUID to
 * the live entity links casting and clearPlayer, so each player has at most one tracked sanctuary.
 */
package dev.taltenex.reawakening.fate.breath;

import com.awakenedmod.awakened.core.progression.AbilityScaling;

import dev.taltenex.reawakening.cooldown.Cooldowns;
import dev.taltenex.reawakening.fate.FateGround;
import dev.taltenex.reawakening.fate.FateProgression;
import dev.taltenex.reawakening.fate.glyph.Glyphs;
import dev.taltenex.reawakening.fate.skill.FateSkill;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

public final class BreathAbility extends FateSkill {

    public static final String ID = "breath_of_life";

    private static final float MANA = 20f;
    private static final float HEAL = 2f; // per second to each ally in the area
    private static final double RANGE = 24;
    /**
     * Shared by all instances and safe for concurrent access. Entries are removed only on recast
     * or clearPlayer, not when an entity expires by itself, which is why both removals check
     * isRemoved before discarding.
     */
    private static final Map<UUID, BreathEntity> ACTIVE = new ConcurrentHashMap<>();

    public BreathAbility() {
        super(ID, MANA, FateProgression.BREATH_LEVEL);
    }

    @Override
    public int cooldownTicks() {
        // 400 ticks, which is twenty seconds at the normal tick rate.
        return 400;
    }

    public AbilityScaling scalingInfo() {
        return AbilityScaling.of()
                .healing(HEAL).radius(BreathEntity.RADIUS).range(RANGE)
                .durationTicks(BreathEntity.LIFE)
                .boostsDamage()
                .build();
    }

    @Override
    protected boolean begin(ServerPlayer p) {
        Vec3 spot = FateGround.aimed(p, RANGE);
        // Without a ground point within RANGE the cast returns whatever fail yields, before any
        // old sanctuary is touched or a cooldown starts.
        if (spot == null) return fail(p, "awakened.fate.glyph.no_ground");
        // One breath per wielder — a recast replaces the old one
        var old = ACTIVE.remove(p.getUUID());
        if (old != null && !old.isRemoved()) old.discard();
        var glyph = Glyphs.under(p, spot, 1);
        // A glyph multiplies the heal by 1.5 and stretches the lifetime from 160 to 240 ticks; for
        // example, a scaled heal of 2 becomes 3 per pulse.
        float actualHeal = damage(p, HEAL) * (glyph != null ? 1.5f : 1f);
        ACTIVE.put(p.getUUID(), BreathEntity.place(p, spot, actualHeal,
                glyph != null ? 240 : BreathEntity.LIFE));
        Cooldowns.start(p, ID, cooldownTicks());
        p.serverLevel().playSound(null, spot.x, spot.y, spot.z,
                SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.2f, 1.3f);
        p.serverLevel().playSound(null, spot.x, spot.y, spot.z,
                SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1.5f, 0.7f);
        return true;
    }

    @Override
    public void clearPlayer(ServerPlayer p) {
        var e = ACTIVE.remove(p.getUUID());
        if (e != null && !e.isRemoved()) e.discard();
        super.clearPlayer(p);
    }
}
