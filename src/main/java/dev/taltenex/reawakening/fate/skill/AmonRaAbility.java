/*
 * Runs a hold-to-charge cast per player, keyed by UUID. begin puts the player in held, serverTick
 * counts the hold each tick, and fire ends it, either on release or on its own once the hold
 * reaches TAP + FULL ticks. A hold shorter than TAP fires a bolt, and a longer one fires a beam
 * whose charge runs from 0 to 1. After a beam, recovering counts down, and isActive stays true
 * until both maps have dropped the player.
 */
package dev.taltenex.reawakening.fate.skill;

import com.awakenedmod.awakened.core.Harm;
import com.awakenedmod.awakened.core.progression.AbilityScaling;
import com.awakenedmod.awakened.core.progression.MasteryReason;
import com.awakenedmod.awakened.core.progression.MasterySystem;

import dev.taltenex.reawakening.fate.FateFx;
import dev.taltenex.reawakening.fate.FateProgression;
import dev.taltenex.reawakening.fate.ankh.AnkhBeamEntity;
import dev.taltenex.reawakening.fate.ankh.AnkhBoltEntity;
import dev.taltenex.reawakening.fate.glyph.GlyphEntity;
import dev.taltenex.reawakening.fate.glyph.Glyphs;
import dev.taltenex.reawakening.magic.IronsHoly;
import dev.taltenex.reawakening.magic.IronsMana;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Amon Ra's blast. A short tap fires an ankh bolt from the off hand; holding charges
 * a beam whose width and damage grow with the hold. Releasing, or reaching the end of
 * the hold, fires it at whatever the caster is looking at.
 */
public final class AmonRaAbility extends FateSkill {

    public static final String ID = "amon_ra_blast";
    static final float MANA = 4f;
    static final float BOLT = 6f;
    static final float BEAM = 8f;
    /**
     * The number of held ticks that splits a tap from a charge: a release before the count reaches
     * 6 fires a bolt.
     */
    private static final int TAP = 6;
    /**
     * The number of ticks past TAP that brings the charge to 1, so the beam fires itself at 56
     * held ticks.
     */
    private static final int FULL = 50;
    /**
     * Extra mana drained on a beam in proportion to charge, on top of MANA: a half charge drains
     * 7.
     */
    private static final float BEAM_MANA = 14f;
    private static final double RANGE = 32.0;
    /**
     * The number of ticks serverTick counts down after each beam. A bolt never sets it.
     */
    private static final int RECOVER = 40;

    /**
     * The ticks each charging player has held. An entry is present only between begin and fire.
     */
    private final Map<UUID, Integer> held = new ConcurrentHashMap<>();
    private final Map<UUID, Integer> recovering = new ConcurrentHashMap<>();

    public AmonRaAbility() {
        super(ID, MANA, FateProgression.AMON_RA_LEVEL);
    }

    @Override
    public int cooldownTicks() {
        return 8;
    }

    /** This skill boosts damage. */
    public AbilityScaling scalingInfo() {
        return AbilityScaling.of().damage(6.0).range(RANGE).boostsDamage().build();
    }

    @Override
    public boolean isActive(ServerPlayer player) {
        UUID id = player.getUUID();
        return held.containsKey(id) || recovering.containsKey(id);
    }

    @Override
    protected boolean begin(ServerPlayer player) {
        // The count starts at 0, and FateSkill spends MANA only after this returns true.
        held.put(player.getUUID(), 0);
        return true;
    }

    @Override
    protected boolean press(ServerPlayer player) {
        return false;
    }

    public void serverTick(ServerPlayer player) {
        UUID id = player.getUUID();
        // Recovery counts down before the hold is looked at, and the entry is removed once it
        // reaches 1 or less.
        Integer recovery = recovering.get(id);
        if (recovery != null) {
            if (recovery <= 1) {
                recovering.remove(id);
            } else {
                recovering.put(id, recovery - 1);
            }
        }
        Integer ticks = held.get(id);
        if (ticks == null) {
            return;
        }
        // A dead caster's hold is dropped without firing anything.
        if (!player.isAlive()) {
            held.remove(id);
            return;
        }
        // The count goes up before the checks: gather first runs at tick 6, and at tick 56 fire is
        // called with charge (56 - 6) / 50 = 1.
        ticks++;
        held.put(id, ticks);
        if (ticks >= TAP) {
            gather(player, ticks);
        }
        if (ticks >= TAP + FULL) {
            fire(player);
        }
    }

    public void onRelease(ServerPlayer player) {
        // Nothing fires if the hold already ended, as when it fired itself at full charge before
        // the release.
        if (held.containsKey(player.getUUID())) {
            fire(player);
        }
    }

    @Override
    public void clearPlayer(ServerPlayer player) {
        held.remove(player.getUUID());
        recovering.remove(player.getUUID());
        super.clearPlayer(player);
    }

    private void fire(ServerPlayer player) {
        // Removing the entry ends the hold, so a later call finds null and returns.
        Integer ticks = held.remove(player.getUUID());
        if (ticks == null) {
            return;
        }
        if (ticks < TAP) {
            bolt(player);
        } else {
            // A release at 31 ticks gives (31 - 6) / 50 = 0.5.
            beam(player, Mth.clamp((ticks - TAP) / (float) FULL, 0f, 1f));
        }
    }

    private static Vec3 hand(ServerPlayer player) {
        Vec3 look = player.getLookAngle();
        // (-z, 0, x) is the horizontal right of the look direction, and the -0.35 scale moves the
        // origin 0.35 blocks to the caster's left.
        Vec3 right = new Vec3(-look.z, 0, look.x).normalize().scale(-0.35);
        // The origin is 0.6 blocks ahead of the eye and 0.25 blocks below it.
        return player.getEyePosition().add(look.scale(0.6)).add(right).add(0, -0.25, 0);
    }

    private void bolt(ServerPlayer player) {
        Vec3 origin = hand(player);
        AnkhBoltEntity.fire(player, origin, FateAim.reach(player, RANGE).subtract(origin), damage(player, BOLT));
        // the flash and chime mark the cast only; the ankh entity carries the damage.
        FateFx.castFlash(player.serverLevel(), origin, player.getLookAngle());
        player.serverLevel().playSound(null, origin.x, origin.y, origin.z,
                SoundEvents.ILLUSIONER_CAST_SPELL, SoundSource.PLAYERS, 0.8f, 1.6f);
        player.serverLevel().playSound(null, origin.x, origin.y, origin.z,
                SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 0.6f, 1.8f);
    }

    /**
     * Charging effects at the off hand while the hold lasts, scaled by the current
     * charge, with a chime when the hold first passes the tap threshold.
     */
    private void gather(ServerPlayer player, int ticks) {
        ServerLevel level = player.serverLevel();
        Vec3 origin = hand(player);
        // The same formula as fire, so the visuals track the charge the beam would get.
        float charge = Mth.clamp((ticks - TAP) / (float) FULL, 0f, 1f);
        FateFx.gatherRing(level, origin, player.getLookAngle(), ticks, charge);
        if (ticks % 2 == 0) {
            level.sendParticles(ParticleTypes.ENCHANT, origin.x, origin.y, origin.z, 6, 0.5, 0.5, 0.5, 0.6);
            level.sendParticles(ParticleTypes.END_ROD, origin.x, origin.y, origin.z, 1, 0.05, 0.05, 0.05, 0.005);
        }
        // The count passes each value only once per hold, so this chime plays a single time.
        if (ticks == TAP) {
            level.playSound(null, origin.x, origin.y, origin.z,
                    SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 0.8f, 1.5f);
        }
    }

    /**
     * The charged beam. Drains extra mana by charge, hurts and pushes every foe within
     * the beam's width along the sight line, erupts the caster's glyphs near the line,
     * then spawns the beam visuals and starts recovery.
     */
    private void beam(ServerPlayer player, float charge) {
        // At zero charge nothing extra is drained.
        IronsMana.drain(player, BEAM_MANA * charge);
        ServerLevel level = player.serverLevel();
        Vec3 origin = hand(player);
        Vec3 end = FateAim.reach(player, RANGE);
        Vec3 dir = end.subtract(origin).normalize();
        float length = (float) end.distanceTo(origin);
        // The width runs from 0.35 at no charge to 1.5 at full charge.
        float width = 0.35f + 1.15f * charge;
        // The multiplier runs from 1 to 2.5.
        float damage = damage(player, BEAM) * (1f + 1.5f * charge);

        // A coarse box around the whole segment. The exact distance test below decides each hit.
        AABB sweep = new AABB(origin, end).inflate(width + 1.0);
        for (LivingEntity foe : level.getEntitiesOfClass(LivingEntity.class, sweep,
                entity -> FateAim.foe(player, entity))) {
            Vec3 at = foe.getBoundingBox().getCenter();
            // The closest point on the segment: the foe's centre projected onto dir, clamped to
            // lie between 0 and length.
            Vec3 toward = origin.add(dir.scale(Mth.clamp(at.subtract(origin).dot(dir), 0, length)));
            // At full charge, a foe 0.6 wide is hit within 0.75 + 0.3 + 0.2 = 1.25 blocks of the
            // line.
            if (toward.distanceTo(at) > width * 0.5 + foe.getBbWidth() * 0.5 + 0.2) {
                continue;
            }
            // Push and mastery apply only to foes the hurt call reports as hurt.
            if (!IronsHoly.hurt(player, foe, damage)) {
                continue;
            }
            // The horizontal push runs from 0.3 times dir at no charge to 0.9 times dir at full
            // charge, with a fixed upward push of 0.2.
            Harm.push(player, foe, dir.x * 0.6 * (0.5 + charge), 0.2, dir.z * 0.6 * (0.5 + charge));
            MasterySystem.award(player, MasteryReason.HIT, foe);
        }

        // the caster's glyphs near the sight line erupt as the beam passes.
        for (GlyphEntity other : Glyphs.of(player)) {
            // Distance is measured from a point one block above the glyph's position.
            Vec3 glyphAt = other.position().add(0, 1.0, 0);
            Vec3 toward = origin.add(dir.scale(Mth.clamp(glyphAt.subtract(origin).dot(dir), 0, length)));
            if (toward.distanceTo(glyphAt) <= 1.8 + width * 0.5) {
                other.erupt(1f);
            }
        }

        AnkhBeamEntity.spawn(level, origin, dir, length, width);
        FateFx.beamEnd(level, end, charge);
        FateFx.beamSpiral(level, origin, dir, length, width);
        level.playSound(null, origin.x, origin.y, origin.z,
                SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 1f, 1.8f);
        level.playSound(null, origin.x, origin.y, origin.z,
                SoundEvents.EVOKER_CAST_SPELL, SoundSource.PLAYERS, 1f, 0.6f + 0.6f * (1f - charge));
        // This recovery keeps isActive true for RECOVER ticks after the beam.
        recovering.put(player.getUUID(), RECOVER);
    }

}
